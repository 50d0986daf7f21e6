/*
 * Checks that a refused registration leaves the SDK unstarted. A RefusingRegistrationServer is
 * started before each test and closed after it, and the tests count the requests it received and
 * check that no database file or reporting logger appeared. The routes covered are the API-key
 * start, the client-key start whose result arrives as a broadcast, the blocking deployment-key
 * lookup and the offline token check, which must not contact the server at all.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import keys.ClientInitializer;
import registrationserver.RefusingRegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class SdkRegistrationTest {
    private Context context;
    private RefusingRegistrationServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = RefusingRegistrationServer.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void refusedRegistrationStartsNothing() {
        TNAT_SDK_Helper.initializeWithApiKey(context, "api-key");

        // These assertions follow the call directly with no wait, so they rely on the single
        // request having been made by the time initializeWithApiKey returns.
        assertEquals(1, server.requestCount());
        assertFalse(context.getDatabasePath(TNAT_DB_Tables.DATABASE_NAME).exists());
        assertNull(TULog.getLogger(TNAT_SDK_Helper.SDK_REPORTING_NAME));
    }

    @Test
    public void clientKeyRegistrationIsRefusedAndStartsNothing() throws Exception {
        CountDownLatch refused = new CountDownLatch(1);
        TUBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                TUInitialization_Object result = (TUInitialization_Object) intent.getSerializableExtra(TUSDKCallbacks.getDeploymentKeyReceivedSuccessExtra());
                // The latch opens only for a failed result that carries this test's own key, so
                // other broadcasts on the same action do not end the wait.
                if (!result.wasSuccessFull() && "client-key".equals(result.getAPIKey())) {
                    refused.countDown();
                }
            }
        }, new IntentFilter(TUSDKCallbacks.getDeploymentKeyReceivedAction()));

        ClientInitializer.INSTANCE.start(context, "client-key");

        // await returns false after 20 seconds without the broadcast, which fails the test instead
        // of leaving it hanging.
        assertTrue(refused.await(20, TimeUnit.SECONDS));
        assertEquals(1, server.requestCount());
        assertFalse(context.getDatabasePath(TNAT_DB_Tables.DATABASE_NAME).exists());
        assertNull(TULog.getLogger(TNAT_SDK_Helper.SDK_REPORTING_NAME));
    }

    @Test
    public void registrationReturnsTheErrorCodeOnRefusal() {
        // On refusal the blocking lookup returns the default error code as a string rather than a
        // key.
        assertEquals(T_StaticDefaultValues.getDefaultErrorCodeString(),
                TURegistration.retrieveDeploymentKeyGivenKeyBlocking(context, "api-key", "referrer"));
    }

    @Test
    public void keyFailingTheOfflineCheckIsRemovedWithoutAskingTheServer() {
        TUConfiguration.setCheckedDeploymentKey(context, "abc-def-123");

        // The stored key, a second malformed key and null are all rejected; the stored key is then
        // removed from preferences, and the zero request count shows the check never reached the
        // server.
        assertFalse(TURegistration.isTokenValidBlocking(context, "abc-def-123", true));
        assertFalse(TURegistration.isTokenValidBlocking(context, "no-parts", true));
        assertFalse(TURegistration.isTokenValidBlocking(context, null, true));
        assertNull(TUConfiguration.getValueFromPreferenceKey(context, "DeploymentKey"));
        assertEquals(0, server.requestCount());
    }
}
