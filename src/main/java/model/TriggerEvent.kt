/*
 * Location events come in mandatory and optional pairs for enabling and disabling, alongside
 * screen and network changes.
 */
package model

/**
 * The events that make a trigger check its task.
 */
enum class TriggerEvent {
    LOCATION_EXPIRED,
    LOCATION_HAS_IMPROVED,
    LOCATION_ENABLED_MANDATORY,
    LOCATION_DISABLED_MANDATORY,
    LOCATION_ENABLED_OPTIONAL,
    LOCATION_DISABLED_OPTIONAL,
    SCREEN_ON,
    SCREEN_OFF,
    NETWORK_CHANGED
}
