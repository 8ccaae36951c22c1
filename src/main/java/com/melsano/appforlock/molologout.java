package com.melsano.appforlock;

// SKELETON: to be written for real
public class molologout {
    public void CreateClient(android.app.Activity a) {}
    public void revokeGplusAccess() {}
    public void signOutFromGplus() {}
    public void onLogout() {}
}
