// Stand-in for Play services' ListenerHolders.
package com.google.android.gms.common.api.internal;

import android.os.Looper;

public class ListenerHolders {
    public static Z1.j_2 createListenerHolder(Looper looper, Object listener, String listenerType) {
        return new Z1.j_2(looper, listener, listenerType);
    }
}
