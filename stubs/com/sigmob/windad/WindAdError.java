/*
 * Stand-in for the Sigmob ad SDK's error: a numeric code.
 */
package com.sigmob.windad;

public class WindAdError {
    public static final WindAdError ERROR_NOT_STARTED = new WindAdError(1);
    public static final WindAdError ERROR_NO_PLACEMENT = new WindAdError(2);
    public static final WindAdError ERROR_NOT_READY = new WindAdError(3);

    private final int mErrorCode;

    public WindAdError(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
