/*
 * Stand-in for the Action Cable client library: the consumer's subscriptions.
 */
package com.hosopy.actioncable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Subscriptions {
    private final Consumer consumer;
    final List<Subscription> list = new CopyOnWriteArrayList<>();

    Subscriptions(Consumer consumer) {
        this.consumer = consumer;
    }

    /**
     * The subscribe command goes out at once when the server has welcomed the consumer, otherwise
     * on its welcome.
     */
    public Subscription create(Channel channel) {
        Subscription subscription = new Subscription(consumer, channel.toIdentifier());
        list.add(subscription);
        consumer.subscribe(subscription);
        return subscription;
    }

    Subscription find(String identifier) {
        for (Subscription subscription : list) {
            if (subscription.identifier.equals(identifier)) {
                return subscription;
            }
        }
        return null;
    }
}
