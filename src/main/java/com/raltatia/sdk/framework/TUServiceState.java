/*
 * Wraps a single ServiceState so the parts of one cell snapshot all read the same instance.
 */
package com.raltatia.sdk.framework;

import android.telephony.ServiceState;

/**
 * The telephony service state read once for a cell snapshot.
 */
class TUServiceState {

    private final ServiceState serviceState;

    TUServiceState(ServiceState serviceState) {
        this.serviceState = serviceState;
    }

    ServiceState getServiceState() {
        return serviceState;
    }
}
