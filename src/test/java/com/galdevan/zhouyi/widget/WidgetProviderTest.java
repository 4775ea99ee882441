/*
 * Tests the home-screen widget end to end under Robolectric. Creating a widget through the shadow
 * manager sends the provider its enable and update broadcasts; their HTTP calls land on a
 * MockWebServer, and their RemoteViews are read back as views. A dispatcher serves queued
 * responses for the amount endpoint and an empty JSON object for everything else, and requests()
 * gathers what was sent, by path, while running main-thread callbacks. The token and userInfoStr
 * stored in the calnoren_zhouyi preferences decide what the widget shows. Clicks are checked
 * through the MainActivity intent they start and its type extra.
 */
package com.galdevan.zhouyi.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.compat.Compatibility;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.calnoren.library.utils.DeviceUtil;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.torvenex.MainActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The widget as a launcher drives it: placing it sends the provider its enable and update
 * broadcasts. BASE_URL and SOCKET_SERVER_URL keep their BuildConfig default, where a MockWebServer
 * listens (127.0.0.1:18080). Every PendingIntent is made under Android's own flag check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetProviderTest.ShadowWidgetManager.class, WidgetProviderTest.CheckedPendingIntent.class})
public class WidgetProviderTest {

    /**
     * Robolectric's shadow skips Android's check of a new PendingIntent's flags: this one runs it
     * first. Android enforces its mutability rule only for apps that target S (31) or later.
     */
    @Implements(PendingIntent.class)
    public static class CheckedPendingIntent extends ShadowPendingIntent {
        /**
         * The id of Android's mutability behaviour change, read from a hidden PendingIntent
         * constant so the delegate below can single it out.
         */
        private static final long PENDING_INTENT_EXPLICIT_MUTABILITY_REQUIRED = ReflectionHelpers.<Long>getStaticField(
                PendingIntent.class, "PENDING_INTENT_EXPLICIT_MUTABILITY_REQUIRED");

        @Implementation
        protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
            // The check runs before the shadow builds the PendingIntent, so a flag combination
            // that Android rejects throws here as it would on a device.
            check(context, intent, flags);
            return ShadowPendingIntent.getActivity(context, requestCode, intent, flags);
        }

        @Implementation
        protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
            check(context, intent, flags);
            return ShadowPendingIntent.getBroadcast(context, requestCode, intent, flags);
        }

        private static void check(Context context, Intent intent, int flags) {
            int targetSdk = context.getApplicationInfo().targetSdkVersion;
            // The delegate reports every change as enabled except the mutability rule, which is
            // enabled only when the app's target SDK is S or later; for example, target 30 skips
            // the rule and target 31 enforces it.
            Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
                @Override
                public boolean isChangeEnabled(long changeId) {
                    return changeId != PENDING_INTENT_EXPLICIT_MUTABILITY_REQUIRED || targetSdk >= Build.VERSION_CODES.S;
                }
            });
            try {
                // The hidden checkPendingIntent is reached by reflection, passing the flags,
                // intent and context, with false as its last argument.
                ReflectionHelpers.callStaticMethod(PendingIntent.class, "checkPendingIntent",
                        ClassParameter.from(int.class, flags), ClassParameter.from(Intent.class, intent),
                        ClassParameter.from(Context.class, context), ClassParameter.from(boolean.class, false));
            } finally {
                // The delegate is global, so it is cleared even when the check throws, which
                // leaves later compat checks unaffected.
                Compatibility.clearBehaviorChangeDelegate();
            }
        }
    }

    /** Robolectric's shadow lacks the update by provider: the system applies it to every placed id. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // The ids come from the same shadow, so views pushed by provider reach every widget
            // the test created for it.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    // An amount of 1234567.5 is expected to display as 1,234,567.50, with thousands separators and
    // two decimals; dataTime feeds the update time line.
    private static final String AMOUNT = "{\"data\":{\"amount\":\"1234567.5\",\"dataTime\":\"10:30\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final MockWebServer server = new MockWebServer();
    // A concurrent queue, because the dispatcher polls it on the server's thread while the test
    // thread adds to it.
    private final Queue<MockResponse> amounts = new ConcurrentLinkedQueue<>();

    @Before
    public void setUp() throws IOException {
        prefs().clear();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Each amount request takes the next queued response in order; once the queue is
                // empty, and for any other path, the body is {}.
                MockResponse amount = request.getPath().equals("/widget/amount") ? amounts.poll() : null;
                return amount != null ? amount : new MockResponse().setBody("{}");
            }
        });
        // A fixed address and port, because the app's default base URLs point there and not at a
        // random MockWebServer port.
        server.start(InetAddress.getByName("127.0.0.1"), 18080);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        prefs().clear();
    }

    @Test
    public void placedWidgetShowsTheAmountOpensTheAppAndReports() throws Exception {
        prefs().put("token", "tok");
        amounts.add(new MockResponse().setBody(AMOUNT));
        // Creating the widget sends the enable and update broadcasts, which trigger the install
        // report, the amount fetch and the redraw's update report.
        int id = widgets.createWidget(WidgetProvider.class, R.layout.layout_widget);

        // The three requests may arrive in any order, so they are compared as a set of paths.
        Map<String, RecordedRequest> sent = requests(3);
        assertEquals(paths("/widget/install", "/widget/amount", "/widget/update"), sent.keySet());
        RecordedRequest amount = sent.get("/widget/amount");
        assertEquals("GET", amount.getMethod());
        assertEquals("tok", amount.getHeader("authorization"));
        assertEquals("zy-app", amount.getHeader("zp-sys-name"));
        String install = sent.get("/widget/install").getBody().readUtf8();
        // The install report is a form body that starts with the widget name and then carries the
        // version code, the device id from DeviceUtil, platform android, osVersion 35 and the
        // model.
        assertTrue(install, install.startsWith("name=singer-widget&versionCode=")
                && install.contains("&deviceId=" + DeviceUtil.getAppUniqueID() + "&platform=android&osVersion=35&model="));
        assertEquals("tok", sent.get("/widget/update").getHeader("authorization"));

        View view = widgets.getViewFor(id);
        assertEquals("1,234,567.50", text(view, R.id.widget_order_amount));
        assertEquals("更新时间:10:30", text(view, R.id.widget_update_time));
        assertEquals(View.GONE, view.findViewById(R.id.widget_login).getVisibility());
        // Every button, refresh included, opens MainActivity; the type extra says which page it
        // asks for.
        assertEquals("refresh", click(view, R.id.widget_refresh));
        assertEquals("Home", click(view, R.id.widget_launcher));
        assertEquals("DailyReport", click(view, R.id.widget_daily));
        assertEquals("DynamicScreen", click(view, R.id.widget_dynamic));
        assertEquals("ConsumerReceivableList", click(view, R.id.widget_debt));
        assertEquals("StaffSalesSummaryList", click(view, R.id.widget_sales));

        // Removing the widget sends an uninstall report that carries only the name and the device
        // id.
        delete(id);
        assertEquals("name=singer-widget&deviceId=" + DeviceUtil.getAppUniqueID(),
                requests(1).get("/widget/uninstall").getBody().readUtf8());
    }

    @Test
    public void withoutTokenTheLoginWidgetShowsAndNothingIsFetchedOrReported() throws Exception {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.layout_widget);
        // No token is stored, so no amount is fetched, and a single idle is enough to draw the
        // widget.
        shadowOf(getMainLooper()).idle();
        View view = widgets.getViewFor(id);
        assertEquals("未登录看不到数据哦～", text(view, R.id.widget_update_time));
        assertEquals(View.GONE, view.findViewById(R.id.widget_order_amount).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_login).getVisibility());
        // The login button still opens MainActivity, but without a type extra.
        assertNull(click(view, R.id.widget_login));

        delete(id);
        // only the redraw's report: no amount request, no install or uninstall report
        assertEquals(paths("/widget/update"), requests(1).keySet());
    }

    @Test
    public void aButtonOpensTheAppOnItsPageAndTheRunningAppGetsWeChatsPageAsAnEvent() {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.layout_widget);
        shadowOf(getMainLooper()).idle();
        // The click starts MainActivity with the daily type, and that intent is then used to build
        // and set up the activity.
        widgets.getViewFor(id).findViewById(R.id.widget_daily).performClick();
        // Cleared before the activity starts, so jsCall sees only the calls this activity makes.
        ReactContext.JS_CALLS.clear();
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        List<Object> run = jsCall("runApplication");
        // runApplication's arguments carry the app key at index 1 and the launch props at index 2;
        // the props' type is the page the button chose.
        assertEquals("zhouyi", run.get(1));
        assertEquals("DailyReport", ((WritableMap) run.get(2)).toHashMap().get("type"));

        // A new intent sent to the running activity reaches JS as an onIntentExtras event with
        // both pages, and it also replaces the activity's own intent.
        main.newIntent(new Intent(app, MainActivity.class).putExtra("fromPage", "A").putExtra("toPage", "B"));
        List<Object> emit = jsCall("emit");
        assertEquals("onIntentExtras", emit.get(1));
        HashMap<String, Object> pages = ((WritableMap) emit.get(2)).toHashMap();
        assertEquals(Arrays.asList("A", "B"), Arrays.asList(pages.get("fromPage"), pages.get("toPage")));
        assertEquals("B", main.get().getIntent().getStringExtra("toPage"));
    }

    @Test
    public void only401TurnsTheWidgetToLogin() throws Exception {
        prefs().put("token", "tok");
        amounts.add(new MockResponse().setBody(AMOUNT));
        // Queued in order: placing the widget uses the good amount, the next refresh gets 500, and
        // the one after that gets 401.
        amounts.add(new MockResponse().setResponseCode(500));
        amounts.add(new MockResponse().setResponseCode(401));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.layout_widget);
        // Drains the three placement requests so that later calls see only their own.
        requests(3);

        WidgetHelper.requestWidgetInfo(app);
        // The 500 leaves the widget as it was: there is no update report, and the earlier amount
        // is still shown.
        assertEquals(paths("/widget/amount"), requests(1).keySet());
        assertEquals("1,234,567.50", text(widgets.getViewFor(id), R.id.widget_order_amount));

        WidgetHelper.requestWidgetInfo(app);
        // Only the 401 switches the widget to the login state; that state redraws, so an update
        // report is sent along with the amount request.
        assertEquals(paths("/widget/amount", "/widget/update"), requests(2).keySet());
        View view = widgets.getViewFor(id);
        assertEquals("未登录看不到数据哦～", text(view, R.id.widget_update_time));
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_login).getVisibility());
    }

    @Test
    public void cidAbove10000000OrNoUserInfoGivesTheDynamicButtonElseTheWarningOne() {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.layout_widget);
        // Three cases: no userInfoStr, cid of exactly 10000000, and cid of 10000001. Only the
        // middle case gets the warning button, so the cut-off is strictly above 10000000.
        String[] userInfos = {null, "{\"cid\":10000000}", "{\"cid\":10000001}"};
        String[] titles = {"单据动态", "异常监控", "单据动态"};
        int[] icons = {R.drawable.icon_widget_dynamic, R.drawable.icon_widget_warning, R.drawable.icon_widget_dynamic};
        String[] types = {"DynamicScreen", "Exception", "DynamicScreen"};
        for (int i = 0; i < userInfos.length; i++) {
            if (userInfos[i] != null) {
                prefs().put("userInfoStr", userInfos[i]);
                // Asking for widget info again redraws the widget with the newly stored
                // userInfoStr; the first case keeps the drawing made at placement.
                WidgetHelper.requestWidgetInfo(app);
            }
            shadowOf(getMainLooper()).idle();
            View view = widgets.getViewFor(id);
            assertEquals(titles[i], text(view, R.id.widget_dynamic_title));
            ImageView icon = view.findViewById(R.id.widget_dynamic_icon);
            // The icon is compared by the resource id its drawable was created from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(types[i], click(view, R.id.widget_dynamic));
        }
    }

    @Test
    public void pinRequestAsksTheLauncherOnlyWhileNoWidgetIsPlaced() {
        ComponentName provider = new ComponentName(app, WidgetProvider.class);
        widgets.setRequestPinAppWidgetSupported(true);
        // With pinning supported, the first request places one widget; the second finds a widget
        // already placed and adds none.
        WidgetHelper.requestPinAppWidget(app);
        assertEquals(1, AppWidgetManager.getInstance(app).getAppWidgetIds(provider).length);
        WidgetHelper.requestPinAppWidget(app);
        assertEquals(1, AppWidgetManager.getInstance(app).getAppWidgetIds(provider).length);
    }

    /** Removes the only placed widget: the system says it is deleted, then that none is left. */
    private void delete(int id) {
        // DELETED carries the id; DISABLED follows because this was the last widget, matching the
        // order the system uses.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(app, WidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, WidgetProvider.class));
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for count requests, running main-thread callbacks, then 300 ms for stray ones. */
    private Map<String, RecordedRequest> requests(int count) throws InterruptedException {
        Map<String, RecordedRequest> sent = new LinkedHashMap<>();
        // Ten seconds is the upper bound even if fewer than count requests arrive; the callers'
        // assertions then fail on the result.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idling on each round lets main-thread callbacks run, and those can start the next
            // request.
            shadowOf(getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(50, TimeUnit.MILLISECONDS);
            if (request != null) {
                // The map is keyed by path, so a repeated path replaces the earlier request and
                // counts only once towards count.
                sent.put(request.getPath(), request);
            } else if (sent.size() >= count) {
                // Once count paths are in and a poll comes back empty, the deadline is cut to 300
                // ms from now; Math.min stops later empty polls from pushing it back.
                end = Math.min(end, System.currentTimeMillis() + 300);
            }
        }
        return sent;
    }

    /** The one call to JS of that method since JS_CALLS was cleared. */
    private static List<Object> jsCall(String method) {
        List<Object> found = null;
        for (List<Object> call : ReactContext.JS_CALLS) {
            if (call.get(0).equals(method)) {
                // A second call to the same method fails the test; if there is no call at all, the
                // method returns null.
                assertNull(found);
                found = call;
            }
        }
        return found;
    }

    /** Clicks the view and returns the "type" of the MainActivity it opens. */
    private String click(View root, int id) {
        root.findViewById(id).performClick();
        // If the click started no activity, this is null and the next line throws.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torvenex.MainActivity", started.getComponent().getClassName());
        return started.getStringExtra("type");
    }

    /** The preferences the JS side writes the token and userInfoStr to. */
    private static SPUtils prefs() {
        return SPUtils.getInstance("calnoren_zhouyi");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static HashSet<String> paths(String... paths) {
        return new HashSet<>(Arrays.asList(paths));
    }
}
