// Stand-in for Play services' FusedLocationProviderApi.
package com.google.android.gms.location;

/**
 * Declares no methods here, unlike Play services.
 */
public interface FusedLocationProviderApi {
}
