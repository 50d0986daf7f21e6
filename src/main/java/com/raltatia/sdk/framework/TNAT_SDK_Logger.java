/*
 * Short debug, info, warning and error calls that forward a tag and message to the shared SDK log
 * routine, each at the low code of its level's band.
 */
package com.raltatia.sdk.framework;

/**
 * The SDK's internal log calls. Each goes to TULog.utilitiesLog at the matching level, so it
 * reaches the SDK's logger (or the console) like the other SDK log lines.
 */
final class TNAT_SDK_Logger {
    private TNAT_SDK_Logger() {
    }

    static void d(String tag, String message) {
        TULog.utilitiesLog(TUBaseLogCode.DEBUG.low, tag, message, null);
    }

    static void i(String tag, String message) {
        TULog.utilitiesLog(TUBaseLogCode.INFO.low, tag, message, null);
    }

    static void w(String tag, String message) {
        TULog.utilitiesLog(TUBaseLogCode.WARNING.low, tag, message, null);
    }

    /**
     * Details follow the message after one space, so a null details prints as null.
     */
    static void e(String tag, String message, String details) {
        TULog.utilitiesLog(TUBaseLogCode.ERROR.low, tag, message + " " + details, null);
    }

    /**
     * A Throwable that is not an Exception, such as an Error, is wrapped so the log routine still
     * receives it.
     */
    static void e(String tag, String message, Throwable throwable) {
        TULog.utilitiesLog(TUBaseLogCode.ERROR.low, tag, message, throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
    }
}
