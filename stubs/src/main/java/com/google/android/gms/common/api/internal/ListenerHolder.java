// Stand-in for Play services' ListenerHolder (com.google.android.gms.common.api.internal): a listener
// and where it is called, on a looper's thread or through an executor.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

public class ListenerHolder {
    public final Looper looper;
    public final Object listener;
    public final String listenerType;
    public final Executor executor;

    public ListenerHolder(Looper looper, Object listener, String listenerType) {
        this.looper = looper;
        this.listener = listener;
        this.listenerType = listenerType;
        // A null looper leaves executor null here, and listener is never checked; Play services
        // requires both.
        this.executor = looper == null ? null : new Handler(looper)::post;
    }

    public ListenerHolder(Object listener, String listenerType, Executor executor) {
        this.looper = null;
        this.listener = listener;
        this.listenerType = listenerType;
        this.executor = executor;
    }
}
