// Stand-in for Play services' legacy "remove location updates" API call (renamed b_2).
package m2;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;

public class b_2 implements Runnable {
    private final GoogleApiClient client;
    private final LocationCallback callback;

    public b_2(GoogleApiClient client, LocationCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
        client.client.removeLocationUpdates(callback);
    }
}
