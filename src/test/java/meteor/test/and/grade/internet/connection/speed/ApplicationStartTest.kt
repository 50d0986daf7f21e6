package meteor.test.and.grade.internet.connection.speed

import android.content.Intent

import errors.AlreadyStartedException

import global.GlobalContainer

import meteor.test.and.grade.internet.connection.speed.receiver.AppUpgradedReceiver

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApplicationStartTest {

    @After
    fun stopContainer() {
        GlobalContainer.container = null
    }

    private fun messages(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun startsContainerReceiverAndMainProcessWorkOnce() {
        val app = RuntimeEnvironment.getApplication() as Application
        assertEquals(app, Application.instance)
        assertEquals(36, GlobalContainer.container!!.registry.instances.size)
        assertTrue(messages("Container").single().startsWith("Started 36 definitions in "))
        assertEquals(app, Application.configService.raltaTia.context)

        assertEquals(listOf("Main-process initialization: " + app.packageName), messages("AppInitializer"))
        assertEquals(listOf("Scheduled StartupCallback"), messages("WorkScheduler"))

        val deadline = System.currentTimeMillis() + 5000
        while (shadowOf(app).registeredReceivers.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        val registered = shadowOf(app).registeredReceivers.single()
        assertTrue(registered.broadcastReceiver is AppUpgradedReceiver)
        assertTrue(registered.intentFilter.hasAction(Intent.ACTION_MY_PACKAGE_REPLACED))

        try {
            app.onCreate()
            fail()
        } catch (e: AlreadyStartedException) {
            assertEquals("A Koin Application has already been started", e.message)
        }
    }
}
