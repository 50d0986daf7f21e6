// Stand-in for Play services' legacy "request location updates" API call (renamed a_2).
package m2;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;

public class a_2 implements Runnable {
    private final GoogleApiClient client;
    private final ListenerHolder listenerHolder;
    private final LocationRequest request;

    public a_2(GoogleApiClient client, ListenerHolder listenerHolder, LocationRequest request) {
        this.client = client;
        this.listenerHolder = listenerHolder;
        this.request = request;
    }

    @Override
    public void run() {
        client.client.requestLocationUpdates(request, (LocationCallback) listenerHolder.listener, listenerHolder.looper);
    }
}
