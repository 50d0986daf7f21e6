// Stand-in for Play services' FusedLocationProviderApi implementation (renamed e_2).
package U2;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;

public class e_2 implements FusedLocationProviderApi {
    /** The newest fix that the client's providers hold, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        return client.client.lastLocation();
    }
}
