/*
 * Stand-in for the Action Cable client library: one subscription, its callbacks and perform.
 */
package com.hosopy.actioncable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Subscription {
    public interface ConnectedCallback { void call(); }
    public interface RejectedCallback { void call(); }
    public interface ReceivedCallback { void call(JsonElement data); }
    public interface DisconnectedCallback { void call(); }
    public interface FailedCallback { void call(ActionCableException e); }

    private final Consumer consumer;
    final String identifier;
    ConnectedCallback onConnected;
    RejectedCallback onRejected;
    ReceivedCallback onReceived;
    DisconnectedCallback onDisconnected;
    FailedCallback onFailed;

    Subscription(Consumer consumer, String identifier) {
        this.consumer = consumer;
        this.identifier = identifier;
    }

    public Subscription onConnected(ConnectedCallback callback) { onConnected = callback; return this; }
    public Subscription onRejected(RejectedCallback callback) { onRejected = callback; return this; }
    public Subscription onReceived(ReceivedCallback callback) { onReceived = callback; return this; }
    public Subscription onDisconnected(DisconnectedCallback callback) { onDisconnected = callback; return this; }
    public Subscription onFailed(FailedCallback callback) { onFailed = callback; return this; }

    /**
     * Calls the action on the server's channel; sent in order once the consumer is connected.
     */
    public void perform(String action) {
        JsonObject data = new JsonObject();
        data.addProperty("action", action);
        consumer.send(command("message", data.toString()));
    }

    JsonObject command(String name, String data) {
        JsonObject command = new JsonObject();
        command.addProperty("command", name);
        command.addProperty("identifier", identifier);
        if (data != null) {
            command.addProperty("data", data);
        }
        return command;
    }
}
