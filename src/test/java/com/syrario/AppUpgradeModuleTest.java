/*
 * Runs the upgrade module the host registered against a local MockWebServer, whose address is
 * passed through the app.upgradeServerUrl system property before the module is fetched. Each check
 * queues one canned answer and calls checkUpgrade with "8" and "21". It then turns the settled
 * promise into one string, so a resolve and a reject can be compared in a single assertEquals. The
 * tests then read the recorded request's path and query, and the activity the module started.
 */
package com.syrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.calnoren.library.utils.DeviceUtil;
import com.torvenex.MainActivity;
import com.torvenex.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** "AppUpgrade" as the host registers it, asking a MockWebServer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeModuleTest {
    private final MockWebServer server = new MockWebServer();
    private AppUpgradeModule module;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Set before any check runs so that the module's requests reach this server; tearDown
        // clears it so later test classes do not inherit it.
        System.setProperty("app.upgradeServerUrl", "http://127.0.0.1:" + server.getPort());
        Robolectric.buildActivity(MainActivity.class).setup(); // the module's current activity
        module = TestHost.module("AppUpgrade");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("app.upgradeServerUrl");
        server.shutdown();
    }

    /** Calls checkUpgrade("8", "21") against the given answer; returns how the promise settled. */
    private String check(String answer) throws Exception {
        server.enqueue(new MockResponse().setBody(answer));
        TestHost.TestPromise promise = new TestHost.TestPromise();
        module.checkUpgrade("8", "21", promise);
        promise.await();
        // A null code means resolve was called: resolving "2.0.1" gives "resolve 2.0.1", while
        // reject("101", "parse json error.") gives "101 parse json error.".
        return promise.code == null ? "resolve " + promise.value : promise.code + " " + promise.message;
    }

    @Test
    public void checkUpgradeSendsTheAppAndDeviceAndOpensTheUpgradeScreen() throws Exception {
        assertEquals("resolve 2.0.1", check("{\"data\":{\"needUpdate\":true,\"latestVersion\":\"2.0.1\","
                + "\"downloadUrl\":\"http://127.0.0.1/zhouyi.apk\",\"description\":\"fixes\"}}"));

        HttpUrl url = server.takeRequest().getRequestUrl();
        assertEquals("/patch-facade/api/full_update", url.encodedPath());
        assertEquals("zhouyi-android", url.queryParameter("appUid"));
        assertEquals("1cddf9ce5e602752a0ca2c06c3697788", url.queryParameter("token")); // md5 of id_secret
        assertEquals("8", url.queryParameter("tag"));
        // The alias joins both checkUpgrade arguments with an underscore: "8" and "21" give
        // "8_21".
        assertEquals("8_21", url.queryParameter("alias"));
        assertEquals("android", url.queryParameter("platform"));
        assertEquals(Build.VERSION.RELEASE, url.queryParameter("osVersion"));
        assertEquals(Build.MODEL, url.queryParameter("model"));
        assertEquals(DeviceUtil.getAppUniqueUUID(), url.queryParameter("deviceId"));
        // The channel key is left out of the query entirely, not sent empty.
        assertFalse(url.queryParameterNames().contains("channel"));
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.galdevan.zhouyi", 0);
        assertEquals(app.versionName, url.queryParameter("versionName")); // from the manifest
        assertEquals("" + app.getLongVersionCode(), url.queryParameter("versionCode"));

        // A positive answer also starts the upgrade screen, with the fields of data copied into
        // extras and a fixed title added.
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullUpdateActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("2.0.1", screen.getStringExtra("latestVersion"));
        assertEquals("http://127.0.0.1/zhouyi.apk", screen.getStringExtra("downloadUrl"));
        assertEquals("版本更新", screen.getStringExtra("title"));
        assertEquals("fixes", screen.getStringExtra("description"));
    }

    @Test
    public void noUpdateNoDataAndBadJsonReject101() throws Exception {
        // Three answers each reject with code 101 and their own message: needUpdate false, no data
        // object, and a body that is not JSON.
        assertEquals("101 do not need update.", check("{\"data\":{\"needUpdate\":false}}"));
        assertEquals("101 response data is null.", check("{\"code\":0}"));
        assertEquals("101 parse json error.", check("<html>"));
        // None of the rejecting answers may open the upgrade screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        server.shutdown(); // the check cannot reach the server
        // With nothing listening, the request itself fails. The module must still reject with 101
        // rather than leave the promise pending, which await would report after ten seconds.
        TestHost.TestPromise promise = new TestHost.TestPromise();
        module.checkUpgrade("8", "21", promise);
        assertEquals("101", promise.await().code);
    }
}
