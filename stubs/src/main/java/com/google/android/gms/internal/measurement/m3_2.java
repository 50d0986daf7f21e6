// Stand-in for the measurement interpreter's wrapper of an event (play-services-measurement).
package com.google.android.gms.internal.measurement;

public class m3_2 extends o_2 {
    public final c_2 event;

    public m3_2(c_2 event) {
        this.event = event;
    }
}
