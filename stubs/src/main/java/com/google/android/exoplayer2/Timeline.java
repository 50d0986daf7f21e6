// Stand-in for ExoPlayer's Timeline: the single period of the stream being played.
package com.google.android.exoplayer2;

public final class Timeline {

    public static final Timeline EMPTY = new Timeline(null, 0);

    private final Object periodUid;
    private final long durationUs;

    public Timeline(Object periodUid, long durationUs) {
        this.periodUid = periodUid;
        this.durationUs = durationUs;
    }

    /** The index of the period with this uid, or -1. */
    public int getIndexOfPeriod(Object uid) {
        return periodUid != null && periodUid.equals(uid) ? 0 : -1;
    }

    public boolean isEmpty() {
        return periodUid == null;
    }

    /** Fills the given period. A stream's only period starts its window. */
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        // Only uid, duration and window position are set; the library's Period also gets its id
        // and window index.
        period.uid = setIds ? periodUid : null;
        period.durationUs = durationUs;
        period.positionInWindowUs = 0;
        return period;
    }

    public static final class Period {

        public Object uid;
        public long durationUs;
        /** Position of the period's start in its window, in microseconds. */
        public long positionInWindowUs;

        public Period() {}
    }
}
