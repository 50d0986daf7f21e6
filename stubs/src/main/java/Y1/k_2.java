// Stand-in for Play services' GoogleApiClient.OnConnectionFailedListener (renamed k_2).
package Y1;

public interface k_2 {
    void onConnectionFailed(X1.b_2 connectionResult);
}
