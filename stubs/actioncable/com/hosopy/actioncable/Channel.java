/*
 * Stand-in for the Action Cable client library: a channel name and its subscription params,
 * which together make the subscription's identifier.
 */
package com.hosopy.actioncable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class Channel {
    private static final Gson GSON = new Gson();
    private final JsonObject identifier = new JsonObject();

    public Channel(String name) {
        identifier.addProperty("channel", name);
    }

    public void addParam(String key, Object value) {
        identifier.add(key, GSON.toJsonTree(value));
    }

    String toIdentifier() {
        return identifier.toString();
    }
}
