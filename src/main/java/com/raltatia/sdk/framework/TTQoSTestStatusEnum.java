/*
 * Pairs each outcome with a fixed int, 0 to 19 in declaration order, so that a stored value can be
 * matched back to its constant.
 */
package com.raltatia.sdk.framework;

/**
 * Outcome of a QoS test, stored and reported as its value.
 */
enum TTQoSTestStatusEnum {
    UNKNOWN_STATUS(0),
    NOT_PERFORMED(1),
    COMPLETED(2),
    ERROR(3),
    TIMEOUT(4),
    CONNECTIVITY_ISSUE(5),
    VIDEO_CONNECTIVITY_CHANGE(6),
    UNABLE_TO_EXTRACT_METADATA(7),
    UNABLE_TO_START(8),
    READ_EXCEPTION(9),
    UNABLE_TO_EXTRACT_URL(10),
    DNS_ERROR(11),
    MEDIA_INVALID_STATE(12),
    RENDERER_ERROR(13),
    EXOPLAYER_BEHIND_WINDOW(14),
    EXOPLAYER_TIMEOUT(15),
    API_RUNTIME_ERROR(16),
    REMOTE_CONNECTION_FAILURE(17),
    EXOPLAYER_AUDIO_ERROR(18),
    EXOPLAYER_DRM_ERROR(19);

    /**
     * Set explicitly rather than taken from the ordinal, so reordering constants keeps stored
     * numbers; each value must stay unique.
     */
    private final int value;

    TTQoSTestStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
