// Stand-in for ExoPlayer's DefaultBandwidthMeter (renamed): estimates the bitrate from the transfers it is told of.
package datasource;

import java.util.ArrayDeque;

public class BitrateMeter {

    private final int slidingWindowMaxWeight;
    /** Per transfer: its weight (the square root of its bytes) and its bitrate in bit/s. */
    private final ArrayDeque<double[]> samples = new ArrayDeque<>();
    private double totalWeight;
    private long bitrateEstimate;

    public BitrateMeter(long initialBitrateEstimate, int slidingWindowMaxWeight) {
        this.bitrateEstimate = initialBitrateEstimate;
        this.slidingWindowMaxWeight = slidingWindowMaxWeight;
    }

    protected BitrateMeter(BitrateMeter configuration) {
        this(configuration.bitrateEstimate, configuration.slidingWindowMaxWeight);
    }

    /** Adds one transfer and returns the new estimate: the weighted mean of the recent transfers. */
    public synchronized long onTransfer(long bytes, long elapsedNs) {
        if (bytes <= 0 || elapsedNs <= 0) {
            return bitrateEstimate;
        }
        double weight = Math.sqrt(bytes);
        samples.addLast(new double[] {weight, bytes * 8e9 / elapsedNs});
        totalWeight += weight;
        while (totalWeight > slidingWindowMaxWeight && samples.size() > 1) {
            totalWeight -= samples.removeFirst()[0];
        }
        double sum = 0;
        for (double[] sample : samples) {
            sum += sample[0] * sample[1];
        }
        bitrateEstimate = (long) (sum / totalWeight);
        return bitrateEstimate;
    }

    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }
}
