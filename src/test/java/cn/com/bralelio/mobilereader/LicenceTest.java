/*
 * Checks how the helper reacts to the licence check that starts when it is built. A refusal from
 * the local LicenceServer must be posted as a 999 message and must blank the stored decode
 * settings. An unreachable server must post the retry message.
 */
package cn.com.bralelio.mobilereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import cn.com.bralelio.mobilereader.mediator.ShareReferenceSaver;
import cn.com.bralelio.mobilereader.stub.LicenceServer;

import org.junit.After;
import org.junit.Test;

public class LicenceTest extends ReaderTestBase {

    /**
     * System properties are shared by the whole JVM and would otherwise reach later tests.
     */
    @After
    public void dropProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void refusedLicenceIsPostedAndEmptiesSettings() throws Exception {
        try (LicenceServer licence = new LicenceServer()) {
            licence.proxyTo();
            // Built again so its licence request is made while the server is running.
            buildHelper();
            awaitMessage("999 授权码无效");
        }

        assertTrue(messages.contains("999 授权码无效"));
        SharedPreferences settings = app.getSharedPreferences(ShareReferenceSaver.PREFERENCES_NAME, 0);
        // Each setting is stored as empty, not removed; a removed key would give the null default.
        assertEquals("", settings.getString("nfc_ip", null));
        assertEquals("", settings.getString("nfc_port", null));
        assertEquals("", settings.getString("nfc_deviceId", null));
    }

    @Test
    public void unreachableLicenceServerIsPosted() throws Exception {
        // Points HTTP at a port nobody listens on, so the connection is refused rather than timing
        // out.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        buildHelper();
        awaitMessage("999 授权码校验出现问题，请重试");

        assertTrue(messages.contains("999 授权码校验出现问题，请重试"));
    }
}
