// Stand-in for datatransport's CCT backend factory (transport-backend-cct): the backend that the
// manifest registers under the name "cct".
package com.google.android.datatransport.cct;

/**
 * Has no create method, unlike datatransport's CctBackendFactory, which implements BackendFactory.
 */
public class CctBackendFactory {
    public CctBackendFactory() {
    }
}
