/*
 * Keeps a static registry of loggers keyed by SDK reporting name, plus the configuration most
 * recently given to init. init must run before concludeLogs or exportAndClearLogs can reach a
 * logger, because both look up the logger for that stored configuration's name. utilitiesLog is a
 * separate static path that sends messages to a registered listener when there is one, and
 * otherwise to console output only when TULoggerImpl.isConsoleLoggingTurnedOn is set.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import formatting.MessageFormatter;

import io.sentry.android.core.t_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

final class TULog {
    private static TULoggerListener loggerListener = null;

    private TULog() {
    }

    public static void concludeLogs() {
        TULogger logger;
        // Uses the configuration from the latest init call, even one that init rejected, so this
        // does nothing until a valid init has registered a logger under that name.
        if (null != configuration && (logger = getLogger(configuration.getSdkReportingName())) != null) {
            logger.concludeLogs();
        }
    }

    public static void exportAndClearLogs() {
        TULogger logger;
        if (null != configuration && (logger = getLogger(configuration.getSdkReportingName())) != null) {
            logger.exportAndClearLogs();
        }
    }

    public static TULogger getLogger(String reportingName) {
        // Null and empty names never match a registered logger, which mirrors the check in init.
        if (reportingName == null || reportingName.isEmpty()) {
            return null;
        }
        return theLoggers.get(reportingName);
    }

    /**
     * Yields true only when the stored preference text parses as "true", ignoring case; a null
     * context, a missing value or any exception while reading gives false.
     */
    public static boolean getPendingExportLogsPref(Context context) {
        boolean pending = false;
        if (context == null) {
            return false;
        }
        try {
            pending = Boolean.parseBoolean(TUConfiguration.getValueFromPreferenceKey(context, "sharedPreferencePendingExportLogs"));
            return pending;
        } catch (Exception ignored) {
            return pending;
        }
    }

    private static final Map<String, TULogger> theLoggers = new HashMap<>();
    private static TULoggerConfig configuration = null;

    public static TULogger init(TULoggerConfig loggerConfig) {
        // The configuration is stored before it is validated, so a rejected configuration still
        // replaces the one that concludeLogs and exportAndClearLogs use.
        configuration = loggerConfig;
        if (loggerConfig == null || loggerConfig.getSdkReportingName() == null || loggerConfig.getSdkReportingName().isEmpty()) {
            return null;
        }
        String sdkReportingName = loggerConfig.getSdkReportingName();
        // A logger that already exists for this name is kept, so a later config with the same name
        // but other versions or keys does not replace it.
        if (!theLoggers.containsKey(sdkReportingName)) {
            theLoggers.put(sdkReportingName, new TULoggerImpl(loggerConfig));
        }
        return getLogger(sdkReportingName);
    }

    public static void resetLogger() {
        // Only the registry is emptied; the stored configuration and listener stay, so init must
        // run again before concludeLogs or exportAndClearLogs can reach a logger.
        theLoggers.clear();
    }

    public static void setLoggerUtilitiesListener(TULoggerListener listener) {
        loggerListener = listener;
    }

    public static void utilitiesLog(int logLevel, String tag, String message, Exception exc) {
        TULoggerListener listener = loggerListener;
        // A listener takes precedence and receives every level; console output is the fallback
        // only when no listener is set.
        if (listener != null) {
            listener.uLog(logLevel, tag, message, exc);
        } else if (TULoggerImpl.isConsoleLoggingTurnedOn) {
            if (TUBaseLogCode.isError(logLevel)) {
                t_2.d(tag, message, exc);
            } else if (TUBaseLogCode.isWarning(logLevel)) {
                t_2.t(tag, message, exc);
            } else {
                // Levels that are neither error nor warning produce no console output.
                TUBaseLogCode.isInfo(logLevel);
            }
        }
    }

    /** For a Throwable that is not an Exception, the Exception that wraps it is logged. */
    public static void utilitiesLog(int logLevel, String tag, String message, Throwable exc) {
        utilitiesLog(logLevel, tag, message, exc == null || exc instanceof Exception ? (Exception) exc : new Exception(exc));
    }

    public static void warnSystemException(String tag, Exception exc, String message) {
        // DeadSystemException is matched by the text of the class name, so any class whose name
        // contains that text is logged as a warning with its stack trace appended. Every other
        // exception is logged at error level, with a message built by MessageFormatter.
        if (exc.getClass().toString().contains("DeadSystemException")) {
            StringBuilder sb = new StringBuilder();
            sb.append("DeadSystemException thrown: ");
            sb.append(message);
            sb.append(Arrays.toString(exc.getStackTrace()));
            utilitiesLog(TUBaseLogCode.WARNING.low, tag, sb.toString(), exc);
            return;
        }
        utilitiesLog(TUBaseLogCode.ERROR.low, tag, MessageFormatter.buildExceptionMessage(exc, new StringBuilder("Exception thrown: ").append(message)), exc);
    }

    public interface TULoggerListener {
        void uLog(int logLevel, String tag, String message, Exception exception);
    }
}
