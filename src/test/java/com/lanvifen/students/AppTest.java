package com.lanvifen.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvifen.business.application.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.common.config.AppConfig;

/**
 * The manifest's Application starts the app and configures the network; services start
 * once the privacy policy is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void onCreateConfiguresTheAppAndNetworkAndInitServiceAddsTheDevice() {
        GlobalApplication app = GlobalApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(app instanceof App);
        assertEquals("5.1.0", AppConfig.versionCode);
        // initNetwork: the shared request parameters every request carries
        assertEquals("5.1.0", app.params.get("v"));
        assertEquals("Android", app.params.get("os"));
        assertEquals("student", app.params.get("client"));

        // initService (run once the privacy policy is accepted) adds the device to the shared
        // parameters after the module applications are attached
        LocalHosts.apply();
        app.initService();
        assertTrue(app.params.containsKey("osv"));
        assertTrue(app.params.containsKey("driverType"));
    }
}
