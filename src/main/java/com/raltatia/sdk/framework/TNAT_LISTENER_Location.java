package com.raltatia.sdk.framework;

/**
 * The SDK's location listener under its other name: the last known position is the one that
 * TUGooglePlayLocationServices keeps.
 */
class TNAT_LISTENER_Location extends TUGooglePlayLocationServices<Object> {
}
