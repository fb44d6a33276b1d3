/*
 * Connects to the server's ActionCable websocket and subscribes to "AppearanceChannel" for one TV
 * channel, sending the channel id and a stats object. The constructor builds the consumer from the
 * server URL in HttpApi. startNewChannelConnection then creates the subscription, attaches
 * callbacks that only log, and connects. ping sends an action through the latest subscription, and
 * stopConnection tears everything down. ping does nothing until startNewChannelConnection has
 * stored a subscription. Errors from the library are caught, printed and logged rather than thrown
 * to callers.
 */
package tv.bririlio.model;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hosopy.actioncable.ActionCable;
import com.hosopy.actioncable.ActionCableException;
import com.hosopy.actioncable.Consumer;
import com.hosopy.actioncable.Subscription;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import tv.bririlio.http.HttpApi;

public class BemSocket {

    private Consumer consumer;
    /**
     * Stays null until startNewChannelConnection runs, which is what lets ping skip silently
     * before a subscription exists.
     */
    private Subscription statSubscription = null;

    public BemSocket() {
        URI uri;
        try {
            // The socket lives on the service's host: https becomes wss, http becomes ws.
            String server = HttpApi.Companion.getServerUrl();
            uri = new URI(server.replaceFirst("^http", "ws") + "cable");
            Consumer.Options options = new Consumer.Options();
            Map<String, String> headers = new HashMap<>();
            headers.put("Origin", server.substring(0, server.length() - 1));
            options.headers = headers;
            // Asks the library to re-establish the socket on its own after it drops, so callers
            // need not reconnect.
            options.reconnection = true;
            consumer = ActionCable.createConsumer(uri, options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }



    public void ping(){
        if(statSubscription != null) {
            try{
            // Invokes the server-side channel action named "ping" on the current subscription.
            statSubscription.perform("ping");
            }catch (Exception e){
                e.printStackTrace();
                Log.e("soket", "error " + e.getMessage());
            }
        }
    }

    public void startNewChannelConnection(int channelId, JsonObject stats){

        try {

            com.hosopy.actioncable.Channel channel = new com.hosopy.actioncable.Channel("AppearanceChannel");
            channel.addParam("channel_id", channelId);
            channel.addParam("stats", stats);

            // Each call replaces the stored subscription, so ping only ever reaches the most
            // recently created one.
            statSubscription = consumer.getSubscriptions().create(channel);
            statSubscription.onConnected(new Subscription.ConnectedCallback() {
                @Override
                public void call() {
                    Log.e("soket", "onConnected");
                }
            }).onRejected(new Subscription.RejectedCallback() {
                @Override
                public void call() {
                    Log.e("soket", "onRejected");
                }
            }).onReceived(new Subscription.ReceivedCallback() {
                @Override
                public void call(JsonElement data) {
                    Log.e("soket", "onReceived " + data);
                }
            }).onDisconnected(new Subscription.DisconnectedCallback() {
                @Override
                public void call() {
                    Log.e("soket", "onDisconnected");
                }
            }).onFailed(new Subscription.FailedCallback() {
                @Override
                public void call(ActionCableException e) {
                    Log.e("soket", "onFailed");
                    e.printStackTrace();
                }
            });
            // Connecting happens after the subscription is registered, so the subscribe request is
            // part of the consumer's set when the socket opens.
            consumer.connect();

        }catch (Exception e){
            e.printStackTrace();
            Log.e("soket", "error " + e.getMessage());
        }

    }

    public void stopConnection(){
        Log.e("soket", "stopConnection 1");
        try{
            // statSubscription is not cleared here, so it still refers to the old subscription
            // afterwards.
            consumer.unsubscribeAndDisconnect();
        }catch (Exception e){
            e.printStackTrace();
            Log.e("soket", "error " + e.getMessage());
        }
        Log.e("soket", "stopConnection 2");
    }
}
