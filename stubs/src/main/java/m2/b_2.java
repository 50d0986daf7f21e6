// Stand-in for Play services' legacy "remove location updates" API call (renamed b_2).
package m2;

public class b_2 implements Runnable {
    private final Y1.l_2 client;
    private final p2.i_2 callback;

    public b_2(Y1.l_2 client, p2.i_2 callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
        client.client.removeLocationUpdates(callback);
    }
}
