// Stand-in for the Google Analytics tracker: queues events and writes them to the log on dispatch.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static final String TAG = "GoogleAnalyticsTracker";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private final List<String> queue = new ArrayList<>();
    private String account = null;

    /** The one tracker of the process. */
    public static GoogleAnalyticsTracker a() {
        return INSTANCE;
    }

    /** Starts a session for the account. */
    public synchronized void a(String account, Context context) {
        this.account = account;
        Log.i(TAG, "session started for " + account);
    }

    /** Queues an event. */
    public synchronized void a(String category, String action, String label, int value) {
        queue.add(category + ", " + action + ", " + label + ", " + value);
    }

    /** Dispatches the queued events. */
    public synchronized void b() {
        // Events are only logged and then dropped here; the real tracker sends them to the Google
        // Analytics servers.
        for (String event : queue) Log.i(TAG, "event " + event);
        queue.clear();
    }

    /** Ends the session. */
    public synchronized void d() {
        Log.i(TAG, "session ended for " + account);
        account = null;
    }
}
