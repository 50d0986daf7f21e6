// Stand-in for Play services' GoogleApiClient.ConnectionCallbacks (renamed j_2).
package Y1;

import android.os.Bundle;

public interface j_2 {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
