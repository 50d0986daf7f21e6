package apiinternal

/**
 * The listener holder of Play services, which the location services also use.
 */
typealias ListenerRegistration = Z1.j_2
