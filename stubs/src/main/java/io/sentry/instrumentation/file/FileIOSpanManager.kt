// Stand-in for Sentry's file-IO span manager (io.sentry:sentry), with the callable that runs inside a
// file-IO span.
package io.sentry.instrumentation.file

class FileIOSpanManager {

    interface FileIOCallable {
        fun call(): Any?
    }
}
