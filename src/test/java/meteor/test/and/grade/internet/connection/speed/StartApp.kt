/*
 * Runs the app start as a one-off Robolectric test that prints what it finds and saves a picture
 * of the first screen. The class hook starts the refusing registration server before the
 * application is created. The test waits for the background startup and lists every registered
 * receiver with its actions. It then builds the launcher activity from the manifest's launch
 * intent, draws its decor view into a bitmap and writes that bitmap as a PNG.
 */
package meteor.test.and.grade.internet.connection.speed

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas

import java.io.File

import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

import registrationserver.RefusingRegistrationServer

/**
 * The README's start command (not part of the test suite): Robolectric starts the manifest's
 * application (with the SDK's registration server stand-in), then the launcher activity if the
 * manifest has one, and its window is written to target/start-screen.png. Run with
 * -Drobolectric.logging=stdout to print the log.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        /** The SDK's registration server, which refuses every device. */
        @JvmStatic
        @BeforeClass
        fun startRegistrationServer() {
            RefusingRegistrationServer.start()
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The upgrade receiver is registered and the SDK started on background threads.
        Thread.sleep(2000)
        // Idling the main looper after the sleep runs whatever those threads posted back to it.
        ShadowLooper.idleMainLooper()
        for (receiver in shadowOf(app).registeredReceivers) {
            println("Registered receiver " + receiver.broadcastReceiver.javaClass.name + " for " + receiver.intentFilter.actionsIterator().asSequence().toList())
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // Without a launcher activity there is nothing to draw, so the run ends after the receiver
        // list.
        if (launch == null) {
            println("The manifest has no launcher activity")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch).setup().get()
        ShadowLooper.idleMainLooper()
        val window = activity.window.decorView
        // The bitmap takes the decor view's size after layout, and createBitmap throws if either
        // size is zero.
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        // The path is relative, so the file is written under target in the working directory,
        // which must already exist.
        val file = File("target/start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started " + type.name + "; screenshot " + file.absolutePath)
    }
}
