package com.raltatia.sdk.framework;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

/**
 * Holds the table names and CREATE statements for the TNData database. Every statement uses CREATE
 * TABLE IF NOT EXISTS, so a table that already exists keeps its old columns. A column added here
 * only reaches existing installs after that table is dropped and recreated. Every column is NOT
 * NULL with no DEFAULT, so an insert that leaves out any column is rejected.
 */
class TNAT_DB_Tables {
  static final String TAG = "TNAT_DB_Tables";
  // Database Setup
  final static String DATABASE_NAME = "TNData";
  /**
   * These names are not final. The CREATE strings below copy them once when the class is
   * initialised. Reassigning a name later changes what other code queries or drops, but not the
   * table that createTables builds.
   */
  static String DATABASE_TABLE_DEVICE = "Device";
  static String DATABASE_TABLE_CONNECTION = "Connection";
  static String DATABASE_TABLE_QOS = "QoS";
  static String DATABASE_TABLE_WIFI = "WifiVisibility";
  static String DATABASE_TABLE_VIDEO = "VTable";
  static String DATABASE_TABLE_VIDEO_ABR = "VTableABR";
  /**
   * Nothing here creates these two tables. SQLite keeps sqlite_sequence for AUTOINCREMENT keys,
   * and Android's SQLiteDatabase keeps android_metadata. Both show up whenever sqlite_master is
   * listed.
   */
  static String DATABASE_TABLE_SQLITE_SEQUENCE = "sqlite_sequence";
  static String DATABASE_TABLE_META_DATA = "android_metadata";
  static String DATABASE_TABLE_SECONDARY_CELL_INFO = "SCI";

  /**
   * Latest failure recorded by createTable. Only createTables clears these. A failure from
   * checkTableExistsAndCreate stays here until the next createTables run.
   */
  private static String errorTable =  null;
  private static StackTraceElement[] stack = null;



  // Database creation sql statement
  static final String DATABASE_CREATE_DEVICE = "CREATE TABLE IF NOT EXISTS "
      + DATABASE_TABLE_DEVICE + " (_id INTEGER PRIMARY KEY autoincrement, "
      + "UID TEXT not null, "                   // UID
      + "D0 TEXT not null, "			 // Manufacturer
      + "D1 TEXT not null, "			 // Model
      + "D3 TEXT not null, "			 // sysAndroidSDKVersion
      + "T7 TEXT not null, "			 // Client ID
      + "T8 INTEGER not null, "			 // Version
      + "T9 INTEGER not null, "			 // appVersionCode
      + "CD INTEGER not null, "			 // DTS
      + "TD10 TEXT not null, "                  // deviceId (TelephonyManager)
      + "TD11 INTEGER not null, "			 // hasTelephony
      + "TD12 INTEGER not null, "			 // phoneType (TelephonyManager)
      + "TD13 TEXT not null, "			 // deviceSoftwareVersion (TelephonyManager)
      + "TD14 TEXT not null, "			 // uid telephonyManager
      + "TD16 TEXT not null, "		         // deviceName (Settings)
      + "TD17 TEXT not null, "			 // simSerialNumer (TelephonyManager)
      + "TD18 TEXT not null, "			 // simCountryIso (TelephonyManager)
      + "TD19 TEXT not null, "			 // simOperatorName (TelephonyManager)
      + "TD20 TEXT not null, "			 // manufacturer
      + "TD21 INTEGER not null, "			 // isCompatibleVersion
      + "TD22 TEXT not null, "			 // btrl (TelephonyManager)
      + "TD23 INTEGER not null, "			 // totalRunTime (TNATSystemStatistics)
      + "TD24 TEXT not null, " 			 // radioVersion
      + "TD25 INTEGER not null, "			 // supportInternetConnectivity
      + "TD26 TEXT not null, "			 // lastCalculatedLocationTime
      + "TD27 TEXT not null, "			 // lastCalculatedLocation
      + "TD28 TEXT not null, " 			 // SdkSupportedMobileNetworkTypes
      + "TD29 INTEGER not null, "			 // Device Cycle Version
      + "TD30 INTEGER not null, "			 // Number of Connections
      + "TD31 INTEGER not null, "			 // Number of Hops
      + "TD32 TEXT not null, "			 // hardware
      + "TD33 INTEGER not null, "			 // batteryLevel
      + "TD34 TEXT not null, "			 // availableMemory
      + "TD35 TEXT not null, "                  // free space
      + "TD36 TEXT not null, " 			 // space
      + "TD37 INTEGER not null, "			 // oAndroidVersion
      + "TD38 INTEGER not null, "			 // oAndroidSDKVersion
      + "TD39 TEXT not null, "			 // oUID
      + "TD40 TEXT not null, "			 // oTelephonyManager
      + "TD41 TEXT not null, "			 // oStaticECellId
      + "TD42 TEXT not null, "			 // oNetwork
      + "TD43 INTEGER not null, "			 // countryCoach
      + "TD44 INTEGER not null, "			 // cellVersionCoach
      + "TD45 TEXT not null, "			 // location
      + "TD46 TEXT not null, "			 // nCellIDCoach
      + "TD47 TEXT not null, "			 // isShowingNotificationCoach
      + "TD48 TEXT not null, "			 // addressCoach
      + "TD49 TEXT not null, "			 // isAddedCoach
      + "TD50 TEXT not null, "			 // cellIDCoach
      + "TD51 INTEGER not null, "			 // forceChangeDevice
      + "TD52 INTEGER not null, "
      + "TD53 INTEGER not null, "                 // E_DEVC_MC
      + "TD54 TEXT not null )";			 // E_DEVC_UI (detailed information about device individual (String)

  /**
   * C4 and C5 share their names with the keys LastConnectionIsActive reads from the bundle
   * returned by TNAT_DBTABLE_Connection. Renaming them needs the same change there. Because _id is
   * AUTOINCREMENT, ids keep growing and are not reused after rows are deleted; SQLite tracks the
   * highest one in sqlite_sequence.
   */
  static final String DATABASE_CREATE_CONNECTION = "CREATE TABLE IF NOT EXISTS "
      + DATABASE_TABLE_CONNECTION + " (_id INTEGER PRIMARY KEY autoincrement, "
      + "C0 INTEGER not null, "                 // signalDroppedState
      + "C1 INTEGER not null, "			 // isCellularCall
      + "C3 TEXT not null, "			 // signalRecoveryState
      + "C4 INTEGER not null, " 		         // Connection time
      + "C5 INTEGER not null, "			 // Active
      + "C6 INTEGER not null, "		         // Handover counter
      + "C7 INTEGER not null, "			 // Timestamp (Start time of connection)
      + "C8 TEXT not null, "		         // NCell
      + "C9 TEXT not null, " 			 // stringEvent
      + "T11 INTEGER not null, "			 // sim_STATE
      + "T12 INTEGER not null, "			 // dataState
      + "TC15 TEXT not null, "			// SSID
      + "TC16 TEXT not null, "			// DeviceState
      + "TC17 INTEGER not null, "			// ifconfig
      + "TC18 INTEGER not null, "			// inetAddress
      + "TC19 INTEGER not null, " 		// multicast
      + "TC20 INTEGER not null, "       // networkType
      + "TC21 INTEGER not null, "		// networkOperator
      + "TC22 INTEGER not null, "		// operatorName
      + "TC23 INTEGER not null, "		// autoNetworkSelectionOnPhoneBoot
      + "TC24 INTEGER not null, "		// networkCountryCode
      + "TC25 TEXT not null, "			// networkOperatorSimSerialNumber
      + "TC26 TEXT not null, "			// roamingState
      + "TC27 INTEGER not null, "		// ECTS
      + "TC28 INTEGER not null, "		// CIO
      + "TC29 INTEGER not null, "		// APN_ID
      + "TC30 TEXT not null, "			// apn
      + "TC31 TEXT not null, "			// radioTechHandler
      + "TC32 INTEGER not null, "		// maxConnectionTries
      + "TC33 TEXT not null, "			// activity
      + "TC34 TEXT not null, "			// networkTypeCoachMCC
      + "TC35 TEXT not null, "			// mnc
      + "TC36 INTEGER not null, "        //maximum nsa state reported in connection
      + "TC37 TEXT not null, "           //revision
      + "TC38 INTEGER not null, "        //ambiguous APN counter
      + "TC39 INTEGER not null, "        //primary Apn loss Detected
      + "TC40 INTEGER not null, "        //airplane mode Detected
      + "TC41 INTEGER not null, "        //secondary cell info outage detected
      + "TC42 TEXT not null, "           //sni
      + "TC43 INTEGER not null )"       //nci Detected
      ;

  /**
   * CID is a plain INTEGER with no FOREIGN KEY clause. SQLite does not check it against Connection
   * _id values, and deleting a Connection row leaves its QoS rows in place. The DOUBLE columns get
   * REAL affinity in SQLite.
   */
  static final String DATABASE_CREATE_QOS = "CREATE TABLE IF NOT EXISTS "
      + DATABASE_TABLE_QOS + " (_id INTEGER PRIMARY KEY autoincrement, "
      + "CID INTEGER not null, "                 // connectionID ForeignKey
      + "Q0 INTEGER not null, "			 // PDC Active in Connection
      + "Q1 DOUBLE not null, "			 // Connection latency
      + "Q2 DOUBLE not null, "		         // Packet loss
      + "Q3 TEXT not null, " 			 // FSD
      + "Q4 DOUBLE not null, "		     // Latency
      + "Q5 INTEGER not null, "			 // Last Latency
      + "Q6 TEXT not null, "			 // stringEvent
      + "T1 TEXT not null, "			 // tt0
      + "T2 TEXT not null, "			 // tt1
      + "T3 INTEGER not null, "			 // tt2
      + "T4 INTEGER not null, "			 // tt3
      + "T5 INTEGER not null, "			 // tt4
      + "T6 INTEGER not null, "			 // appStartCounter
      + "T10 TEXT not null, "			 // timeStrZone
      + "CD INTEGER not null, "			 // DTS
      + "TQ11 TEXT not null, "			 // utcTime
      + "TQ13 INTEGER not null, "		 // qos Cycle
      + "TQ14 DOUBLE not null, "		 // Upload Rate
      + "TQ15 DOUBLE not null, "	         // Download Rate
      + "TQ16 INTEGER not null, "		 // normalizedBytesUp
      + "TQ17 INTEGER not null, "		 // normalizedBytesDown
      + "TQ18 INTEGER not null, "		 // QoS TEST - 0 InSucces - 1 Success
      + "TQ19 INTEGER not null, "		 // packetError
      + "TQ20 INTEGER not null, "		 // jitter
      + "TQ21 INTEGER not null, "		 // ntotal
      + "TQ22 INTEGER not null, "		 // medSize
      + "TQ23 INTEGER not null, "		 // jitter bad
      + "TQ24 INTEGER not null, "		 // jitter good
      + "TQ25 INTEGER not null, "		 // lostBad
      + "TQ26 INTEGER not null, "		 // LostGood
      + "TQ27 INTEGER not null, "		 // lostType
      + "TQ28 INTEGER not null, "		 // totalTime
      + "TQ29 TEXT not null, "	         // server time start
      + "TQ30 TEXT not null, "		 // server time stop
      + "TQ31 TEXT not null, "		 // server rate download
      + "TQ32 INTEGER not null, "		 //ip duration
      + "TQ33 INTEGER not null, "		 // serverDownloadDuration
      + "TQ34 TEXT not null, "			 // serverSize
      + "TQ35 INTEGER not null, "		 // serverID
      + "TQ36 INTEGER not null, "		 // latencyDuration
      + "TQ37 INTEGER not null, "		 // portDurationUp
      + "TQ38 INTEGER not null, "		 // portDurationDown
      + "TQ39 INTEGER not null, "		 // dnsDuration
      + "TQ40 INTEGER not null, "		 // downloadDuration
      + "TQ41 TEXT not null, "			 // ipInfo
      + "TQ42 INTEGER not null, "		 //repeaterNext
      + "TQ43 INTEGER not null, "		 //IPdelayUp
      + "TQ44 INTEGER not null, "		 //IPdelayDown
      + "TQ45 INTEGER not null, "		 //DNSdelay
      + "TQ46 INTEGER not null, "		 //TCPdelayUP
      + "TQ47 INTEGER not null, "		 //TCPdelayDown
      + "TQ48 TEXT not null, "			 //socketOpen
      + "TQ49 TEXT not null, "			 //qosBegin
      + "TQ50 TEXT not null, "			 //upDurStr
      + "TQ51 TEXT not null, "			 //downDurStr
      + "TQ52 INTEGER not null, "		 //IpduringCCFail
      + "TQ53 INTEGER not null, "		 //UpduringCCFail
      + "TQ54 INTEGER not null, "		 //DownduringCCFail
      + "TQ55 TEXT not null, "			 //normalizedDownStr
      + "TQ56 INTEGER not null, "		 //totalTimeOfThrough
      + "TQ57 INTEGER not null, "		 //TQ57 packets retrans Up
      + "TQ58 INTEGER not null, "		 //TQ58 packets sent Up
      + "TQ59 INTEGER not null, "		 //TQ59 packets ret Down
      + "TQ60 INTEGER not null, "		 //TQ60 packets sent Down
      + "TQ61 INTEGER not null, "		 //TQ61 socketConTime
      + "TQ62 INTEGER not null, "		 //totalHops
      + "TQ63 INTEGER not null, "		 //sizeOfLastPacketUP
      + "TQ64 INTEGER not null, "		 //bytesOut
      + "TQ65 INTEGER not null, "		 //bytesIn
      + "TQ66 INTEGER not null, "		 //packetsOut
      + "TQ67 INTEGER not null, "		 //packetsIn
      + "TQ68 INTEGER not null, "		 //error
      + "TQ69 INTEGER not null, "		 //available
      + "TQ70 INTEGER not null, "		 //downloadSize
      + "TQ71 INTEGER not null, "		 //downloadSpeed
      + "TQ72 INTEGER not null, "		 //downloadSpeedByte
      + "TQ73 INTEGER not null, "		 //macAddTimor
      + "TQ74 INTEGER not null, "		 //runOnce
      + "TQ75 INTEGER not null, "		 //lastPort
      + "TQ76 INTEGER not null, "		 //multiPort
      + "TQ77 INTEGER not null, "		 //typeOfScanCode
      + "TQ78 INTEGER not null, "		 //networkCategory
      + "TQ79 INTEGER not null, "		 //sizeObtainedUDP
      + "TQ80 INTEGER not null, "		 //totalTimeQOS
      + "TQ81 DOUBLE not null, "		 	 //hopPercentageLoss
      + "TQ82 INTEGER not null, "		 //lengthPayloadUDP
      + "TQ83 TEXT not null, "			 //raKey
      + "TQ84 INTEGER not null, "		 //bytesUp
      + "TQ85 INTEGER not null, "		 //meanJitter
      + "TQ86 INTEGER not null, "		 //packetsSent
      + "TQ87 INTEGER not null, "		 //packetsLost
      + "TQ88 TEXT not null, "			 //jitterUP
      + "TQ89 TEXT not null, "			 //meanJitUP
      + "TQ90 TEXT not null, "			 //meanJitDown
      + "TQ91 INTEGER not null, "		 //jitterExact
      + "TQ92 DOUBLE not null, "		 	 //uploadRateNormal
      + "TQ93 DOUBLE not null, "		 	 //downloadRateNormal
      + "TQ94 TEXT not null, "			 //normalizedUploadStr
      + "TQ95 INTEGER not null, "		 //sizeX
      + "TQ96 INTEGER not null, "		 //period
      + "TQ97 TEXT not null, "			 //hugServer
      + "TQ98 INTEGER not null, "		 //port
      + "TQ99 INTEGER not null, "		 //Qos Server ID
      + "TQ100 INTEGER not null, "		 //TTD_ swap
      + "TQ101 INTEGER not null, "		 //currentCycle
      + "TQ102 INTEGER not null, "		 //time_
      + "TQ103 TEXT not null, "			 //lostInformation
      + "TQ104 TEXT not null, "			 //lostWhenSendByte
      + "TQ105 TEXT not null, "			 //headerLoss
      + "TQ106 INTEGER not null, "		 //port_gen
      + "TQ107 INTEGER not null, "		 //fail
      + "TQ108 INTEGER not null, "		 //voipType
      + "TQ109 INTEGER not null, "		 //errorCode
      + "TQ110 TEXT not null, "			 //busy_
      + "TQ111 INTEGER not null, "		 //callduration
      + "TQ112 INTEGER not null, "		 //currentGrade
      + "TQ113 INTEGER not null, "		 //dropSI
      + "TQ114 INTEGER not null, "		 //idleSI
      + "TQ115 INTEGER not null, "		 //verySatisfied
      + "TQ116 INTEGER not null, "		 //Tier1_CallFailure
      + "TQ117 TEXT not null, "			 //Tier1_tester
      + "TQ118 TEXT not null,"			 //Tier1_suspectedTechType
      + "TQ119 TEXT not null, "			 //Tier1_prodGrade
      + "TQ120 TEXT not null, "			 //Tier1_degradedGrade
      + "TQ121 TEXT not null, "			 //Tier1_cellTower
      + "TQ122 INTEGER not null, "		 //countUp
      + "TQ123 INTEGER not null, "		 //countDown
      + "TQ124 INTEGER not null, "		 //Voip_Duration
      + "TQ125 INTEGER not null, "		 //Voip_IndexUp
      + "TQ126 TEXT not null, "			 //time_VoiceQuality
      + "TQ127 TEXT not null, "			 //voiceQuality_VoiceQuality
      + "TQ128 TEXT not null, "			 //ECTS_VoiceQuality
      + "TQ129 INTEGER not null, "		 //normalizedUp
      + "TQ130 INTEGER not null, "		 //throughUp
      + "TQ131 INTEGER not null, "		 //gotQuickTest
      + "TQ132 INTEGER not null, "		 //completed
      + "TQ133 INTEGER not null, "		 //Tester
      + "TQ134 TEXT not null, "			 //cellTowerSM
      + "TQ135 TEXT not null, "			 //location_StressTest
      + "TQ136 INTEGER not null, "		 //Tier2_servedTechType
      + "TQ137 INTEGER not null, "		 //Tier2_preferredTechType
      + "TQ138 TEXT not null, "			 //Tier2_servedFreq
      + "TQ139 TEXT not null, "			 //Tier2_pionProcList
      + "TQ140 TEXT not null )"			 //Tier2_qualityListGrade
      ;

  static final String DATABASE_CREATE_WIFI = "CREATE TABLE IF NOT EXISTS "
      + DATABASE_TABLE_WIFI + " (_id INTEGER PRIMARY KEY autoincrement, "
      + "TIMESTAMP INTEGER not null, "                 // timeStamp
      + "BSSID TEXT not null, "			 // BSSID
      + "SSID TEXT not null, "			 // SSID
      + "RSSI INTEGER not null, " 		         // RSSI
      + "FREQUENCY INTEGER not null, "			 // FREQUENCY
      + "LOCATION TEXT not null, "		         // LOCATION
      + "CAPABILITIES TEXT not null, "		 // CAPABILITIES
      + "TWV1 INTEGER not null, "			 // availableMemory
      + "TWV2 INTEGER not null, "			 // timeZone
      + "TWV3 INTEGER not null, "			 // batteryLevel
      + "TWV4 INTEGER not null, "			 // DTS
      + "TWV5 TEXT not null )"               // Additional information
      ;

  /**
   * This table and VTable share many measurements in a different column order. For example, player
   * is TVA4 here but TV11 in VTable, and bufferPct is TVA6 here but TV12 there. Code that copies
   * between them has to map columns by meaning, not by position. TVA6 is the only DOUBLE column
   * here.
   */
  static final String DATABASE_CREATE_VIDEO_ABR = "CREATE TABLE IF NOT EXISTS "
      + DATABASE_TABLE_VIDEO_ABR + " (_id INTEGER PRIMARY KEY autoincrement, "
      + "TVA0 INTEGER not null, "                 // successFail
      + "TVA1 INTEGER not null, "			 // unstableCount
      + "TVA2 INTEGER not null, "			 // JAVA executions
      + "TVA3 INTEGER not null, " 		         // compareValue
      + "TVA4 TEXT not null, "			 	 // player
      + "TVA5 INTEGER not null, "		         // playTime
      + "TVA6 DOUBLE not null, "		         // bufferPct
      + "TVA7 INTEGER not null, "                 // JAVA execution error
      + "TVA8 INTEGER not null, "			 // timeToInitualize
      + "TVA9 INTEGER not null, "			 // startStallCounter
      + "TVA10 INTEGER not null, "		         // startStallMsecTotal
      + "TVA11 INTEGER not null, "		         // midStallCounter
      + "TVA12 INTEGER not null, "		     // midStallMsecTotal
      + "TVA13 TEXT not null, "			 	 // timeList
      + "TVA14 TEXT not null, "		     // bpsList
      + "TVA15 TEXT not null, " 			 // fpsList
      + "TVA16 INTEGER not null, "			// avgPlayTimeStart
      + "TVA17 INTEGER not null, "			// avgStallTimeStart
      + "TVA18 INTEGER not null, "			// startStallPerMSec
      + "TVA19 TEXT not null, "            // abrSwitchList
      + "TVA20 INTEGER not null, "			// avgWaitTimeStart
      + "TVA21 INTEGER not null, "			// totalPlayTime
      + "TVA22 INTEGER not null, "			// avgPlayTimeMid
      + "TVA23 INTEGER not null, "			// avgStallTimeMid
      + "TVA24 INTEGER not null, "			// avgWaitTimeMid
      + "TVA25 INTEGER not null, "			// midStallPerMsec
      + "TVA26 INTEGER not null, "			// totalStallTime
      + "TVA27 TEXT not null )"			    // stallTimeList
      ;

  /**
   * QoSIDStart and QoSIDEnd are plain INTEGER columns with no constraint tying them to QoS _id
   * values. The last several columns have no space after their comma, which SQLite accepts.
   */
  static final String DATABASE_CREATE_VIDEO = "CREATE TABLE IF NOT EXISTS "
      + DATABASE_TABLE_VIDEO + " (_id INTEGER PRIMARY KEY autoincrement, "
      + "QoSIDStart INTEGER not null, "                 // QoSIDStart
      + "QoSIDEnd INTEGER not null, "			 // QoSIDEnd
      + "TV0 INTEGER not null, "			 // successFail
      + "TV1 INTEGER not null, " 		         // unstableCount
      + "TV2 INTEGER not null, "			 // JAVA executions
      + "TV3 INTEGER not null, "		         // compareValue
      + "TV4 INTEGER not null, "        // JAVA execution error
      + "TV5 INTEGER not null, "        // playTime
      + "TV6 INTEGER not null, "        // timeToInitualize
      + "TV7 INTEGER not null, "        // startStallCounter
      + "TV8 INTEGER not null, "        // startStallMsecTotal
      + "TV9 INTEGER not null, "        // midStallCounter
      + "TV10 INTEGER not null, "       // midStallMsecTotal
      + "TV11 TEXT not null, "			 	 // player
      + "TV12 DOUBLE not null, "		     // bufferPct
      + "TV13 TEXT not null, "			 	 // timeList
      + "TV14 TEXT not null, "		     // bpsList
      + "TV15 TEXT not null, "			 	 // fpsList
      + "TV16 INTEGER not null,"			  // avgPlayTimeStart
      + "TV17 INTEGER not null,"			  // avgStallTimeStart
      + "TV18 INTEGER not null,"			  // startStallPerMSec
      + "TV19 INTEGER not null,"			  // avgWaitTimeStart
      + "TV20 INTEGER not null,"			  // totalPlayTime
      + "TV21 INTEGER not null,"			  // avgPlayTimeMid
      + "TV22 INTEGER not null,"			  // avgStallTimeMid
      + "TV23 INTEGER not null)"			  // avgWaitTimeMid
      ;

  /**
   * Forty-two columns, CV0 to CV41, none nullable and none described here. Their meaning has to be
   * taken from the code that writes them.
   */
  static final String DATABASE_CREATE_SECONDARY_CELL_INFO = "CREATE TABLE IF NOT EXISTS "
      + DATABASE_TABLE_SECONDARY_CELL_INFO + " (_id INTEGER PRIMARY KEY autoincrement, "
      + "CV0 INTEGER not null, "
      + "CV1 INTEGER not null, "
      + "CV2 INTEGER not null, "
      + "CV3 INTEGER not null, "
      + "CV4 INTEGER not null, "
      + "CV5 TEXT not null, "
      + "CV6 TEXT not null, "
      + "CV7 INTEGER not null, "
      + "CV8 INTEGER not null, "
      + "CV9 INTEGER not null, "
      + "CV10 INTEGER not null, "
      + "CV11 INTEGER not null, "
      + "CV12 INTEGER not null, "
      + "CV13 INTEGER not null, "
      + "CV14 INTEGER not null, "
      + "CV15 INTEGER not null, "
      + "CV16 INTEGER not null, "
      + "CV17 INTEGER not null, "
      + "CV18 INTEGER not null, "
      + "CV19 INTEGER not null, "
      + "CV20 INTEGER not null, "
      + "CV21 INTEGER not null, "
      + "CV22 INTEGER not null, "
      + "CV23 INTEGER not null, "
      + "CV24 INTEGER not null, "
      + "CV25 INTEGER not null, "
      + "CV26 INTEGER not null, "
      + "CV27 INTEGER not null, "
      + "CV28 INTEGER not null, "
      + "CV29 INTEGER not null, "
      + "CV30 INTEGER not null, "
      + "CV31 INTEGER not null, "
      + "CV32 TEXT not null, "
      + "CV33 TEXT not null, "
      + "CV34 INTEGER not null, "
      + "CV35 INTEGER not null, "
      + "CV36 INTEGER not null, "
      + "CV37 TEXT not null, "
      + "CV38 INTEGER not null, "
      + "CV39 INTEGER not null, "
      + "CV40 TEXT not null, "
      + "CV41 INTEGER not null )"
      ;

  public TNAT_DB_Tables() {}

  /**
   * Runs one CREATE statement. table is used only for reporting and is not checked against the SQL
   * in type. Never throws: any exception is caught, recorded in errorTable and stack, and returned
   * as false.
   */
  static public boolean createTable(SQLiteDatabase database, String table, String type){
    try {
      database.execSQL(type);
      return true;
    }catch (Exception e){
      // Overwrites any earlier failure, so after several failures only the last table and its
      // stack remain.
      errorTable = table;
      stack = e.getStackTrace();
      TNAT_SDK_Logger.d(TAG,"Error Creating table: "+ errorTable );
      return false;
    }
  }

  /**
   * Creates every table listed in TNAT_DBTABLE_ENUM, in declaration order. A failing table does
   * not stop the loop; the remaining tables are still attempted.
   */
  static public void createTables(SQLiteDatabase database){
    TNAT_SDK_Logger.i(TAG, "Creating DB Tables");
    // Cleared first so that a failure left over from an earlier call is not reported again.
    errorTable = null;
    stack = null;
    TNAT_DBTABLE_ENUM[]  tables =  TNAT_DBTABLE_ENUM.values();
    for(TNAT_DBTABLE_ENUM t : tables){
      String table = t.getTableName();
      String querry = t.getQuery();
      // The return value is ignored here; failures are read back from errorTable after the loop.
      createTable(database, table, querry );
    }
    // Only the last failing table is reported
    if (errorTable != null) TNAT_SDK_Logger.e(TAG,"Error Creating table: "+ errorTable, Arrays.toString(stack) );
  }
}
