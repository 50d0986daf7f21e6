/*
 * A second name for PermissionChecker; code using either name gets the same class.
 */
package permissions

typealias PermissionGate = PermissionChecker
