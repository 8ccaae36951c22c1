// Stand-in for Google Play services, which no registry here serves: the result of a failed connection.
package com.google.android.gms.common;

public class ConnectionResult {
    /** No Play services on the device, the case of every machine without a signed-in account. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
