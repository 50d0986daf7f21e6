/*
 * Sets the link URI, extras and flags before build makes a ContentInfoWrapper.
 */
package app.adapter

import android.net.Uri
import android.os.Bundle

interface ContentInfoBuilder {
    fun build(): ContentInfoWrapper

    fun setLinkUri(linkUri: Uri?)

    fun setExtras(extras: Bundle?)

    fun setFlags(flags: Int)
}
