// Stand-in for Play services' GoogleApiClient (renamed l_2). Connecting needs no remote service
// here: the location calls run on the local fused client (FusedLocationProviderClient).
package Y1;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

public class l_2 {
    private final i_2 builder;
    private boolean connected;
    /** The fused client that the API calls of this client run on. */
    public final FusedLocationProviderClient client;

    l_2(i_2 builder) {
        this.builder = builder;
        this.client = LocationServices.getFusedLocationProviderClient(builder.context);
    }

    /** isConnected. */
    public boolean i() {
        return connected;
    }

    /** connect: the callbacks run on the builder's looper. */
    public void d() {
        connected = true;
        Looper looper = builder.i != null ? builder.i : Looper.getMainLooper();
        new Handler(looper).post(() -> {
            for (j_2 callbacks : builder.l) {
                callbacks.onConnected(null);
            }
        });
    }

    /** disconnect. */
    public void e() {
        connected = false;
    }

    /** execute: runs an API call. */
    public Runnable f(Runnable call) {
        call.run();
        return call;
    }
}
