// Stand-in for ExoPlayer's HlsMediaSource: an HLS stream, read into the same manifest model as DASH
// (master playlist variants with BANDWIDTH, RESOLUTION, CODECS, FRAME-RATE; media playlists with #EXTINF, #EXT-X-MAP).
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMediaSource extends MediaSource {

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private final Uri playlistUri;

    private HlsMediaSource(DefaultDataSourceFactory dataSourceFactory, Uri playlistUri) {
        super(dataSourceFactory);
        this.playlistUri = playlistUri;
    }

    @Override
    public DashManifest loadManifest() throws IOException {
        // Every variant's media playlist is fetched in this call and read once; ExoPlayer reloads
        // live playlists and honors tags that are ignored here, such as #EXT-X-KEY and
        // #EXT-X-BYTERANGE.
        String url = playlistUri.toString();
        String playlist = read(url);
        List<DashManifest.Representation> representations = new ArrayList<>();
        if (!playlist.contains("#EXT-X-STREAM-INF:")) {
            representations.add(mediaPlaylist(url, playlist, new Format("0", 0, null, 0, 0, 0)));
        } else {
            String variant = null;
            // #EXT-X-MEDIA renditions, such as separate audio, are skipped, while ExoPlayer's
            // playlist parser reads them.
            for (String line : playlist.split("\r?\n")) {
                if (line.startsWith("#EXT-X-STREAM-INF:")) {
                    variant = line;
                } else if (variant != null && !line.isEmpty() && !line.startsWith("#")) {
                    String variantUrl = URI.create(url).resolve(line.trim()).toString();
                    representations.add(mediaPlaylist(variantUrl, read(variantUrl), format(String.valueOf(representations.size()), variant)));
                    variant = null;
                }
            }
        }
        List<DashManifest.Segment> segments = representations.get(0).segments;
        if (segments.isEmpty()) {
            throw new ParserException("Empty HLS playlist", null);
        }
        return new DashManifest(segments.get(segments.size() - 1).endMs, representations);
    }

    private String read(String url) throws IOException {
        String text = new String(dataSourceFactory.load(new DataSpec(Uri.parse(url))), StandardCharsets.UTF_8);
        if (!text.startsWith("#EXTM3U")) {
            throw new ParserException("Not an HLS playlist", null);
        }
        return text;
    }

    private static Format format(String id, String variant) {
        String bandwidth = "0", codecs = null, frameRate = "0";
        String[] resolution = {"0", "0"};
        Matcher matcher = ATTRIBUTE.matcher(variant.substring(variant.indexOf(':') + 1));
        while (matcher.find()) {
            String value = matcher.group(2).replace("\"", "");
            switch (matcher.group(1)) {
                case "BANDWIDTH": bandwidth = value; break;
                case "CODECS": codecs = value; break;
                case "RESOLUTION": resolution = value.split("x"); break;
                case "FRAME-RATE": frameRate = value; break;
            }
        }
        return new Format(id, Integer.parseInt(bandwidth), codecs, Integer.parseInt(resolution[0]),
                Integer.parseInt(resolution[1]), Float.parseFloat(frameRate));
    }

    private static DashManifest.Representation mediaPlaylist(String url, String playlist, Format format) {
        List<DashManifest.Segment> segments = new ArrayList<>();
        String initializationUrl = null;
        long startMs = 0, durationMs = 0;
        for (String line : playlist.split("\r?\n")) {
            if (line.startsWith("#EXTINF:")) {
                durationMs = Math.round(1000 * Double.parseDouble(line.substring(8).split(",")[0]));
            } else if (line.startsWith("#EXT-X-MAP:")) {
                Matcher matcher = ATTRIBUTE.matcher(line.substring(11));
                while (matcher.find()) {
                    if ("URI".equals(matcher.group(1))) {
                        initializationUrl = URI.create(url).resolve(matcher.group(2).replace("\"", "")).toString();
                    }
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                segments.add(new DashManifest.Segment(URI.create(url).resolve(line.trim()).toString(), startMs, startMs + durationMs));
                startMs += durationMs;
            }
        }
        return new DashManifest.Representation(format, initializationUrl, segments);
    }

    public static final class Factory {

        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public MediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(dataSourceFactory, uri);
        }

        public MediaSource createMediaSource(MediaItem mediaItem) {
            return createMediaSource(mediaItem.uri);
        }
    }
}
