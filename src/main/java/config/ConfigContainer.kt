package config

import org.json.JSONArray
import org.json.JSONObject

/**
 * A fetched remote-config template: parameter values, rollouts metadata and version.
 */
class ConfigContainer(@JvmField val configs: JSONObject, @JvmField val rolloutsMetadata: JSONArray, @JvmField val templateVersion: Long)
