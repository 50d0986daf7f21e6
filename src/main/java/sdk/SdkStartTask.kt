/*
 * A Runnable that starts the SDK helper with the API key when its kind is 7.
 */
package sdk

import android.content.Context

import com.raltatia.sdk.framework.TNAT_SDK_Helper

/**
 * Work run on its own thread; kind 7 starts the measurement SDK with the API key.
 */
class SdkStartTask(private val kind: Int, private val context: Context, private val key: String) : Runnable {

    override fun run() {
        // Any other kind makes run do nothing.
        if (kind == 7) {
            TNAT_SDK_Helper.initializeWithApiKey(context, key)
        }
    }
}
