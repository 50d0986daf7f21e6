package data

/**
 * The remote configuration that the config repository holds, under the name the location triggers use.
 */
typealias RemoteConfig = config.RemoteConfig
