/*
 * One boolean check per URL string; false means the URL is not loaded.
 */
package net

/** Decides whether a URL may be loaded. */
interface MediaSourceAcceptor {
    fun shouldAccept(url: String): Boolean
}
