/*
 * Tells whether this process, checked by its own pid and uid, holds a given permission.
 */
package utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

object PermissionHelper {
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
}
