// Stand-in for ExoPlayer's DefaultDataSourceFactory: loads a stream's files over HTTP.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike ExoPlayer, whose factory only creates DataSource objects that stream data, this class
 * fetches a whole resource into memory itself.
 */
public final class DefaultDataSourceFactory {

    private final String userAgent;
    private final DefaultBandwidthMeter transferListener;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter transferListener) {
        this.userAgent = userAgent;
        this.transferListener = transferListener;
    }

    /**
     * Reads the whole resource. A status other than 2xx throws InvalidResponseCodeException; an interrupt of
     * the reading thread ends the read with InterruptedIOException.
     */
    public byte[] load(DataSpec dataSpec) throws IOException {
        long startNs = System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        try {
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("User-Agent", userAgent);
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                throw new InvalidResponseCodeException(responseCode, dataSpec);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[16384];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("Load canceled: " + dataSpec.uri);
                    }
                    out.write(buffer, 0, n);
                }
            }
            if (transferListener != null) {
                // The meter hears of a load only once, after it ends, and the time includes
                // connection setup; ExoPlayer reports bytes as they arrive.
                transferListener.onTransfer(out.size(), System.nanoTime() - startNs);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    public static final class InvalidResponseCodeException extends IOException {

        public final int responseCode;

        public InvalidResponseCodeException(int responseCode, DataSpec dataSpec) {
            super("Response code: " + responseCode + " for " + dataSpec.uri);
            this.responseCode = responseCode;
        }
    }
}
