package com.google.android.play.agesignals;

/** Stand-in for the Play age-signals service's failure, carrying its error code. */
public class AgeSignalsException extends Exception {
    private final int errorCode;

    public AgeSignalsException(int errorCode) {
        super("Age signals request failed with code " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
