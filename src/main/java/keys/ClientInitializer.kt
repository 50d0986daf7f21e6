/*
 * start returns at once and the SDK call runs on a new unnamed thread, so its result and any
 * exception never reach the caller.
 */
package keys

import android.content.Context

import com.raltatia.sdk.framework.TNAT_SDK_Helper

/**
 * Starts the measurement SDK with a client key: the device is registered by registration id on
 * its own thread, and the SDK starts only if that and the deployment key check pass.
 */
object ClientInitializer {

    fun start(context: Context, clientKey: String) {
        Thread { TNAT_SDK_Helper.initializeWithRegistrationId(context, clientKey) }.start()
    }
}
