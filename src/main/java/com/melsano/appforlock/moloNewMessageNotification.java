package com.melsano.appforlock;

/**
 * Constructed by application and the lock screens before a notification is posted; it holds no
 * state of its own.
 */
public class moloNewMessageNotification {
}
