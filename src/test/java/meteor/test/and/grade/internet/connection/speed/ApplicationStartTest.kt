/*
 * Checks the whole startup of Application under Robolectric against a registration server that
 * refuses every device. The class-level hooks start that server once and close it after all tests,
 * and each test clears the global container. The test reads the container's definition count, its
 * root scope and the startup logs. It then polls until background work has registered the upgrade
 * receiver and the SDK helper has logged, and finally checks the server's request count and that a
 * second onCreate is refused.
 */
package meteor.test.and.grade.internet.connection.speed

import android.content.Intent

import app.appModule
import app.koin.scope.ScopeRegistry

import data.dataModule

import domain.domainModule

import errors.AlreadyStartedException

import global.GlobalContainer

import meteor.test.and.grade.internet.connection.speed.receiver.AppUpgradedReceiver

import network.networkModule

import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

import registrationserver.RefusingRegistrationServer

import ui.uiModule

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApplicationStartTest {

    companion object {
        private lateinit var registrationServer: RefusingRegistrationServer

        @JvmStatic
        @BeforeClass
        fun startRegistrationServer() {
            registrationServer = RefusingRegistrationServer.start()
        }

        @JvmStatic
        @AfterClass
        fun stopRegistrationServer() {
            registrationServer.close()
        }
    }

    @After
    fun stopContainer() {
        // Clearing the container lets the next Robolectric application start anew; while it is
        // set, a start throws, as the last check shows.
        GlobalContainer.container = null
    }

    private fun messages(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun startsContainerReceiverAndMainProcessWorkOnce() {
        val app = RuntimeEnvironment.getApplication() as Application
        assertEquals(app, Application.instance)
        // The context module's Context and Application, then the five modules' definitions.
        val keys = listOf(appModule, dataModule, networkModule, domainModule, uiModule).flatMap { it.definitions }.map { it.key }
        val count = GlobalContainer.container!!.registry.instances.size
        // Only distinct keys are counted, so a key that repeats across modules counts once, and
        // the context module adds two more.
        assertEquals(2 + keys.toSet().size, count)
        assertTrue(messages("Container").single().startsWith("Started $count definitions in "))
        val scopes = GlobalContainer.container!!.scopeRegistry
        assertEquals(setOf(ScopeRegistry.rootScope), scopes.rootScopes)
        assertEquals(ScopeRegistry.rootScope, scopes.rootScopeInstance.qualifier)
        assertEquals(app, Application.configService.raltaTia.context)

        assertEquals(listOf("Main-process initialization: " + app.packageName), messages("AppInitializer"))
        assertEquals(listOf("Scheduled StartupCallback"), messages("WorkScheduler"))

        // Receiver registration and the SDK helper run off the main thread, so both waits poll
        // every 10 ms up to one shared deadline ten seconds away.
        val deadline = System.currentTimeMillis() + 10000
        while (shadowOf(app).registeredReceivers.none { it.broadcastReceiver is AppUpgradedReceiver } && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        while (messages("TNAT_SDK_Helper").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        // The SDK's thread asked the registration server with the app's key, which it refused.
        assertEquals(1, registrationServer.requestCount())
        assertEquals(listOf("Device registration refused: the SDK does not start"), messages("TNAT_SDK_Helper"))
        val registered = shadowOf(app).registeredReceivers.single { it.broadcastReceiver is AppUpgradedReceiver }
        assertTrue(registered.intentFilter.hasAction(Intent.ACTION_MY_PACKAGE_REPLACED))

        try {
            // A second onCreate must fail because the container from the first start is still set.
            app.onCreate()
            fail()
        } catch (e: AlreadyStartedException) {
            assertEquals("A Koin Application has already been started", e.message)
        }
    }
}
