/*
 * parseServers reads every array element as a string, keeping their order; parseConfigServers is
 * the same parse, and toJsonArray builds the array back from a list.
 */
package mapper

import org.json.JSONArray

/**
 * Test servers as JSON arrays of their addresses.
 */
class TestServerMapper {
    fun parseServers(array: JSONArray): List<String> = List(array.length()) { array.getString(it) }

    fun parseConfigServers(array: JSONArray): List<String> = parseServers(array)

    fun toJsonArray(servers: List<String>): JSONArray = JSONArray(servers)
}
