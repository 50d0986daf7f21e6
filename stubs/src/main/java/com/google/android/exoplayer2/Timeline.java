// Stand-in for ExoPlayer's Timeline (R8-renamed members): the single period of the stream being played.
package com.google.android.exoplayer2;

public final class Timeline {

    public static final Timeline EMPTY = new Timeline(null, 0);

    private final Object periodUid;
    private final long durationUs;

    public Timeline(Object periodUid, long durationUs) {
        this.periodUid = periodUid;
        this.durationUs = durationUs;
    }

    /** getIndexOfPeriod: the index of the period with this uid, or -1. */
    public int b(Object uid) {
        return periodUid != null && periodUid.equals(uid) ? 0 : -1;
    }

    /** isEmpty. */
    public boolean p() {
        return periodUid == null;
    }

    /** getPeriod: fills the given period. A stream's only period starts its window. */
    public Period f(int periodIndex, Period period, boolean setIds) {
        period.uid = setIds ? periodUid : null;
        period.durationUs = durationUs;
        period.u = 0;
        return period;
    }

    public static final class Period {

        public Object uid;
        public long durationUs;
        /** Position of the period's start in its window, in microseconds. */
        public long u;

        public Period() {}
    }
}
