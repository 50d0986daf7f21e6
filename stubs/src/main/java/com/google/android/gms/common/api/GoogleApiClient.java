// Stand-in for Play services' GoogleApiClient, its Builder (listeners, APIs and looper of a client) and its
// listener interfaces. Connecting needs no remote service here: the location calls run on the local fused
// client (FusedLocationProviderClient).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

public class GoogleApiClient {
    private final Builder builder;
    private boolean connected;
    /** The fused client that the API calls of this client run on. */
    public final FusedLocationProviderClient client;

    GoogleApiClient(Builder builder) {
        this.builder = builder;
        this.client = LocationServices.getFusedLocationProviderClient(builder.context);
    }

    public boolean isConnected() {
        return connected;
    }

    /** The callbacks run on the builder's looper. */
    public void connect() {
        // isConnected() turns true before onConnected runs, and connection-failed listeners are
        // never called here; Play services turns it true only once the connection is made.
        connected = true;
        Looper looper = builder.looper != null ? builder.looper : Looper.getMainLooper();
        new Handler(looper).post(() -> {
            for (ConnectionCallbacks callbacks : builder.connectionCallbacks) {
                callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    /** Runs an API call. */
    public Runnable execute(Runnable call) {
        // Runs the call at once on the calling thread, connected or not; Play services throws for
        // a client that is not connected.
        call.run();
        return call;
    }

    public static class Builder {
        final Context context;
        public final ArrayList<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        public final ArrayList<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<>();
        /** The looper that the callbacks run on. */
        public Looper looper;
        final ArrayList<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }
}
