/*
 * Finds the services package through PackageManager and compares its version code with the minimum
 * required.
 */
package availability

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Play services availability: 0 when the services package is installed at the required version,
 * 1 when it is missing, 2 when it is older.
 */
class AvailabilityChecker {
    fun check(context: Context, minVersion: Int): Int {
        val info = try {
            context.packageManager.getPackageInfo("com.google.android.gms", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return 1
        }
        // API 28 and above use the long version code; version 190000000 against minVersion
        // 200000000 gives 2.
        val version = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
        return if (version < minVersion) 2 else 0
    }
}
