/*
 * Answers permission questions by asking PermissionHelper about this checker's context, for one
 * permission or for location as a whole.
 */
package permissions

import android.content.Context
import utils.PermissionHelper

/**
 * Answers whether the app holds a runtime permission.
 */
class PermissionChecker(private val context: Context) {
    fun hasPermission(permission: String): Boolean = PermissionHelper.hasPermission(context, permission)

    /**
     * Either fine or coarse location is enough, so this is true when the app holds only coarse.
     */
    fun canRequestLocation(): Boolean =
        hasPermission("android.permission.ACCESS_FINE_LOCATION") || hasPermission("android.permission.ACCESS_COARSE_LOCATION")
}
