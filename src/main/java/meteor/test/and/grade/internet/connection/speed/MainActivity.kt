/*
 * Hosts MapAndStatsFragment directly in the window's content view, without a layout file.
 */
package meteor.test.and.grade.internet.connection.speed

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.map.MapAndStatsFragment

/**
 * The launcher activity: it shows the map-and-stats screen.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, MapAndStatsFragment()).commit()
        }
    }
}
