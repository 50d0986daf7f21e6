/*
 * Checks the java.vm.version system property once, when the object loads; install rejects an APK
 * that holds classes2.dex.
 */
package multidex

import android.content.Context

import java.io.File
import java.util.zip.ZipFile

/**
 * Secondary dex files of the APK. A VM from version 2.1 on (ART) loads them itself; the manifest's
 * minimum SDK (21) runs only on such VMs.
 */
object MultiDexInstaller {

    val vmMultidexCapable: Boolean = isVmMultidexCapable(System.getProperty("java.vm.version"))

    private fun isVmMultidexCapable(version: String?): Boolean {
        // Only the leading major.minor digits count; a missing or non-numeric version gives false.
        val match = Regex("^(\\d+)\\.(\\d+)").find(version ?: return false) ?: return false
        val major = match.groupValues[1].toInt()
        // For example, 2.1.0 and 3.0 give true, while 1.6.0 and 2.0 give false.
        return major > 2 || (major == 2 && match.groupValues[2].toInt() >= 1)
    }

    /**
     * A VM without multidex support can run only an APK without secondary dex files.
     */
    @Suppress("UNUSED_PARAMETER")
    fun install(context: Context, sourceApk: File, dataDir: File) {
        // use closes the zip even when the check throws.
        ZipFile(sourceApk).use { apk ->
            if (apk.getEntry("classes2.dex") != null) {
                throw IllegalStateException("$sourceApk has secondary dex files, which this VM cannot load")
            }
        }
    }
}
