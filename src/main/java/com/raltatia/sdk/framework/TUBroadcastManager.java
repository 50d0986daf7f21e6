/*
 * A lazily created singleton holds receivers and their filters in a concurrent map, and
 * sendBroadcast walks that map, calling onReceive for each filter whose action matches. Because
 * the map is concurrent, receivers may register or unregister during a send, even from inside
 * onReceive, without a ConcurrentModificationException.
 */
package com.raltatia.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's in-process broadcasts: sendBroadcast hands the intent, on the sending thread, to every
 * registered receiver whose filter matches its action.
 */
final class TUBroadcastManager {
    private static TUBroadcastManager instance;

    private Context context;
    /**
     * Keyed by receiver, so registering the same receiver again replaces its filter rather than
     * adding a second entry.
     */
    private final Map<BroadcastReceiver, IntentFilter> receivers = new ConcurrentHashMap<>();

    private TUBroadcastManager(Context context) {
        this.context = context;
    }

    static synchronized TUBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new TUBroadcastManager(context.getApplicationContext());
        }
        // Receivers get the latest application context that asked for the manager.
        instance.context = context.getApplicationContext();
        return instance;
    }

    void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(receiver, filter);
    }

    void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    boolean sendBroadcast(Intent intent) {
        boolean delivered = false;
        for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            // Only the action is compared; categories, data and types in the filter play no part.
            if (entry.getValue().matchAction(intent.getAction())) {
                entry.getKey().onReceive(context, intent);
                delivered = true;
            }
        }
        // False when no receiver matched the action.
        return delivered;
    }
}
