// Stand-in for Play services' ListenerHolders.
package com.google.android.gms.common.api.internal;

import android.os.Looper;

public class ListenerHolders {
    public static ListenerHolder createListenerHolder(Looper looper, Object listener, String listenerType) {
        // No null checks here, unlike Play services.
        return new ListenerHolder(looper, listener, listenerType);
    }
}
