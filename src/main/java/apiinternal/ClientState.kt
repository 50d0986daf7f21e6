/*
 * States share one set of lifecycle calls, so the client can swap its current state and call it
 * the same way.
 */
package apiinternal

import android.os.Bundle
import apicall.ApiCall
import apiclient.ApiDescriptor
import apicommon.ConnectionOutcome

/**
 * A state of a Play services API client: disconnected, connecting or connected.
 */
interface ClientState {
    fun begin()

    fun connect()

    fun disconnect(): Boolean

    fun execute(call: ApiCall): ApiCall

    fun onConnected(bundle: Bundle?)

    fun onConnectionSuspended(cause: Int)

    fun onConnectionFailed(result: ConnectionOutcome?, api: ApiDescriptor?, isOptional: Boolean)

    fun reset()
}
