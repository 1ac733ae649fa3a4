// Stand-in for Facebook's Audience Network SDK (com.facebook.ads), which no registry serves: a network
// that always serves an empty ad. Only the members that the app calls.
package com.facebook.ads;

/**
 * The empty network never fails, so nothing here makes one; the app only reads it.
 */
public final class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
