/*
 * Buffers each SDK log line in a TULogBuffer and, while console logging is on, also hands errors
 * to t_2.d and warnings to t_2.t. An error-level line calls concludeLogs at once, which appends
 * the lines buffer.extractErrorLog returns to the main log file. exportAndClearLogs concludes
 * first, then uploads and deletes the file, and records in preferences whether an export is still
 * pending. All three methods synchronize on this instance, so buffer reads and file writes from
 * different threads never interleave.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import io.sentry.android.core.t_2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * The file logger of one SDK. The latest messages wait in a TULogBuffer; an error, or concluding
 * the logs, appends them to the main log file under the app's files folder
 * (TULoggerConfig.getMainLogFile). Exporting uploads that file and clears it.
 */
class TULoggerImpl implements TULogger {
    /**
     * Static, so switching it affects every logger in the process; only the t_2 calls depend on
     * it, and buffering happens either way.
     */
    static boolean isConsoleLoggingTurnedOn = true;

    private static final String PENDING_EXPORT_KEY = "sharedPreferencePendingExportLogs";

    private final TULoggerConfig config;
    private final TULogBuffer buffer = new TULogBuffer();

    TULoggerImpl(TULoggerConfig config) {
        this.config = config;
    }

    @Override
    public synchronized void uLog(int logLevel, String tag, String message, Exception exception) {
        if (isConsoleLoggingTurnedOn) {
            if (TUBaseLogCode.isError(logLevel)) {
                t_2.d(tag, message, exception);
            } else if (TUBaseLogCode.isWarning(logLevel)) {
                t_2.t(tag, message, exception);
            }
        }
        // The buffered line is "millis level tag: message"; the exception goes only to the console
        // call, never into the file.
        buffer.addNewLog(System.currentTimeMillis() + " " + logLevel + " " + tag + ": " + message);
        if (TUBaseLogCode.isError(logLevel)) {
            concludeLogs();
        }
    }

    @Override
    public synchronized void concludeLogs() {
        List<String> lines = buffer.extractErrorLog();
        if (lines.isEmpty()) {
            return;
        }
        File logFile = config.getMainLogFile();
        // Creates the folders on the first write; if they still are missing, FileWriter fails with
        // an IOException that is caught below.
        logFile.getParentFile().mkdirs();
        // Append mode, so each conclusion adds to the file instead of replacing earlier lines;
        // try-with-resources closes the writer even when a write fails.
        try (Writer writer = new FileWriter(logFile, true)) {
            for (String line : lines) {
                writer.write(line);
                writer.write('\n');
            }
        } catch (IOException e) {
            t_2.t("TULoggerImpl", "Writing the log file failed", e);
        }
    }

    /**
     * Uploads the log file to the default logging server and deletes it. The upload counts as done
     * once the body is sent, whatever the server answers (a 503 too); only a failed send keeps the
     * file and marks the logs pending for export.
     */
    @Override
    public synchronized void exportAndClearLogs() {
        concludeLogs();
        Context context = config.getContext();
        File logFile = config.getMainLogFile();
        // A missing file counts as exported, so nothing is uploaded and the pending flag is
        // cleared.
        boolean exported = !logFile.exists()
                || TUUploadFile.uploadFile(context, config.getDeploymentKey(), config.getSdkReportingName(), logFile, true);
        if (exported) {
            logFile.delete();
        }
        // Stored as the text "true" or "false", "true" only when an existing file failed to
        // upload.
        TUConfiguration.setValueFromPreferenceKey(context, PENDING_EXPORT_KEY, String.valueOf(!exported));
    }
}
