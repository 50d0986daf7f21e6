/*
 * Extends TULog's listener so one object both receives log lines and manages their file.
 */
package com.raltatia.sdk.framework;

/**
 * The log handle of one SDK: it takes the SDK's log lines (as the listener of TULog), writes them
 * to its log file and exports that file.
 */
interface TULogger extends TULog.TULoggerListener {
    void concludeLogs();

    void exportAndClearLogs();
}
