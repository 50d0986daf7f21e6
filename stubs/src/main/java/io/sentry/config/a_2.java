// Stand-in for Sentry's file-stream instrumentation factory (io.sentry:sentry), under the name
// the app's code calls. It wraps a FileInputStream so that reads go through the wrapper.
package io.sentry.config;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class a_2 {
    private a_2() {
    }

    /** Wraps {@code delegate}, which is open on {@code file}. */
    public static SentryFileInputStream d(File file, FileInputStream delegate) throws IOException {
        // The file goes unused here; Sentry's stream keeps it to describe its file-IO spans.
        return new SentryFileInputStream(delegate);
    }
}
