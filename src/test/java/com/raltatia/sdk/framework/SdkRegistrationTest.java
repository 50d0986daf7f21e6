package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        assertEquals(1, server.requestCount());
        assertFalse(context.getDatabasePath(TNAT_DB_Tables.DATABASE_NAME).exists());
        assertNull(TULog.getLogger(TNAT_SDK_Helper.SDK_REPORTING_NAME));
    }

    @Test
    public void registrationReturnsTheErrorCodeOnRefusal() {
        assertEquals(T_StaticDefaultValues.getDefaultErrorCodeString(),
                TURegistration.retrieveDeploymentKeyGivenKeyBlocking(context, "api-key", "referrer"));
    }

    @Test
    public void keyFailingTheOfflineCheckIsRemovedWithoutAskingTheServer() {
        TUConfiguration.setCheckedDeploymentKey(context, "abc-def-123");

        assertFalse(TURegistration.isTokenValidBlocking(context, "abc-def-123", true));
        assertFalse(TURegistration.isTokenValidBlocking(context, "no-parts", true));
        assertFalse(TURegistration.isTokenValidBlocking(context, null, true));
        assertNull(TUConfiguration.getValueFromPreferenceKey(context, "DeploymentKey"));
        assertEquals(0, server.requestCount());
    }
}
