/*
 * Tests the Logan native module through TestHost. setUp writes two log entries and flushes them,
 * so a file named by today's date exists before each test. Promises from the module are awaited
 * through TestPromise, whose value, code and message the tests read. Upload posts that file to a
 * MockWebServer with identifying headers. The package's version name and code are set on the
 * shadow package info, and they appear both in the upload headers and in the device info.
 */
package com.galsaro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.calnoren.library.utils.DeviceUtil;
import com.facebook.react.bridge.ReadableMap;
import com.torvenex.TestHost;
import com.torvenex.TestHost.TestPromise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoganModuleTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Log files are named in this yyyy-MM-dd form; Locale.US keeps the digits independent of the
     * default locale.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private GalsaRoModule module;

    @Before
    public void setUp() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Changing the shadow's own PackageInfo makes later package lookups return version 2.3.4
        // and code 57.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "2.3.4";
        info.setLongVersionCode(57);
        module = TestHost.module("Logan");
        // Two entries, of types 1 and 1000; flushing writes them, so the file has content for the
        // size and decryption checks.
        module.logan(1, "a");
        module.logan(1000, "b");
        module.flush();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Long> filesInfo() throws InterruptedException {
        TestPromise p = new TestPromise();
        module.getLogFilesInfo(p);
        // Maps each log file's date to its size in bytes.
        return (Map<String, Long>) p.await().value;
    }

    private TestPromise upload() throws InterruptedException {
        TestPromise p = new TestPromise();
        // Every upload sends today's file, with appId app and unionId u1, to the server's
        // /log/upload.
        module.upload(server.url("/log/upload").toString(), today, "app", "u1", p);
        return p.await();
    }

    @Test
    public void logsFlushesAndUploadsTodaysFile() throws Exception {
        long size = filesInfo().get(today);
        assertTrue(size > 0);
        TestPromise path = new TestPromise();
        module.getUploadFilePath(today, path);
        File file = new File((String) path.await().value);
        assertEquals(today, file.getName());
        // The size reported for today equals the length of the file at the returned path.
        assertEquals(size, file.length());

        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        // On a 200 response, the promise resolves with the response body unchanged.
        assertEquals("{\"code\":0}", upload().value);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/log/upload", request.getPath());
        assertEquals(today, request.getHeader("fileDate"));
        assertEquals("app", request.getHeader("appId"));
        assertEquals("u1", request.getHeader("unionId"));
        assertEquals(DeviceUtil.getAppUniqueUUID(), request.getHeader("deviceId"));
        assertEquals("57", request.getHeader("buildVersion"));
        assertEquals("2.3.4", request.getHeader("appVersion"));
        // Platform is sent as 1, and the build version as the digits of the version code.
        assertEquals("1", request.getHeader("platform"));
        byte[] body = request.getBody().readByteArray();
        // The body is exactly the file's bytes, with no further encoding.
        assertArrayEquals(Files.readAllBytes(file.toPath()), body);

        // the lines are the typed logs, encrypted with LoganUtil's key and IV
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("ENCRYPT_KEY_16__".getBytes(), "AES"),
                new IvParameterSpec("ENCRYPT_IV_16___".getBytes()));
        String[] lines = new String(body, StandardCharsets.UTF_8).split("\n");
        // Each line is Base64 text of AES-CBC ciphertext; the last two lines hold the two entries
        // written in setUp, in the order they were written.
        String last = new String(cipher.doFinal(Base64.getDecoder().decode(lines[lines.length - 1])), StandardCharsets.UTF_8);
        String before = new String(cipher.doFinal(Base64.getDecoder().decode(lines[lines.length - 2])), StandardCharsets.UTF_8);
        // A decrypted entry ends with a tab, its type, another tab and its text, so entry b with
        // type 1000 comes last.
        assertTrue(before, before.endsWith("\t1\ta"));
        assertTrue(last, last.endsWith("\t1000\tb"));
    }

    @Test
    public void uploadRejectsAnotherCodeWithTheBodyAndAFailedConnectionWithItsError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("busy"));
        // A non-200 reply rejects the promise, with the status as the code and the body as the
        // message.
        TestPromise p = upload();
        assertEquals("500", p.code);
        assertEquals("busy", p.message);

        server.shutdown();
        // With the server down the connection fails, and the promise is rejected with code -1 and
        // a message that names the host.
        p = upload();
        assertEquals("-1", p.code);
        assertTrue(p.message, p.message.contains("127.0.0.1"));
    }

    @Test
    public void clearRemovesTheFiles() throws Exception {
        assertTrue(filesInfo().containsKey(today));
        module.clear();
        // Clearing may finish after the call returns, so this waits up to 100 × 20 ms = 2 s for
        // the list to become empty.
        for (int i = 0; i < 100 && !filesInfo().isEmpty(); i++) Thread.sleep(20);
        assertTrue(filesInfo().isEmpty());
    }

    @Test
    public void deviceInfoComesFromThePackage() throws Exception {
        TestPromise p = new TestPromise();
        module.getDeviceInfo(p);
        // The promise resolves with a ReadableMap; read as a HashMap, the build version is the
        // string 57, not a number.
        Map<String, Object> info = ((ReadableMap) p.await().value).toHashMap();
        assertEquals(DeviceUtil.getAppUniqueUUID(), info.get("deviceId"));
        assertEquals("2.3.4", info.get("appVersion"));
        assertEquals("57", info.get("buildVersion"));
    }
}
