/*
 * contentUri and description must not be null, since !! throws NullPointerException, but linkUri
 * may be null.
 */
package inputcontent

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

/**
 * Content committed by an input method (API 25 and above).
 */
class InputContentApi25(contentUri: Uri?, description: ClipDescription?, linkUri: Uri?) {
    @JvmField
    val info = InputContentInfo(contentUri!!, description!!, linkUri)
}
