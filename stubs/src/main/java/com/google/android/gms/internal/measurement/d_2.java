// Stand-in for a measurement event's data (play-services-measurement): named parameters that a
// rule may change; clone() copies them.
package com.google.android.gms.internal.measurement;

import java.util.HashMap;

public class d_2 implements Cloneable {
    public HashMap<String, Object> params = new HashMap<>();

    @Override
    public Object clone() {
        d_2 copy = new d_2();
        copy.params = new HashMap<>(params);
        return copy;
    }
}
