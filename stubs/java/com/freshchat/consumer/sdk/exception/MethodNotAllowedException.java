// Stand-in for the Freshchat SDK's com.freshchat.consumer.sdk.exception.MethodNotAllowedException
// (the SDK is not served here): thrown when a user method is called before Freshchat.init.
package com.freshchat.consumer.sdk.exception;

public class MethodNotAllowedException extends Exception {
    public MethodNotAllowedException(String message) {
        super(message);
    }
}
