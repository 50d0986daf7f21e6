package permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

class PermissionGate(private val context: Context) {
    fun isGranted(permission: String): Boolean =
        context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
}
