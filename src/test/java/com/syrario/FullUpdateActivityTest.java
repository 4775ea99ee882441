/*
 * Opens the upgrade screen with an intent whose downloadUrl points at a local MockWebServer
 * serving 64 KiB of the byte 7. It then taps the buttons and checks the views, the activities
 * started, the file left in the app's files directory, and the ordered eventIds emitted to JS as
 * "appUpgradeEvent". The download completes off the main thread, so await polls while idling the
 * main looper, letting posted UI updates and emits run. JS_CALLS is cleared before each test
 * because events() reads the whole list.
 */
package com.syrario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/** The upgrade screen from its intent; the APK comes from a MockWebServer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FullUpdateActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 64 KiB: throttled at 4096 bytes per 100 ms that is 16 chunks, about 1.6 s, long enough to
     * see progress above 0 before the download ends.
     */
    private final byte[] apk = new byte[64 * 1024];

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Arrays.fill(apk, (byte) 7);
        ReactContext.JS_CALLS.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * force becomes the forceUpdate extra, which the tests show decides the second button's label
     * and whether back is ignored.
     */
    private ActivityController<FullUpdateActivity> open(boolean force) {
        Intent intent = new Intent(app, FullUpdateActivity.class).putExtra("latestVersion", "2.0.1")
                .putExtra("downloadUrl", "http://127.0.0.1:" + server.getPort() + "/zhouyi-2.0.1.apk")
                .putExtra("forceUpdate", force).putExtra("description", "fixes");
        return Robolectric.buildActivity(FullUpdateActivity.class, intent).setup();
    }

    private static View view(FullUpdateActivity a, int id) {
        return a.findViewById(id);
    }

    private static String text(FullUpdateActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Keeps only emits named appUpgradeEvent and takes each payload's eventId, in call order, so a
     * test can compare the whole sequence.
     */
    private static List<Object> events() {
        List<Object> ids = new ArrayList<>();
        for (List<Object> call : ReactContext.JS_CALLS) {
            if (call.get(0).equals("emit") && call.get(1).equals("appUpgradeEvent")) {
                ids.add(((ReadableMap) call.get(2)).toHashMap().get("eventId"));
            }
        }
        return ids;
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper each round so callbacks posted from
     * the download thread run before the next check; it fails with "timed out" past the deadline.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void updateDownloadsTheApkAndAsksToInstallIt() throws Exception {
        // The body is exactly the apk bytes, so the saved file can be compared byte for byte
        // below.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        FullUpdateActivity a = open(false).get();
        // The version is shown with a V prefix: the extra "2.0.1" reads "V2.0.1".
        assertEquals("V2.0.1", text(a, R.id.patchsdk_tv_latest_version));
        assertEquals("fixes", text(a, R.id.patchsdk_tv_desc));

        view(a, R.id.patchsdk_btn_update).performClick();
        assertEquals(View.GONE, view(a, R.id.patchsdk_btn_update).getVisibility());
        // Waits for the install intent rather than a fixed time, since it is started only after
        // the whole body has been written.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The content URI's last segment matches the last path segment of downloadUrl and the
        // saved file's name.
        assertEquals("content://com.galdevan.zhouyi.fileProvider/files/zhouyi-2.0.1.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "zhouyi-2.0.1.apk").toPath()));
        assertEquals(100, ((ProgressBar) view(a, R.id.patchsdk_pb)).getProgress());
        assertEquals("立即安装", text(a, R.id.patchsdk_btn_install));
        // Exactly four events, in order: dialog shown, download tapped, download finished, install
        // started.
        assertEquals(Arrays.asList("app_upgrade_dialog_show", "app_upgrade_dialog_download_click",
                "app_upgrade_download_success", "app_upgrade_download_start_install"), events());
    }

    @Test
    public void failedDownloadRestoresTheButtons() throws Exception {
        // The server drops the connection partway through the body, so the failure comes after the
        // download has begun.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        FullUpdateActivity a = open(false).get();
        view(a, R.id.patchsdk_btn_update).performClick();
        // No activity is started on failure, so the test waits for the fail event instead.
        await(() -> events().contains("app_upgrade_download_fail"));

        assertEquals(View.VISIBLE, view(a, R.id.patchsdk_btn_update).getVisibility());
        assertEquals(View.VISIBLE, view(a, R.id.patchsdk_btn_not_update).getVisibility());
        assertEquals(View.GONE, view(a, R.id.patchsdk_pb).getVisibility());
        assertEquals(View.GONE, view(a, R.id.patchsdk_btn_install).getVisibility());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A second attempt gets a 404, which also counts as a failure: a second fail event is
        // emitted and no file is kept.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not found"));
        view(a, R.id.patchsdk_btn_update).performClick();
        // lastIndexOf is greater than indexOf only once a second fail event has been recorded.
        await(() -> events().lastIndexOf("app_upgrade_download_fail") > events().indexOf("app_upgrade_download_fail"));
        assertFalse(new File(app.getFilesDir(), "zhouyi-2.0.1.apk").exists());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void closingTheScreenCancelsTheDownload() throws Exception {
        // At 4096 bytes per 100 ms the body takes about 1.6 s, leaving time to tear the screen
        // down mid-download.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)).throttleBody(4096, 100, TimeUnit.MILLISECONDS));
        ActivityController<FullUpdateActivity> screen = open(false);
        view(screen.get(), R.id.patchsdk_btn_update).performClick();
        await(() -> ((ProgressBar) view(screen.get(), R.id.patchsdk_pb)).getProgress() > 0);

        // Destroying the activity ends the transfer: a fail event follows and no partial file
        // remains.
        screen.pause().stop().destroy();
        await(() -> events().contains("app_upgrade_download_fail"));
        assertFalse(new File(app.getFilesDir(), "zhouyi-2.0.1.apk").exists());
    }

    @Test
    public void notNowClosesTheScreenButAForcedUpdateIgnoresBack() {
        FullUpdateActivity later = open(false).get();
        assertEquals("暂不更新", text(later, R.id.patchsdk_btn_not_update));
        view(later, R.id.patchsdk_btn_not_update).performClick();
        assertTrue(later.isFinishing());
        assertTrue(events().contains("app_upgrade_dialog_delay_click"));

        FullUpdateActivity forced = open(true).get(); // its "退出应用" ends the process: not tapped here
        assertEquals("退出应用", text(forced, R.id.patchsdk_btn_not_update));
        // With forceUpdate true, back is ignored, so the screen does not start finishing.
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
    }
}
