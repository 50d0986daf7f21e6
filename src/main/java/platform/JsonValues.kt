/*
 * A second name for JsonUtils in the json package.
 */
package platform

typealias JsonValues = json.JsonUtils
