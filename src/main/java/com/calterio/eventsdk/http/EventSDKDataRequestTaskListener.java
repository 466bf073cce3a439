/*
 * Receives a task's lifecycle events: added, sending and receiving progress with position and
 * length, and completion, failure or cancellation.
 */
package com.calterio.eventsdk.http;

public interface EventSDKDataRequestTaskListener {
    void onRequestAdded(EventSDKDataRequestTask task);

    void onRequestComplete(EventSDKDataRequestTask task);

    void onRequestProgress(EventSDKDataRequestTask task, int pos, int length);

    void onResponseProgress(EventSDKDataRequestTask task, int pos, int length);

    void onRequestException(EventSDKDataRequestTask task);

    void onRequestCanceled(EventSDKDataRequestTask task);
}
