/*
 * Read side of received content behind a ContentInfoWrapper, including the platform ContentInfo.
 */
package app.adapter

import android.content.ClipData
import android.view.ContentInfo

interface ContentInfoAccess {
    fun getClip(): ClipData

    fun getSource(): Int

    fun getFlags(): Int

    fun getContentInfo(): ContentInfo
}
