// Stand-in for Play services' ListenerHolder (renamed j_2): a listener and the looper it is called on.
package Z1;

import android.os.Looper;

public class j_2 {
    public final Looper looper;
    public final Object listener;
    public final String listenerType;

    public j_2(Looper looper, Object listener, String listenerType) {
        this.looper = looper;
        this.listener = listener;
        this.listenerType = listenerType;
    }
}
