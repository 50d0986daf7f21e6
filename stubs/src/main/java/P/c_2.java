// Stand-in for Play services' ListenerHolders (renamed c_2).
package P;

import android.os.Looper;

public class c_2 {
    /** createListenerHolder. */
    public static Z1.j_2 z(Looper looper, Object listener, String listenerType) {
        return new Z1.j_2(looper, listener, listenerType);
    }
}
