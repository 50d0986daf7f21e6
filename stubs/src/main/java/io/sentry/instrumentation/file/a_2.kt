// Stand-in for Sentry's file-IO callable (renamed a_2), run inside a file-IO span.
package io.sentry.instrumentation.file

interface a_2 {
    fun call(): Any?
}
