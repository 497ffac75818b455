// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics: logEvent records each
// event's name in this process (nothing is sent) so tests can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<Event> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Keeps only the name, in memory, dropping params; the SDK uploads events.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new Event(name));
        }
    }

    /** The events logged so far, oldest first. */
    public List<Event> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static final class Event {
        public final String name;

        Event(String name) {
            this.name = name;
        }
    }
}
