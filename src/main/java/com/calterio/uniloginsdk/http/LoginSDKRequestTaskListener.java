/*
 * Callbacks a task reports through; each pos/length pair gives the progress of the request being
 * sent or of the response being received.
 */
package com.calterio.uniloginsdk.http;

public interface LoginSDKRequestTaskListener {
    void onRequestAdded(LoginSDKRequestTask task);

    void onRequestComplete(LoginSDKRequestTask task);

    void onRequestProgress(LoginSDKRequestTask task, int pos, int length);

    void onResponseProgress(LoginSDKRequestTask task, int pos, int length);

    void onRequestException(LoginSDKRequestTask task);

    void onRequestCanceled(LoginSDKRequestTask task);
}
