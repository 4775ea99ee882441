/*
 * Checks that each of the two widget refresh services, once started, asks a MockWebServer for
 * /widget/amount and sends the stored token as its authorization header. Binding widget id 1 to
 * WidgetProvider gives the services a placed widget to refresh. The token sits in the
 * "calnoren_zhouyi" SPUtils store, which is cleared at the end along with the server shutdown.
 */
package com.torvenex.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import com.blankj.utilcode.util.SPUtils;
import com.galdevan.zhouyi.widget.WidgetProvider;
import com.galdevan.zhouyi.widget.WidgetService;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Both refresh services fetch the placed widget's amount from BASE_URL (127.0.0.1:18080) on start. */
@RunWith(RobolectricTestRunner.class)
public class SingerWidgetServiceTest {

    @Test
    public void everyStartRefreshesThePlacedWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(1, new ComponentName(app, WidgetProvider.class));
        SPUtils.getInstance("calnoren_zhouyi").put("token", "tok");
        MockWebServer server = new MockWebServer();
        // The port is fixed rather than free because the services call a fixed address, so
        // starting fails if another process already holds it.
        server.start(InetAddress.getByName("127.0.0.1"), 18080);
        try {
            for (Class<? extends Service> service : new Class[] {SingerWidgetService.class, WidgetService.class}) {
                // One queued reply per service; the test checks only the request, so the reply can
                // be a plain 500.
                server.enqueue(new MockResponse().setResponseCode(500));
                ServiceController<? extends Service> controller = Robolectric.buildService(service).create();
                controller.startCommand(0, 1);
                // takeRequest returns null if no request arrives within 5 s, and the getPath call
                // below then throws, failing the test.
                RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
                // The service's class name is the assertion message, so a failure says which of
                // the two services missed the request.
                assertEquals(service.getName(), "/widget/amount", request.getPath());
                assertEquals("tok", request.getHeader("authorization"));
                controller.destroy(); // ends the five-minute loop
            }
        } finally {
            server.shutdown();
            SPUtils.getInstance("calnoren_zhouyi").clear();
        }
    }
}
