// Stand-in for Firebase's library version extractor (renamed d_2): the app's version name.
package U3

import android.content.Context

class d_2 {
    fun a(context: Context): String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
