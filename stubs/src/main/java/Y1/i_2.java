// Stand-in for Play services' GoogleApiClient.Builder (renamed i_2): listeners, APIs and looper of a client.
package Y1;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;

public class i_2 {
    final Context context;
    /** Connection callbacks. */
    public final ArrayList<j_2> l = new ArrayList<>();
    /** Connection failure listeners. */
    public final ArrayList<k_2> m = new ArrayList<>();
    /** The looper that the callbacks run on. */
    public Looper i;
    final ArrayList<e_2> apis = new ArrayList<>();

    public i_2(Context context) {
        this.context = context;
    }

    /** addApi. */
    public i_2 a(e_2 api) {
        apis.add(api);
        return this;
    }

    /** build. */
    public l_2 b() {
        return new l_2(this);
    }
}
