// Stand-in for Play services' ListenerHolder (renamed j_2): a listener and where it is called, on a
// looper's thread or through an executor.
package Z1;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.Executor;

public class j_2 {
    public final Looper looper;
    public final Object listener;
    public final String listenerType;
    public final Executor executor;

    public j_2(Looper looper, Object listener, String listenerType) {
        this.looper = looper;
        this.listener = listener;
        this.listenerType = listenerType;
        this.executor = looper == null ? null : new Handler(looper)::post;
    }

    public j_2(Object listener, String listenerType, Executor executor) {
        this.looper = null;
        this.listener = listener;
        this.listenerType = listenerType;
        this.executor = executor;
    }
}
