package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ApiException: a failed call with its status code.
 */
public class ApiException extends Exception {
    private final int statusCode;

    /**
     * Takes a bare code; Play services' ApiException takes a Status.
     */
    public ApiException(int statusCode) {
        super(statusCode + ": ");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
