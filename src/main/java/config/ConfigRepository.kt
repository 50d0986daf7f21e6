package config

/**
 * The config repository: [remoteConfig] holds the current remote configuration.
 */
class ConfigRepository(@JvmField var remoteConfig: RemoteConfig)
