/*
 * Static calls that build a ContentInfo.Builder and set its link URI, extras and flags; each
 * setter changes the builder it is given and returns nothing.
 */
package contentinfo

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

/**
 * ContentInfo builder calls (API 31 and above).
 */
object ContentInfoHelper {
    /**
     * clip must not be null, because the !! throws NullPointerException before any builder exists.
     */
    @JvmStatic
    fun newBuilder(clip: ClipData?, source: Int): ContentInfo.Builder = ContentInfo.Builder(clip!!, source)

    @JvmStatic
    fun setLinkUri(builder: ContentInfo.Builder, linkUri: Uri?) {
        builder.setLinkUri(linkUri)
    }

    @JvmStatic
    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) {
        builder.setExtras(extras)
    }

    @JvmStatic
    fun setFlags(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }
}
