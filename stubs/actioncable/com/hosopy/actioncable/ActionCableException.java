/*
 * Stand-in for the Action Cable client library: the error handed to Subscription.FailedCallback.
 */
package com.hosopy.actioncable;

public class ActionCableException extends Exception {
    public ActionCableException(Throwable cause) {
        super(cause);
    }
}
