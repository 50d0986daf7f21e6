// Stand-in for ExoPlayer's DefaultBandwidthMeter.Builder (renamed): the initial estimate for the current network type.
package datasource;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

public class BitrateMeterBuilder {

    /** C.NETWORK_TYPE_* values. */
    static final int NETWORK_TYPE_OFFLINE = 1, NETWORK_TYPE_WIFI = 2, NETWORK_TYPE_2G = 3, NETWORK_TYPE_3G = 4,
            NETWORK_TYPE_4G = 5, NETWORK_TYPE_ETHERNET = 7, NETWORK_TYPE_5G_SA = 9;

    private final Context context;
    private final Map<Integer, Long> initialBitrateEstimates = new HashMap<>();
    private long initialBitrateEstimate = 1_000_000;
    public int slidingWindowMaxWeight = 2000;

    public BitrateMeterBuilder(Context context) {
        this.context = context;
    }

    /** Sets the estimate for every network type. */
    public BitrateMeterBuilder setInitialBitrateEstimate(long initialBitrateEstimate) {
        this.initialBitrateEstimate = initialBitrateEstimate;
        initialBitrateEstimates.clear();
        return this;
    }

    public BitrateMeterBuilder setInitialBitrateEstimate(int networkType, long initialBitrateEstimate) {
        initialBitrateEstimates.put(networkType, initialBitrateEstimate);
        return this;
    }

    public BitrateMeter build() {
        Long estimate = initialBitrateEstimates.get(getNetworkType());
        return new BitrateMeter(estimate != null ? estimate : initialBitrateEstimate, slidingWindowMaxWeight);
    }

    private int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_OFFLINE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_TYPE_ETHERNET;
            default:
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return NETWORK_TYPE_2G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NETWORK_TYPE_4G;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return NETWORK_TYPE_5G_SA;
                    default:
                        return NETWORK_TYPE_3G;
                }
        }
    }
}
