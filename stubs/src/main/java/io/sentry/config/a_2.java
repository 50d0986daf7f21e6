// Stand-in for Sentry's file-stream instrumentation factory (io.sentry:sentry), under the name
// the app's code calls. It wraps a FileInputStream so that reads go through the wrapper.
package io.sentry.config;

import io.sentry.instrumentation.file.d_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class a_2 {
    private a_2() {
    }

    /** Wraps {@code delegate}, which is open on {@code file}. */
    public static d_2 d(File file, FileInputStream delegate) throws IOException {
        return new d_2(delegate);
    }
}
