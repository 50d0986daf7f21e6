// Stand-in for Play services' FusedLocationProviderApi implementation (renamed e_2).
package U2;

import android.location.Location;

public class e_2 implements p2.d_2 {
    /** getLastLocation: the newest fix that the client's providers hold, or null. */
    public Location k(Y1.l_2 client) {
        return client.client.lastLocation();
    }
}
