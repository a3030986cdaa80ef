/*
 * Keeps a process-wide list of subscribers and hands each posted object to them synchronously, on
 * the posting thread, in the order they registered.
 */
package com.sdk.tysdk.TYEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's event bus: every posted event reaches each subscriber. */
public final class TYEvent {
    public interface Subscriber {
        void onEvent(Object event);
    }

    private static final TYEvent DEFAULT = new TYEvent();
    private final List<Subscriber> mSubscribers = new CopyOnWriteArrayList<>();

    public static TYEvent getDefault() {
        return DEFAULT;
    }

    public void register(Subscriber subscriber) {
        mSubscribers.add(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event) {
        // Iterates a snapshot of the list, so a subscriber registered or removed during this post
        // takes effect from the next post.
        for (Subscriber subscriber : mSubscribers) {
            subscriber.onEvent(event);
        }
    }
}
