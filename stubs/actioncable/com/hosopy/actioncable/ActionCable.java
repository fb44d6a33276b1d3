/*
 * Stand-in for the Action Cable client library (not served by any registry): only the members
 * BemSocket and MobileTvApplication use, speaking Action Cable's JSON over an okhttp WebSocket.
 */
package com.hosopy.actioncable;

import java.net.URI;

public class ActionCable {
    public static Consumer createConsumer(URI uri, Consumer.Options options) {
        return new Consumer(uri, options);
    }
}
