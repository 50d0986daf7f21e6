/*
 * Finds a YouTube media URL for a video test by running a regex over the response body fetched by
 * the parent resolver, and falls back to the parent's remote resolution whenever local extraction
 * fails. getRegExPattern chooses a pattern from the parent's override or the configured test type,
 * and getVideoURL applies it, then decodes, formats and validates the first match.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import java.util.Locale;

/**
 * Youtube resolver for DASH, HLS and M4A.
 */
class TUYoutubeURLResolver
        extends TUMediaURLResolver {

    // Tag
    private static final String TAG = "TUYoutubeURLResolver";

    /**
     * %s is replaced by the test identifier; group 1 captures the quoted url value that follows
     * that itag.
     */
    private static final String YOUTUBE_REGEX = "\"itag\":%s,\"url\":\"([^\"]+)\"";
    private static final String YOUTUBE_DASH_REGEX = "dashManifestUrl.*?(https:\\/\\/.*?)\"";
    private static final String YOUTUBE_HLS_REGEX = "hlsManifestUrl.*?(https:\\/\\/.*?)\"";
    private final int videoConfigType;
    private final String videoTestIdentifier;

    public TUYoutubeURLResolver(
            TTQoSVideoConfig videoConfig) {
        super(
                videoConfig.getVideoTestLink(),
                videoConfig);
        this.videoConfigType = videoConfig.getVideoTestType();
        this.videoTestIdentifier = videoConfig.getVideoTestIdentifier();
    }

    @Override
    public String getRegExPattern() {
        // A pattern set in the parent takes precedence over the type-based choice.
        String newPattern = this.newPattern;
        if (newPattern != null) {
            return newPattern;
        }

        //Youtube returns as type different contents for DASH, HLS and M4A.
        if (this.videoConfigType == 1) {
            // For example, identifier 18 gives "itag":18,"url":"([^"]+)", which captures the url
            // of the stream with that itag.
            return String.format(
                    Locale.ENGLISH,
                    YOUTUBE_REGEX,
                    videoTestIdentifier); // itagId
        } else if (this.videoConfigType == 5) {
            return YOUTUBE_DASH_REGEX;
        } else {
            // Any type other than 1 or 5 uses the HLS manifest pattern.
            return YOUTUBE_HLS_REGEX;
        }
    }

    @Override
    public String getVideoURL(
            Context context,
            String videoTestLink,
            String userString) {
        // A null body skips local parsing and goes straight to the remote call.
        String response = retrieveResponseBody();
        if (response != null) {
            try {
                String pattern = getRegExPattern();

                String url =
                        findUrlWithPattern(
                                response,
                                pattern);
                // When the raw body has no match, the whole body is passed through decodeURL and
                // searched again with the same pattern.
                if (url == null) {
                    url =
                            findUrlWithPattern(
                                    decodeURL(response),
                                    pattern);
                }
                if (url != null) {
                    try {
                        // The match is decoded before formatting; a null result, a failed
                        // validation or an exception all fall through to the remote call.
                        url = decodeURL(url);
                        if (url != null) {
                            //Format the URL
                            url = formatURL(url);
                            if (validateURL(
                                    url)) {
                                return url;
                            }
                        }
                    } catch (Exception e) {
                        TULog.utilitiesLog(
                                TUBaseLogCode.WARNING.low, TAG,
                                "Ex during network call.",
                                e);
                    }
                }
            } catch (Exception ex) {
                TULog.utilitiesLog(
                        TUBaseLogCode.ERROR.low, TAG,
                        "Error parsing Youtube link.",
                        ex);
            }
        }
        //If there was a problem with the local retrieval of the youtube link, try a remote call.
        return resolveVideoLinkRemotely(
                context,
                videoTestLink,
                String.valueOf(videoConfigType),
                videoTestIdentifier,
                response,
                userString);
    }
}
