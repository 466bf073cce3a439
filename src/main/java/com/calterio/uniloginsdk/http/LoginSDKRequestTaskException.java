package com.calterio.uniloginsdk.http;

/**
 * Failure of a login SDK request. getMessage() is the text shown to the user; the error code (the
 * NETWORK_* values of LoginSDKHttpRequestTask), the request URL and the detail (server text or
 * exception) go into toString() for logs.
 */
public class LoginSDKRequestTaskException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String detail;

    public LoginSDKRequestTaskException(int errorCode, String message, String request, String detail) {
        super(message);
        // A null request or detail shows as the word "null": code 3, no url and detail "timeout"
        // give "3 null timeout".
        this.detail = errorCode + " " + request + " " + detail;
    }

    @Override
    public String toString() {
        return super.toString() + " (" + detail + ")";
    }
}
