/*
 * Stand-in for the Action Cable client library: the connection to the server's cable over an
 * okhttp WebSocket. Commands made before the server's welcome are queued and sent after it.
 */
package com.hosopy.actioncable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class Consumer {
    public static class Options {
        public Map<String, String> headers;
        public boolean reconnection = false;
    }

    private static final long RECONNECT_DELAY_MS = 3000;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final URI uri;
    private final Options options;
    private final Subscriptions subscriptions = new Subscriptions(this);
    private final List<JsonObject> pending = new ArrayList<>();
    private WebSocket socket;
    private boolean welcomed;
    private boolean wanted;

    Consumer(URI uri, Options options) {
        this.uri = uri;
        this.options = options;
    }

    public Subscriptions getSubscriptions() {
        return subscriptions;
    }

    public synchronized void connect() {
        wanted = true;
        if (socket != null) {
            return;
        }
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (options.headers != null) {
            for (Map.Entry<String, String> header : options.headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        socket = CLIENT.newWebSocket(request.build(), new Listener());
    }

    /**
     * Unsubscribes every subscription, then closes the connection for good.
     */
    public synchronized void unsubscribeAndDisconnect() {
        for (Subscription subscription : subscriptions.list) {
            send(subscription.command("unsubscribe", null));
        }
        subscriptions.list.clear();
        pending.clear();
        wanted = false;
        welcomed = false;
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
    }

    synchronized void subscribe(Subscription subscription) {
        send(subscription.command("subscribe", null));
    }

    synchronized void send(JsonObject command) {
        if (welcomed) {
            socket.send(command.toString());
        } else {
            pending.add(command);
        }
    }

    private synchronized void welcome(WebSocket webSocket) {
        if (webSocket != socket) {
            return;
        }
        welcomed = true;
        for (JsonObject command : pending) {
            socket.send(command.toString());
        }
        pending.clear();
    }

    /**
     * After a lost connection every subscription is subscribed again on the next welcome.
     */
    private synchronized void lost(WebSocket webSocket, Throwable error) {
        if (webSocket != socket) {
            return;
        }
        socket = null;
        welcomed = false;
        pending.clear();
        for (Subscription subscription : subscriptions.list) {
            if (error != null && subscription.onFailed != null) {
                subscription.onFailed.call(new ActionCableException(error));
            } else if (error == null && subscription.onDisconnected != null) {
                subscription.onDisconnected.call();
            }
            pending.add(subscription.command("subscribe", null));
        }
        if (wanted && options.reconnection) {
            new Timer(true).schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (Consumer.this) {
                        if (wanted) {
                            connect();
                        }
                    }
                }
            }, RECONNECT_DELAY_MS);
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            JsonElement type = message.get("type");
            if (type != null) {
                switch (type.getAsString()) {
                    case "welcome":
                        welcome(webSocket);
                        return;
                    case "confirm_subscription":
                    case "reject_subscription":
                        Subscription subscription = subscriptions.find(message.get("identifier").getAsString());
                        if (subscription == null) {
                            return;
                        }
                        if (type.getAsString().equals("confirm_subscription")) {
                            if (subscription.onConnected != null) subscription.onConnected.call();
                        } else {
                            subscriptions.list.remove(subscription);
                            if (subscription.onRejected != null) subscription.onRejected.call();
                        }
                        return;
                    case "disconnect":
                        webSocket.close(1000, null);
                        return;
                    default:
                        return;
                }
            }
            if (message.has("identifier") && message.has("message")) {
                Subscription subscription = subscriptions.find(message.get("identifier").getAsString());
                if (subscription != null && subscription.onReceived != null) {
                    subscription.onReceived.call(message.get("message"));
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            lost(webSocket, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            lost(webSocket, t);
        }
    }
}
