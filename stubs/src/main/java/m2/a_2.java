// Stand-in for Play services' legacy "request location updates" API call (renamed a_2).
package m2;

import com.google.android.gms.location.LocationRequest;

public class a_2 implements Runnable {
    private final Y1.l_2 client;
    private final Z1.j_2 listenerHolder;
    private final LocationRequest request;

    public a_2(Y1.l_2 client, Z1.j_2 listenerHolder, LocationRequest request) {
        this.client = client;
        this.listenerHolder = listenerHolder;
        this.request = request;
    }

    @Override
    public void run() {
        client.client.requestLocationUpdates(request, (p2.i_2) listenerHolder.listener, listenerHolder.looper);
    }
}
