/*
 * One client state built from the client's shared parts; most callbacks do nothing,
 * onConnectionFailed overwrites failure with any result, null included, and disconnect asks every
 * API client to disconnect and always returns true.
 */
package apiinternal

import android.content.Context
import android.os.Bundle
import apicall.ApiCall
import apiclient.ApiDescriptor
import apicommon.ConnectionOutcome
import availability.AvailabilityChecker
import java.util.concurrent.locks.Lock

/**
 * The connecting state: begin() checks that Play services can serve every API client and keeps
 * the first failure.
 */
class ConnectingState(
    private val client: ClientImpl,
    private val clientSettings: Any?,
    private val apiOptionalMap: Any?,
    private val availability: AvailabilityChecker,
    private val clientBuilder: Any?,
    private val lock: Lock,
    private val context: Context
) : ClientState {
    @JvmField
    var failure: ConnectionOutcome? = null

    override fun begin() {
        for (apiClient in client.clients.values) {
            val status = availability.check(context, apiClient.minVersion())
            if (status != 0) {
                failure = ConnectionOutcome(status)
                // Checking stops at the first failing client, so a status of 2 for an old services
                // package leaves later clients unchecked.
                return
            }
        }
    }

    override fun connect() {}

    override fun disconnect(): Boolean {
        for (apiClient in client.clients.values) apiClient.disconnect()
        return true
    }

    /**
     * The call is handed back as is; nothing is queued in this state.
     */
    override fun execute(call: ApiCall): ApiCall = call

    override fun onConnected(bundle: Bundle?) {}

    override fun onConnectionSuspended(cause: Int) {}

    override fun onConnectionFailed(result: ConnectionOutcome?, api: ApiDescriptor?, isOptional: Boolean) {
        failure = result
    }

    override fun reset() {}
}
