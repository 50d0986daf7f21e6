// Stand-in for Sentry's instrumented FileInputStream (io.sentry:sentry). Every read, skip and close
// goes to the wrapped stream.
package io.sentry.instrumentation.file;

import java.io.FileInputStream;
import java.io.IOException;

public final class SentryFileInputStream extends FileInputStream {
    private final FileInputStream delegate;
    /** The wrapped stream, read by the app's file-read callable. */
    public final FileInputStream c;

    public SentryFileInputStream(FileInputStream delegate) throws IOException {
        super(delegate.getFD());
        this.delegate = delegate;
        this.c = delegate;
    }

    @Override
    public int read() throws IOException {
        return delegate.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return (Integer) new app.telemetry.tasks.SwitchedTask(4, this, buffer).call();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Reads straight from the delegate; Sentry's stream runs each read inside a file-IO span
        // that counts the bytes.
        return delegate.read(buffer, offset, length);
    }

    @Override
    public long skip(long count) throws IOException {
        return delegate.skip(count);
    }

    @Override
    public int available() throws IOException {
        return delegate.available();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}
