/*
 * Holds the framework's built-in defaults in one package-private class with no instance state.
 * Final constants cover endpoints, action and extra keys, preference keys, signal-reading bounds,
 * timeouts and packet limits. Non-final static fields start from these defaults and can be
 * reassigned by any class in the package, and every reader sees the new value. Field initializers
 * run in declaration order when the class initializes, and the initializers of qosTestSize, the
 * UDP placeholder arrays and ALT_SERVICE_NAME rely on that. getDefaultStructString is the only
 * method that builds a value; every other method returns a field as it stands.
 */
package com.raltatia.sdk.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains all static default values.
 */
@SuppressWarnings({"WeakerAccess", "SameReturnValue", "BooleanMethodIsAlwaysInverted",
        "unused"}) class T_StaticDefaultValues {

    // Every member is static, so an instance carries no state and this constructor does nothing.
    public T_StaticDefaultValues() {}

    // The endpoint defaults are private and reached only through getUploadUrl, getDownloadUrl,
    // getDefaultDscUrl and getServerUrl.
    private static final String DEFAULT_DSC_URL =
            "https://dsc.example/configurations/lookup";
    private static final String DOWNLOAD_URL =
            "https://download.example/download/testfile";
    private static final String UPLOAD_URL =
            "https://upload.example/uploadfile";
    private static final String SERVER_URL = "qt.example";
    static final String STATUS = "status";

    private static final int UPLOAD_THROUGHPUT_URL_SUFFIX_RANGE = 0;

    // Each private key in this block has exactly one getter below that returns it unchanged, so
    // changing a value here changes what every caller of that getter receives. Keep values
    // distinct, or two keys become indistinguishable.
    private static final String NAT_TP_ACTION = "NAT_1";
    private static final String NEW_DSC_PROCESSED_ACTION = "NAT_2";
    private static final String NEW_DSC_PROCESSED_EXTRA = "NAT_3";
    private static final String NAT_STOP_ACTION = "NAT_4";
    private static final String NAT_STOP_ACTION_REASON = "NAT_5";
    private static final String NAT_INITIALIZATION_COMPLETE = "NAT_6";
    private static final String NAT_INITIALIZATION_COMPLETE_SUCCESS_EXTRA = "NAT_7";
    private static final String NAT_INITIALIZATION_INCOMING_DSC_EXTRA = "NAT_8";
    private static final String NAT_ARCHIVE_COMPLETE_ACTION = "NAT_9";
    private static final String NAT_UNINITIALIZATION_COMPLETE_KEY_EXTRA = "NAT_10";
    private static final String NAT_UNINITIALIZATION_COMPLETE_REFERRER_EXTRA = "NAT_11";
    private static final String NAT_UNINITIALIZATION_COMPLETE_IS_DK_EXTRA = "NAT_12";
    // The ttqos suffixes are not in declaration order (4, 6, 1, 2, 3, 5, 7, 8, 9), so check the
    // whole block for a free suffix before adding a key.
    private static final String QOS_TEST_STARTED_ACTION = "ttqos_4";
    private static final String QOS_TEST_STARTED_EXTRA_HAS_TP = "ttqos_6";
    private static final String QOS_TP_ACTION_EXTRA_HAS_TP = "ttqos_1";
    private static final String QOS_TP_ACTION_EXTRA_START_TIME = "ttqos_2";
    private static final String QOS_TP_ACTION_EXTRA_END_TIME = "ttqos_3";
    private static final String QOS_TEST_ACTION_EXTRA_PASSED = "ttqos_5";
    private static final String QOS_ICMP_TTL = "ttqos_7";
    // These two traceroute keys are package-visible with no getter, unlike the rest of the block.
    static final String QOS_TRACEROUTE_NODE_INFO = "ttqos_8";
    static final String QOS_TRACEROUTE_STATUS = "ttqos_9";

    // Read through getReportRawUDP and getEnableHistoricals; both start false.
    private static final boolean REPORT_RAW_UDP = false;
    private static final boolean ENABLE_HISTORICALS = false;

    static final String AUTH_REPORTING_TOKEN = "YOUR_AUTH_REPORTING_TOKEN";

    // Header name and HTTP method used for uploads; "PUT" replaces the resource at the target
    // rather than creating a new one.
    static final String AUTH_HEADER = "Authorization";
    static final String UPLOAD_METHOD_VERB = "PUT";
    // Numeric and text forms of the same platform identity, so keep the two in step.
    static final int PLATFORM_ANDROID = 1;
    static final String PLATFORM_ANDROID_STRING = "Android";
    private static final String DEFAULT_EMPTY_ARRAY_STRING = "[]";
    // These strings repeat DEFAULT_NOT_PERFORMED_CODE and DEFAULT_ERROR_CODE below as separate
    // literals. Nothing links them, so changing one side alone makes the int getters and the
    // String getters disagree. -32768 equals Short.MIN_VALUE and -16384 is half of it.
    private static final String DEFAULT_NOT_PERFORMED_CODE_STRING = "-16384";
    private static final String DEFAULT_ERROR_CODE_STRING = "-32768";
    // Returned by getDefaultDeviceID.
    private static final String DEFAULT_DEVICE_ID = "_NOT_APPLICABLE_";

    static final String DEFAULT_RESETTABLE_ID =
            DEFAULT_NOT_PERFORMED_CODE_STRING;    //-16384 in String

    // These match the placeholders the Android platform reports when the real BSSID or SSID is
    // unavailable, so readings equal to them carry no network identity.
    static final String DEFAULT_UNKNOWN_BSSID = "02:00:00:00:00:00";
    static final String DEFAULT_UNKNOWN_SSID = "<unknown ssid>";

    // Placeholder array: error or not-performed code followed by three empty arrays
    private static final String UDP_PACKET_ARRAY_NOT_PERFORMED =
            "[" + getDefaultTestNotPerformedCodeString() + ",[],[],[]]";
    // Both arrays are built once, at class initialization, from the code strings, giving
    // "[-16384,[],[],[]]" for not performed and "[-32768,[],[],[]]" for error. The fields they
    // read are compile-time constants, so declaration order does not affect the result.
    private static final String UDP_PACKET_ARRAY_ERROR =
            "[" + getDefaultErrorCodeString() + ",[],[],[]]";

    // Both bounds are 0.5.
    static final double lowerRandomizationThresholdInPercent = 0.5;
    static final double UpperRandomizationThresholdInPercent = 0.5;

    static final long softFileLimit = 5 * TUNumbers.ONE_MIB; //5 MiB
    static final long hardFileLimit = 8 * TUNumbers.ONE_MIB; //8 MiB

    // UNKNOWN is 0 and DEFAULT_ENUM_NOT_PERFORMED_VALUE is 1, so enum-style fields use a different
    // not-performed marker from the negative int codes.
    protected static final int UNKNOWN = 0;
    protected static final int DEFAULT_NOT_PERFORMED_CODE = -16384;
    protected static final int DEFAULT_ERROR_CODE = -32768;
    private static final int DEFAULT_ENUM_NOT_PERFORMED_VALUE = 1;

    static final int ALGORITHM_VERSION = 1;
    static final int CREDENTIAL_VERSION = 5;

    // The code sets below are plain ints, not enums, so nothing stops a caller from mixing values
    // across sets. Call state, doze, network restriction and user interaction use 0 for unknown;
    // DATA_UNKNOWN is -1; airplane mode, device and VPN start at 1 and have no 0 value.
    static final int PASSIVE = 0;
    static final int ACTIVE = 1;

    static final int AIRPLANE_MODE_OFF = 1;
    static final int AIRPLANE_MODE_ON = 2;

    static final int CALL_STATE_UNKNOWN = 0;
    static final int CALL_STATE_RINGING = 1;
    static final int CALL_STATE_OFFHOOK = 2;
    static final int CALL_STATE_IDLE = 3;

    static final int DATA_UNKNOWN = -1;
    static final int DATA_DISABLED = 0;
    static final int DATA_ENABLED = 1;

    static final int DEVICE_FACTORY = 1;
    static final int DEVICE_ROOT = 2;

    static final int DOZE_UNKNOWN = 0;
    static final int DOZE_UNSUPPORTED = 1;
    static final int DOZE_OFF = 2;
    static final int DOZE_ON = 3;

    static final int NETWORK_RESTRICTION_UNKNOWN = 0;
    static final int NETWORK_RESTRICTION_NONE = 1;
    static final int NETWORK_RESTRICTION_BATTERY_SAVER = 2;
    static final int NETWORK_RESTRICTION_DATA_SAVER = 3;
    static final int NETWORK_RESTRICTION_BATTERY_SAVER_DATA_SAVER = 4;

    static final int USER_INTERACTION_UNKNOWN = 0;
    static final int USER_INTERACTION_SCREEN_ON = 1;
    static final int USER_INTERACTION_SCREEN_OFF = 2;
    static final int USER_INTERACTION_SCREEN_ON_APP_INACTIVE = 3;
    static final int USER_INTERACTION_SCREEN_OFF_APP_INACTIVE = 4;

    static final int VPN_NOT_CONNECTED = 1;
    static final int VPN_CONNECTED = 2;

    // Fixed location priority, unlike the non-final location tuning fields further down.
    static final TTNATLocationRequestType locationType =
            TTNATLocationRequestType.PRIORITY_BALANCED_POWER_ACCURACY;

    static final int locationActiveUpdateTime = 20;
    static final int locationPassiveUpdateTime = 10;
    static final int locationUpdateDistance = 30;
    static final int minimumLocationTime = 10;
    static final int minimumLocationDistance = 5;
    // 15 * 60 folds to 900 at compile time.
    static final int locationUpdateTimeBackground = 15 * 60;

    // From here, fields without final are shared runtime settings: they start at these values, any
    // class in the package may overwrite them, and later readers see the overwrite.
    static boolean enablePeriodicPassiveTest = false;

    static int minimumLocationAge = 0;
    static int minimumLocationAccuracy = 0;
    static int minimumHAILLocationAge = 0;
    static int minimumHAILLocationAccuracy = 0;

    static boolean useLocationAvailabilityFlag = false;
    static boolean useLocationAvailabilityFlagHAIL = false;
    static boolean runTestsOnPassiveLocationUpdate = false;
    static int locationTestTimeDelta = 0;

    // Both deltas are 1, unlike locationTestTimeDelta, which is non-final and starts at 0.
    static final int locationThroughputTestDelta = 1;
    static final int locationServerResponseTestDelta = 1;

    // Keys for stored last-run timestamps. In both the QoS and the server-response pairs, suffix
    // _1 is WiFi and _2 is cellular. The DEPRECATED keys sit beside their per-network
    // replacements, so a new key must not reuse any of these strings.
    static final String sharedPreferenceLastServerResponseTestTimeKey =
            "TTQoS: LAST_SERVER_RESPONSE_TEST_TIME";
    static final String DEPRECATED_LAST_TP_TEST_TIMESTAMP = "TTQoS: LAST_THROUGHPUT_TEST_TIME";
    static final String LAST_WIFI_TP_TEST_TIMESTAMP = "last_qos_test_1";
    static final String LAST_CELL_TP_TEST_TIMESTAMP = "last_qos_test_2";

    static final String LAST_VIDEO_TEST_CONNECTION_TIMESTAMP = "last_vtest_c_time";

    static final String DEPRECATED_LAST_VIDEO_TEST_TIMESTAMP = "last_vtest_time";
    static final String LAST_VIDEO_WIFI_TEST_TIMESTAMP = "last_vtest_wifi";
    static final String LAST_VIDEO_CELL_TEST_TIMESTAMP = "last_vtest_cell";

    static final String LAST_CELL_SR_TEST_TIMESTAMP = "last_sr_test_2";
    static final String LAST_WIFI_SR_TEST_TIMESTAMP = "last_sr_test_1";

    static final String LAST_QOS_TEST_ON_CONNECTION_TIMESTAMP = "last_qostest_conn";

    static final String LAST_SCI_INSERT_TIMESTAMP = "last_sci_insert_time";

    // Each periodic test has its own minimum frequency: 120 against a default of 300 for
    // throughput, and 30 against 60 for server response. All randomization factors are 0.
    static final int minimumPeriodicThroughputFrequency = 120;
    static final int periodicThroughputTestFrequency = 300;
    static final int periodicThroughputTestRandomizationFactor = 0;
    static final int periodicPassiveTestFrequency = 30;

    static final int periodicPassiveTestRandomizationFactor = 0;

    static final int periodicServerResponseTestFrequency = 60;

    static final int periodicServerResponseTestRandomizationFactor = 0;
    static final int minimumServerResponseTestFrequency = 30;
    static final boolean enablePeriodicServerResponseTest = true;
    static final boolean enablePeriodicThroughputTest = true;
    protected static final boolean enableQoSTestOnConnectivityChange = true;

    // The per-network test switches and the diagnostic switches all start false.
    static final boolean enableServerResponseTestOverCellular = false;
    static final boolean enableServerResponseTestOverWifi = false;
    static final boolean enableThroughputTestOverCellular = false;
    static final boolean enableThroughputTestOverWifi = false;
    static final boolean enableDltpDiagnosticAWS = false;
    static final boolean enableUltpDiagnosticAWS = false;
    static final boolean enableEthernetAsWiFi = false;

    static final boolean enableCollectingInformationElements = false;
    static final boolean enableCollectingSCIOnPassive = false;
    static final boolean enableCollectingSecondaryCellChangeTrigger = false;
    static final boolean enableCollectingSecondaryCellInfo = true;
    static final boolean enableCollectingServiceStateCellular = false;
    static final boolean enableCollectingServiceStateWifi = false;
    static final boolean enableCollectingWifiScans = false;
    // Both information-element limits are 0, and secondaryCellTimeDelta is a long 0.
    static final int informationElementsByteLimit = 0;
    static final int informationElementsCount = 0;
    static final boolean sciAllowNullCellIdentifierInserts = true;
    static final boolean sciCollectOnlyRegisteredCells = false;
    static final long secondaryCellTimeDelta = 0L;

    // The export timer is enabled with frequency 1440; its minimum frequency is 0.
    static final int exportFrequency = 1440;
    static final boolean exportTimerEnabled = true;
    static final int minimumPeriodicExportTimerFrequency = 0;
    // Read only through getMultiplierForDataExportBuffer.
    private static final double multiplierForDataExportBuffer = 0.9;

    static final boolean TURN_OFF_BACKGROUND_COLLECTION = false;

    // Standby-bucket scaling is off, and both factors are 1.0. The threshold 30 equals the
    // platform's STANDBY_BUCKET_FREQUENT value.
    static final boolean ENABLE_APP_STANDBY_BUCKET_DELTA_FACTOR = false;
    static final double FAVOURABLE_APP_STANDBY_BUCKET_DELTA_FACTOR = 1.0;
    static final double UNFAVOURABLE_APP_STANDBY_BUCKET_DELTA_FACTOR = 1.0;
    static final int INCLUSIVE_FAVOURABLE_APP_STANDBY_BUCKET = 30;

    // 86400000 is 24 × 60 × 60 × 1000, the same value as DAILY_CHECKIN_THRESHOLD.
    static final long deploymentKeyRecheckTime = 86400000L;

    // ICMP is on by default with 5 probes, an interval of 1000, a payload size of 56 and a timeout
    // of 10. The argument and server-list strings start empty.
    static final boolean ICMP_ENABLED = true;
    static final String ICMP_TEST_ARG = "";
    static final int ICMP_TEST_COUNT = 5;
    static final int ICMP_TEST_INTERVAL = 1000;
    static final String ICMP_TEST_SERVERS = "";
    static final int ICMP_TEST_SIZE = 56;
    static final String ICMP_TEST_URL = "www.google.com";
    static final int ICMP_TIMEOUT = 10;

    static final boolean TRACEROUTE_ENABLED = false;
    static final int TRACEROUTE_FIRST_CELLULAR_HOP = 1;
    static final int TRACEROUTE_FIRST_WIFI_HOP = 1;
    static final int TRACEROUTE_HOP_COUNT = 30;
    static final int TRACEROUTE_IP_MASK_HOP_COUNT = 0;
    static final String TRACEROUTE_IPv4_MASK = "255.255.255.255";
    static final String TRACEROUTE_IPv6_MASK = "/128";
    static final int TRACEROUTE_NODE_TIMEOUT = 5;
    static final int TRACEROUTE_PACKET_COUNT = 3;
    static final int TRACEROUTE_TEST_PERIOD = 200;
    static final int TRACEROUTE_TEST_TIMEOUT = 60;

    // Non-final, and computed during class initialization by TUConversions.decodeToString. If that
    // call throws, the class fails to initialize and every later access to it fails too.
    static String ALT_SERVICE_NAME = TUConversions.decodeToString("VHV0ZWxhU0RLU2VydmljZQ==");

    // Consent starts UNKNOWN; requiresUserConsent near the end of the class is true.
    static final TNAT_SDK_AutomationConfiguration.UserConsent collectionConsent =
            TNAT_SDK_AutomationConfiguration.UserConsent.UNKNOWN;

    // The references are final but the lists are mutable and start empty, so contents added by any
    // class are seen by every reader.
    static final List<TTQoSVideoConfig> VIDEO_TESTS = new ArrayList<TTQoSVideoConfig>();
    static final ArrayList<Double[]> VIDEO_LOCATION_FILTER = new ArrayList<Double[]>();
    static final List<TTQoSDynamicTestContainer> DEFAULT_DYNAMIC_TEST_CONFIG_LIST =
            new ArrayList<TTQoSDynamicTestContainer>();

    // Rounding and sampling values, reached only through getTransceivedBytesRoundToBytes,
    // getTimestampRoundToSeconds and getSamplingPeriod.
    private static final long TRANSCEIVED_BYTES_ROUND_BYTES = 104857600L;    // 100 MiB
    private static final int TIMESTAMP_ROUNDS_SECONDS = 24 * 60 * 60;
    private static final int SAMPLING_PERIOD = 30;

    // VIDEO_MIN_DELTA and VIDEO_TEST_FREQUENCY are both 86400, the same value as
    // TIMESTAMP_ROUNDS_SECONDS. Every video toggle starts false.
    static final int VIDEO_MIN_DELTA = 86400;
    static final int VIDEO_CONN_DELTA = 0;
    static final boolean VIDEO_ON_CELLULAR_ENABLED = false;
    static final boolean VIDEO_ON_WIFI_ENABLED = false;
    static final boolean VIDEO_ON_CONNECTIVITY_CHANGE = false;
    static final boolean VIDEO_ENABLE_PERIODIC_TESTING = false;
    static final int VIDEO_CONSECUTIVE_MAX = 0;
    static final int VIDEO_TEST_FREQUENCY = 86400;
    static final int VIDEO_STREAM_ERROR_LIMIT = 10;
    static final int VIDEO_PLAYBACK_LENGTH = 0;

    // The frequency is stored as the long 2. Both API thresholds are 35, each returned by its own
    // getter.
    private static final long ULTP_TRAFFIC_STATS_FREQUENCY_IN_MS = 2;
    private static final int ULTP_TRAFFIC_STATS_FREQUENCY_MIN_API = 35;
    private static final boolean ULTP_SKIP_TRAFFIC_STATS_END_TIME = true;
    private static final int ULTP_SKIP_TRAFFIC_STATS_END_TIME_MIN_API = 35;

    private static final int ENTRIES_PER_TECHNOLOGY = 2;

    // Feeds qosServerResponsePacketDelay through getDefaultServerResponsePacketDelay.
    private static final int DEFAULT_DELAY_BETWEEN_PACKETS = 20;

    // Both monitor collection rates start at 0.
    private static final int DLTP_MONITOR_COLLECTION_RATE = 0;
    private static final int ULTP_MONITOR_COLLECTION_RATE = 0;

    private static final TTQoSTestSize DEFAULT_TEST_SIZE = TTQoSTestSize.MEDIUM_LARGE_TEST;

    // Mutable runtime settings; they can be reassigned at any time by other classes in the
    // package.
    static boolean enablePassiveMode = true;
    protected static boolean enableQoSTestOnLocationChange = true;
    static boolean exportOnCellular = true;
    static boolean exportOnWifi = true;
    static boolean dynamicConfigurationEnabled = true;
    static boolean shouldAutoUpdate = false;
    static long shouldAutoUpdateFreq = 0L;
    // Unlike its primitive neighbours, this is a boxed Boolean, so it can be set to null, and
    // unboxing a null throws NullPointerException.
    static Boolean exportLogsWithData = Boolean.FALSE;

    // The filter lists are non-final and start empty, so other code may either mutate them or
    // replace them outright.
    static ArrayList<String> ssidTestFilter = new ArrayList<>();
    static ArrayList<String> mccmncTestFilter = new ArrayList<>();
    static ArrayList<String> mccCountryTestFilter = new ArrayList<>();
    static ArrayList<String> networkTypeFilterList = new ArrayList<>();
    static ArrayList<Double[]> locationFilter = new ArrayList<>();

    static long minPassiveTestDeltaInSeconds = 0L;
    static long minResponseTestDeltaInSeconds = 0L;
    // Despite their constant-style names, these two ints are non-final and start at 0.
    static int DEFAULT_MIN_THROUGHPUT_DELTA = 0;
    static int DEFAULT_CONNECTIVITY_QOS_DELTA = 0;

    // Declared after DEFAULT_TEST_SIZE so the default is already set
    static TTQoSTestSize qosTestSize = getDefaultTestSize();
    // These initializers call getters that return compile-time constants, so, unlike qosTestSize,
    // their position does not matter. The boxed starting values are 20 packets and a packet size
    // of 1.
    static Integer qosNumberOfServerResponseTestPackets = getDefaultPacketsToSend();
    static Integer qosServerResponseTestPacketSize = getDefaultPacketSize();
    // The timeout defaults are divided by 1000 with integer division, rounding toward zero: 10000
    // gives 10 here, and 25000 and 15000 give 25 and 15 on the next two lines.
    static Integer qosServerResponseTestTimeout = getDefaultServerResponseTimeOut() / 1000;
    static Integer qosThroughputTestDownloadTimeout = getDefaultDownloadTimeout() / 1000;
    static Integer qosThroughputTestUploadTimeout = getDefaultUploadTimeout() / 1000;
    // Starts at 20 via the private getter below.
    static Integer qosServerResponsePacketDelay = getDefaultServerResponsePacketDelay();

    // Returned by getDefaultDailyErrorCount and getDailyCheckinThreshold; 24L makes the product a
    // long, 86400000.
    private static final int DEFAULT_DAILY_ERROR_COUNT = 3;
    private static final long DAILY_CHECKIN_THRESHOLD = 24L * 60 * 60 * 1000; // one day in ms

    // Three-state support flag: 0 unknown, 1 not supported, 2 supported.
    static final int CODEAURORA_UNKNOWN = 0;
    static final int CODEAURORA_NOT_SUPPORTED = 1;
    static final int CODEAURORA_SUPPORTED = 2;

    // getAuthorizationStatus always returns this 4.
    private static final int AUTHORIZATION_STATUS_NOT_SUPPORTED = 4;

    private static final int DLTP_ROUND_KBPS = 200;

    // These minimums double as the defaults, since the getDefault* getters return them directly.
    // Raising a minimum therefore also raises the matching default and the qos* starting values
    // derived from it.
    private static final int MINIMUM_SERVER_RESPONSE_TIMEOUT = 10000;
    private static final int MINIMUM_DOWNLOAD_TIMEOUT = 25000;
    private static final int MINIMUM_UPLOAD_TIMEOUT = 15000;
    private static final int MINIMUM_PACKETS_TO_SEND = 20;
    private static final int MINIMUM_PACKET_SIZE = 1;

    // 32767 is 2^15 − 1.
    static final int MAX_CDMA_SYSTEM_ID = 32767;
    static final int MIN_CDMA_SYSTEM_ID = 0;

    // The packet-size and packet-count defaults of 1 and 20 fall inside these maximums of 500 and
    // 255.
    private static final int MAXIMUM_PACKET_SIZE = 500;
    private static final int MAXIMUM_PACKETS_TO_SEND = 255;

    // Lower and upper bounds for signal readings. Each MIN must stay below its MAX for a pair to
    // admit any value.
    static final int MAX_VALID_DBM = -1;
    static final int MIN_VALID_DBM = -160;

    static final int MIN_VALID_SS_RSRP = -156;
    static final int MAX_VALID_SS_RSRP = -31;

    static final int MIN_VALID_RSRP = -140;
    static final int MAX_VALID_RSRP = -44;

    static final int MIN_VALID_SS_RSRQ = -43;
    static final int MAX_VALID_SS_RSRQ = 20;

    static final int MIN_VALID_RSRQ = -20;
    static final int MAX_VALID_RSRQ = -3;

    static final int MIN_VALID_EVDO_SNR = 0;
    static final int MAX_VALID_EVDO_SNR = 8;

    // Tied to MIN_VALID_DBM, so changing that bound moves this one to match.
    static final int MIN_VALID_ECIO = MIN_VALID_DBM;
    static final int MAX_VALID_ECIO = 0;

    static final int MIN_VALID_ECNO = -24;
    static final int MAX_VALID_ECNO = 1;

    static final int MIN_VALID_SS_SINR = -23;
    static final int MAX_VALID_SS_SINR = 40;

    static final int MIN_VALID_RSSNR = -200;
    static final int MAX_VALID_RSSNR = 300;

    static final int MIN_VALID_CQI = 0;
    static final int MAX_VALID_CQI = 15;

    static final int MIN_VALID_ASU = 0;
    static final int MAX_VALID_ASU = 99;

    static final int MIN_VALID_RSCP = -120;
    static final int MAX_VALID_RSCP = -24;

    static final int MIN_VALID_CSI_RSRP = -156;
    static final int MAX_VALID_CSI_RSRP = -31;

    static final int MIN_VALID_CSI_SINR = -23;
    static final int MAX_VALID_CSI_SINR = 23;

    // Timing advance shares one lower bound of 0, with separate maximums: 219 for GSM and 1282 for
    // LTE.
    static final int MIN_VALID_CPID = 0;
    static final int MAX_VALID_CPID = 127;
    static final int MAX_VALID_GSM_TA = 219;
    static final int MAX_VALID_LTE_TA = 1282;
    static final int MIN_VALID_TA = 0;

    // BSIC 0 to 63 fits in 6 bits. NR PCI (0 to 1007) and LTE PCI (0 to 503) share MIN_VALID_PCI.
    // PSC runs 0 to 511.
    static final int MIN_VALID_BSIC = 0;
    static final int MAX_VALID_BSIC = 63;
    static final int MIN_VALID_PCI = 0;
    static final int MAX_VALID_NR_PCI = 1007;
    static final int MAX_VALID_LTE_PCI = 503;
    static final int MIN_VALID_PSC = 0;
    static final int MAX_VALID_PSC = 511;

    // Float bounds for light-sensor readings, 0 to 150000.
    static final float MINIMUM_LUX_READING = 0;
    static final float MAXIMUM_LUX_READING = 150000;

    // Package-visible marker string with no getter.
    static final String ANDROID_EMULATOR = "ANDROID_EMULATOR";

    // With String.matches, the leading and trailing .* let this accept any string that contains
    // '[', ',' or ']'. For example, "a,b" matches and "ab" does not. Because . skips line
    // terminators by default, text spanning a newline fails the match.
    static final String ARRAY_FILTER_CHARS_REGEX = ".*[\\[,\\]].*";

    // Each endpoint getter returns its private constant unchanged.
    public static String getUploadUrl() { return UPLOAD_URL; }

    public static String getDownloadUrl() { return DOWNLOAD_URL; }

    public static String getDefaultDscUrl() { return DEFAULT_DSC_URL; }

    public static String getServerUrl() { return SERVER_URL; }

    // These getters return the private action and extra keys unchanged.
    public static String getNAT_TP_ACTION() { return NAT_TP_ACTION; }

    public static String getNewDSCProcessedExtra() { return NEW_DSC_PROCESSED_EXTRA; }

    public static String getNewDscProcessedAction() { return NEW_DSC_PROCESSED_ACTION; }

    public static String getNatInitializationComplete() {return NAT_INITIALIZATION_COMPLETE;}

    public static String getNatInitializationComplete_SuccessExtra() {return NAT_INITIALIZATION_COMPLETE_SUCCESS_EXTRA;}

    public static String getNATInitialization_IncomingDSC_Extra() {return NAT_INITIALIZATION_INCOMING_DSC_EXTRA;}

    public static String getNatArchiveCompleteAction() {return NAT_ARCHIVE_COMPLETE_ACTION;}

    public static String getNatUninitializationCompleteKeyExtra(){return NAT_UNINITIALIZATION_COMPLETE_KEY_EXTRA;}

    public static String getNatUninitializationCompleteIsDkExtra(){return NAT_UNINITIALIZATION_COMPLETE_IS_DK_EXTRA;}

    public static String getNatUninitializationCompleteReferrerExtra(){return NAT_UNINITIALIZATION_COMPLETE_REFERRER_EXTRA;}

    public static String getStopAction() {
        return NAT_STOP_ACTION;
    }

    public static String getStopActionReason() {
        return NAT_STOP_ACTION_REASON;
    }

    // Returns the key string "ttqos_5", not a test result.
    public static String isQosTestPassed() {
        return QOS_TEST_ACTION_EXTRA_PASSED;
    }

    public static String getQosTestStartedAction() {
        return QOS_TEST_STARTED_ACTION;
    }

    public static String getQosStartTimeActionExtra() {
        return QOS_TP_ACTION_EXTRA_START_TIME;
    }

    public static String getQosEndTimeActionExtra() {
        return QOS_TP_ACTION_EXTRA_END_TIME;
    }

    public static String getQosThroughputActionExtraHasTp() {
        return QOS_TP_ACTION_EXTRA_HAS_TP;
    }

    public static String getQoSTestStartedExtraHasTp() {
        return QOS_TEST_STARTED_EXTRA_HAS_TP;
    }

    public static String getQosIcmpTtl() {
        return QOS_ICMP_TTL;
    }

    // Unlike the constant getters, these return the current value of non-final fields, so they
    // reflect any reassignment made elsewhere in the package.
    public static TTQoSTestSize getQosTestSize() {
        return qosTestSize;
    }

    public static Integer getQosNumberOfServerResponseTestPackets() {
        return qosNumberOfServerResponseTestPackets;
    }

    public static Integer getQosServerResponsePacketDelay() {
        return qosServerResponsePacketDelay;
    }

    public static Integer getQosServerResponseTestPacketSize() {
        return qosServerResponseTestPacketSize;
    }

    public static Integer getQosServerResponseTestTimeout() {
        return qosServerResponseTestTimeout;
    }

    public static Integer getQosThroughputTestDownloadTimeout() {
        return qosThroughputTestDownloadTimeout;
    }

    public static Integer getQosThroughputTestUploadTimeout() {
        return qosThroughputTestUploadTimeout;
    }

    // The placeholder arrays were built during class initialization, so these getters only return
    // them.
    public static String getUdpPacketArrayError() {
        return UDP_PACKET_ARRAY_ERROR;
    }

    public static String getUdpPacketArrayNotPerformed() {
        return UDP_PACKET_ARRAY_NOT_PERFORMED;
    }

    public static boolean getReportRawUDP() {
        return REPORT_RAW_UDP;
    }

    // Returns 1, which differs from the negative not-performed int code.
    public static int getDefaultEnumNotPerfomedValue() {return DEFAULT_ENUM_NOT_PERFORMED_VALUE;}

    // Returns -16384; its text twin is getDefaultTestNotPerformedCodeString.
    public static int getDefaultTestNotPerformedCode() {
        return DEFAULT_NOT_PERFORMED_CODE;
    }

    // Returns -32768; its text twin is getDefaultErrorCodeString.
    public static int getDefaultErrorCode() {
        return DEFAULT_ERROR_CODE;
    }

    public static int getSamplingPeriod() {
        return SAMPLING_PERIOD;
    }

    public static long getTransceivedBytesRoundToBytes() {
        return TRANSCEIVED_BYTES_ROUND_BYTES;
    }

    public static int getTimestampRoundToSeconds() {
        return TIMESTAMP_ROUNDS_SECONDS;
    }

    public static long getUltpTrafficStatsFrequencyInMs() {
        return ULTP_TRAFFIC_STATS_FREQUENCY_IN_MS;
    }

    public static int getUltpTrafficStatsFrequencyMinApi() {
        return ULTP_TRAFFIC_STATS_FREQUENCY_MIN_API;
    }

    public static boolean getUltpSkipTrafficStatsEndTime() {
        return ULTP_SKIP_TRAFFIC_STATS_END_TIME;
    }

    public static int getUltpSkipTrafficStatsEndTimeMinApi() {
        return ULTP_SKIP_TRAFFIC_STATS_END_TIME_MIN_API;
    }

    public static int getNumberOfEntriesPerTechnology() {
        return ENTRIES_PER_TECHNOLOGY;
    }

    // Private, and called only by the initializer of qosServerResponsePacketDelay.
    private static int getDefaultServerResponsePacketDelay() {
        return DEFAULT_DELAY_BETWEEN_PACKETS;
    }

    public static boolean getEnableHistoricals() {
        return ENABLE_HISTORICALS;
    }

    // Each of these returns the matching MINIMUM_* constant, so default and minimum are the same
    // value.
    public static int getDefaultDownloadTimeout() {
        return MINIMUM_DOWNLOAD_TIMEOUT;
    }

    public static int getDefaultUploadTimeout() {
        return MINIMUM_UPLOAD_TIMEOUT;
    }

    public static int getDefaultServerResponseTimeOut() {
        return MINIMUM_SERVER_RESPONSE_TIMEOUT;
    }

    public static int getDefaultPacketsToSend() {
        return MINIMUM_PACKETS_TO_SEND;
    }

    public static int getDefaultPacketSize() {
        return MINIMUM_PACKET_SIZE;
    }

    // Upper limits that pair with the packet defaults above.
    public static int getMaximumPacketSize() {
        return MAXIMUM_PACKET_SIZE;
    }

    public static int getMaximumPacketsToSend() {
        return MAXIMUM_PACKETS_TO_SEND;
    }

    public static double getMultiplierForDataExportBuffer() {
        return multiplierForDataExportBuffer;
    }

    public static int getUploadThroughputUrlSuffixRange() {
        return UPLOAD_THROUGHPUT_URL_SUFFIX_RANGE;
    }

    public static int getDLTPRoundToKbps() {
        return DLTP_ROUND_KBPS;
    }

    // Returns "[]", the same result getDefaultStructString gives for negative lengths.
    public static String getDefaultEmptyArrayString() {
        return DEFAULT_EMPTY_ARRAY_STRING;
    }

    public static String getDefaultErrorCodeString() {
        return DEFAULT_ERROR_CODE_STRING;
    }

    public static String getDefaultTestNotPerformedCodeString() {
        return DEFAULT_NOT_PERFORMED_CODE_STRING;
    }

    // Builds a bracketed list that repeats value length times, such as length 3 with "-1" giving
    // "[-1,-1,-1]". Length 0 also yields "[]" because the loop does not run. A null value is
    // appended as the text "null".
    public static String getDefaultStructString(int length, String value) {
        // Negative lengths return early instead of entering the loop.
        if (length < 0) {
            return getDefaultEmptyArrayString();
        }
        StringBuilder defaultArray = new StringBuilder("[");
        // The separator starts empty and becomes "," after the first item, so no comma appears
        // before the first element or after the last one.
        String prefix = "";
        for (int iterator = 0; iterator < length; iterator++) {
            defaultArray.append(prefix);
            defaultArray.append(value);
            prefix = ",";
        }
        defaultArray.append("]");
        return defaultArray.toString();
    }

    // One day in milliseconds, 86400000.
    public static long getDailyCheckinThreshold() {
        return DAILY_CHECKIN_THRESHOLD;
    }

    public static int getDefaultDailyErrorCount() {
        return DEFAULT_DAILY_ERROR_COUNT;
    }

    // Returns "_NOT_APPLICABLE_".
    public static String getDefaultDeviceID() {
        return DEFAULT_DEVICE_ID;
    }

    public static int getAuthorizationStatus() {
        return AUTHORIZATION_STATUS_NOT_SUPPORTED;
    }

    public static int getDltpMonitorCollectionRate() {
        return DLTP_MONITOR_COLLECTION_RATE;
    }

    public static int getUltpMonitorCollectionRate() {
        return ULTP_MONITOR_COLLECTION_RATE;
    }

    // Also supplies the starting value of qosTestSize, so getQosTestSize and this getter can
    // differ after a reassignment.
    public static TTQoSTestSize getDefaultTestSize() {
        return DEFAULT_TEST_SIZE;
    }

    // Starts true, next to collectionConsent starting UNKNOWN.
    static final boolean requiresUserConsent = true;

    // Default delay is 0.
    static final int defaultPostDelay = 0;
}
