// Stand-in for ExoPlayer's DashManifestParser: reads the video representations of an MPD's first period
// (BaseURL, SegmentTemplate with $RepresentationID$, $Bandwidth$ and $Number$, mediaPresentationDuration).
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class DashManifestParser {

    /**
     * This pattern takes only hours, minutes and seconds, so a duration with days fails to match;
     * ExoPlayer's xs:duration parsing takes days too.
     */
    private static final Pattern DURATION = Pattern.compile("PT(?:([\\d.]+)H)?(?:([\\d.]+)M)?(?:([\\d.]+)S)?");
    private static final Pattern NUMBER = Pattern.compile("\\$Number(%0\\d+d)?\\$");

    public DashManifestParser() {}

    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        try {
            Element mpd = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getDocumentElement();
            Matcher duration = DURATION.matcher(mpd.getAttribute("mediaPresentationDuration"));
            // A dynamic MPD with no mediaPresentationDuration is rejected here, which ExoPlayer's
            // parser accepts.
            if (!"MPD".equals(mpd.getTagName()) || !duration.matches()) {
                throw new ParserException("Not a static MPD", null);
            }
            long durationMs = Math.round(1000 * (3600 * number(duration.group(1)) + 60 * number(duration.group(2)) + number(duration.group(3))));
            // Only the first Period is read, while ExoPlayer's manifest keeps every Period.
            Element period = (Element) mpd.getElementsByTagName("Period").item(0);
            String periodBase = baseUrl(period, baseUrl(mpd, uri.toString()));
            List<DashManifest.Representation> representations = new ArrayList<>();
            NodeList sets = period.getElementsByTagName("AdaptationSet");
            for (int i = 0; i < sets.getLength(); i++) {
                Element set = (Element) sets.item(i);
                String setBase = baseUrl(set, periodBase);
                NodeList items = set.getElementsByTagName("Representation");
                for (int j = 0; j < items.getLength(); j++) {
                    Element item = (Element) items.item(j);
                    // Audio and text representations are dropped, and a manifest with no video
                    // throws ParserException; ExoPlayer's parser keeps all adaptation sets.
                    if (!attribute(item, set, "mimeType").startsWith("video") && !"video".equals(set.getAttribute("contentType"))) {
                        continue;
                    }
                    representations.add(representation(item, set, baseUrl(item, setBase), durationMs));
                }
            }
            if (representations.isEmpty()) {
                throw new ParserException("No video representation", null);
            }
            return new DashManifest(durationMs, representations);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new ParserException("Malformed DASH manifest", e);
        }
    }

    private static DashManifest.Representation representation(Element item, Element set, String base, long durationMs) throws ParserException {
        String id = item.getAttribute("id");
        int bandwidth = Integer.parseInt(item.getAttribute("bandwidth"));
        String[] frameRate = attribute(item, set, "frameRate").split("/");
        Format format = new Format(id, bandwidth, emptyToNull(attribute(item, set, "codecs")),
                (int) number(attribute(item, set, "width")), (int) number(attribute(item, set, "height")),
                (float) (number(frameRate[0]) / (frameRate.length > 1 ? number(frameRate[1]) : 1)));
        Element template = child(item, "SegmentTemplate");
        if (template == null) {
            template = child(set, "SegmentTemplate");
        }
        // Only a SegmentTemplate with a fixed duration is read; SegmentTimeline, SegmentList and
        // SegmentBase, which ExoPlayer parses, fail here.
        if (template == null || template.getAttribute("duration").isEmpty()) {
            throw new ParserException("No SegmentTemplate with a duration", null);
        }
        long timescale = template.getAttribute("timescale").isEmpty() ? 1 : Long.parseLong(template.getAttribute("timescale"));
        long segmentMs = Long.parseLong(template.getAttribute("duration")) * 1000 / timescale;
        long startNumber = template.getAttribute("startNumber").isEmpty() ? 1 : Long.parseLong(template.getAttribute("startNumber"));
        List<DashManifest.Segment> segments = new ArrayList<>();
        for (long startMs = 0, number = startNumber; startMs < durationMs; startMs += segmentMs, number++) {
            String url = fill(template.getAttribute("media"), id, bandwidth, number);
            segments.add(new DashManifest.Segment(resolve(base, url), startMs, Math.min(startMs + segmentMs, durationMs)));
        }
        String initialization = template.getAttribute("initialization");
        return new DashManifest.Representation(format,
                initialization.isEmpty() ? null : resolve(base, fill(initialization, id, bandwidth, startNumber)), segments);
    }

    private static String fill(String template, String id, int bandwidth, long number) {
        Matcher matcher = NUMBER.matcher(template.replace("$RepresentationID$", id).replace("$Bandwidth$", String.valueOf(bandwidth)));
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String format = matcher.group(1) == null ? "%d" : matcher.group(1);
            matcher.appendReplacement(out, String.format(format, number));
        }
        return matcher.appendTail(out).toString();
    }

    private static String baseUrl(Element element, String parentBase) {
        Element base = child(element, "BaseURL");
        return base == null ? parentBase : resolve(parentBase, base.getTextContent().trim());
    }

    private static String resolve(String base, String url) {
        return base.isEmpty() ? url : URI.create(base).resolve(url).toString();
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(((Element) node).getTagName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String attribute(Element item, Element set, String name) {
        return item.hasAttribute(name) ? item.getAttribute(name) : set.getAttribute(name);
    }

    private static double number(String value) {
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static String emptyToNull(String value) {
        return value.isEmpty() ? null : value;
    }
}
