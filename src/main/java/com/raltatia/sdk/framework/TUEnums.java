/*
 * Groups the SDK's enums as nested types in a holder that cannot be instantiated. Each enum stores
 * an int in a final field set by its constructor and exposes it through a getter, so stored and
 * reported values never depend on declaration order. Most follow the shared scheme where 1 means
 * not performed and the states start at 3. NETWORK_CLASS and EXOPLAYER_NETWORK_TYPE carry the
 * generation and the player's network type instead.
 */
package com.raltatia.sdk.framework;

/**
 * The SDK's enumerations of radio, network and player states.
 */
final class TUEnums {
    private TUEnums() {
    }

    // Values follow TU_SIM_Config.SIM_TYPE: 0 unknown, 1 not performed, 2 error, then the states.

    /** Radio generation of a cell; the id is the generation. */
    enum NETWORK_CLASS {
        /**
         * No 1G constant exists, so the ids skip 1, and UNKNOWN is 0 rather than a scheme value.
         */
        UNKNOWN(0), _2G(2), _3G(3), _4G(4), _5G(5);

        private final int id;

        NETWORK_CLASS(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    enum CSG_RESTRICTION {
        /**
         * The restriction results start at 3, after the shared 1 for not performed.
         */
        CSG_NOT_PERFORMED(1), CSG_RESTRICTED(3), CSG_NOT_RESTRICTED(4);

        private final int value;

        CSG_RESTRICTION(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    /** A cell's CellInfo connection status. */
    enum CELL_CONNECTION_STATUS {
        /**
         * UNKNOWN takes 0 here, beside the scheme's 1 for not performed, and the reported statuses
         * run from 3 to 5.
         */
        UNKNOWN(0), NOT_PERFORMED(1), NONE(3), PRIMARY_SERVING(4), SECONDARY_SERVING(5);

        private final int value;

        CELL_CONNECTION_STATUS(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    enum WIFI_BAND_SUPPORT {
        /**
         * Support is a yes or no at 3 or 4, and NOT_PERFORMED keeps the scheme's 1.
         */
        NOT_PERFORMED(1), SUPPORTED(3), UNSUPPORTED(4);

        private final int value;

        WIFI_BAND_SUPPORT(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    /** Whether the user and the system let mobile data run. */
    enum DATA_CONNECTION_ALLOWED {
        /**
         * ALLOWED and NOT_ALLOWED take the scheme's first two state values, 3 and 4.
         */
        NOT_PERFORMED(1), ALLOWED(3), NOT_ALLOWED(4);

        private final int value;

        DATA_CONNECTION_ALLOWED(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    /** How NR carries the data: not at all, beside an LTE anchor (NSA) or standalone (SA). */
    enum NR_BEARER {
        /**
         * NONE (3) is a real result, that NR carries nothing, unlike NOT_PERFORMED (1), which
         * means the check did not run.
         */
        NOT_PERFORMED(1), NONE(3), NSA(4), SA(5);

        private final int value;

        NR_BEARER(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    enum PREFERRED_NETWORK_MODE {
        /**
         * Only the not-performed value is defined in this enum.
         */
        NOT_PERFORMED(1);

        private final int value;

        PREFERRED_NETWORK_MODE(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    /** The NR (5G) state of the serving LTE cell, with the platform's ServiceState values. */
    enum NR_STATE {
        CONNECTED(3);

        private final int value;

        NR_STATE(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    /**
     * Network types of the adaptive player's initial bitrate estimates: the player's own network type
     * values, and values of their own for the 5G kinds that the player does not tell apart.
     */
    enum EXOPLAYER_NETWORK_TYPE {
        /**
         * getValue() gives the int that a per-network-type initial bitrate estimate is keyed by.
         * The gaps between 5 and 9 leave the player's other codes unused.
         */
        TYPE_WIFI(2),
        TYPE_2G(3),
        TYPE_3G(4),
        TYPE_4G(5),
        TYPE_5G_SA(9),
        TYPE_5G_NSA(10),
        TYPE_5G(11),
        TYPE_5G_MMWAVE(12);

        private final int value;

        EXOPLAYER_NETWORK_TYPE(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }
}
