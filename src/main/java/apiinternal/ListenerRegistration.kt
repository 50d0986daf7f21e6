package apiinternal

/**
 * The listener holder of Play services, which the location services also use.
 */
typealias ListenerRegistration = com.google.android.gms.common.api.internal.ListenerHolder
