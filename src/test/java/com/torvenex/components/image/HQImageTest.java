/*
 * Builds HQImage views through the view manager the host registered, and serves small solid-colour
 * PNGs from a local MockWebServer. A pixel read from the shown bitmap tells which response reached
 * the view. Loads complete off the main thread, so await idles the main looper between polls.
 * ReactContext.JS_CALLS records what native code sends to JS, and it must stay empty until the
 * refresh command.
 */
package com.torvenex.components.image;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.torvenex.MainActivity;
import com.torvenex.viewmanager.HQImageViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * JS's "HQImage" as the host makes it: src loads the picture over HTTP, resizeMode picks the
 * scale type, the refresh command loads it again and tells JS.
 */
@RunWith(RobolectricTestRunner.class)
public class HQImageTest {

    /**
     * Filled in by newView from the host's list, so it is null until newView runs.
     */
    private HQImageViewManager manager;

    @Test
    public void showsTheServedPictureAndRefreshesOnCommand() throws Exception {
        MockWebServer server = new MockWebServer();
        // Queued answers are served in order: the first load gets red, the refresh gets blue,
        // which is how the test tells the two loads apart.
        server.enqueue(png(Color.RED));
        server.enqueue(png(Color.BLUE));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HQImage view = newView();
        ReactContext.JS_CALLS.clear();

        manager.setSrc(view, server.url("/a.png").toString());
        manager.setResizeMode(view, "contain");
        await(() -> view.getDrawable() != null);
        assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1));
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
        assertTrue(ReactContext.JS_CALLS.isEmpty());

        // Command "201" loads the current src again, then sends a receiveEvent named onRefresh for
        // the view's tag.
        manager.receiveCommand(view, "201", null);
        await(() -> !ReactContext.JS_CALLS.isEmpty());
        assertEquals(Color.BLUE, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1));
        // Tag 7 is the one newView passes to createView.
        assertEquals(Arrays.asList("receiveEvent", 7, "onRefresh"), ReactContext.JS_CALLS.get(0).subList(0, 3));
        // Two recorded requests for the same path show that the refresh fetched the picture again.
        assertEquals("/a.png", server.takeRequest().getPath());
        assertEquals("/a.png", server.takeRequest().getPath());
        server.shutdown();
    }

    @Test
    public void anEmptySrcClearsThePictureAndOnlyTheLastSrcIsShown() throws Exception {
        MockWebServer server = new MockWebServer();
        // A dispatcher instead of a queue, because /b.png is requested several times and /slow.png
        // must be answered 600 ms late.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/slow.png")
                        ? png(Color.RED).setHeadersDelay(600, TimeUnit.MILLISECONDS) : png(Color.BLUE);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HQImage view = newView();
        // Both the empty string and null must clear the drawable at once, before any looper idle.
        for (String empty : new String[]{"", null}) {
            manager.setSrc(view, server.url("/b.png").toString());
            await(() -> view.getDrawable() != null);
            manager.setSrc(view, empty);
            assertNull(view.getDrawable());
        }

        // slow.png is asked for first but answered about 600 ms after b.png; only the last src set
        // may be shown, so the late red answer must not replace blue.
        manager.setSrc(view, server.url("/slow.png").toString());
        manager.setSrc(view, server.url("/b.png").toString());
        await(() -> view.getDrawable() != null);
        // Sleeping past the 600 ms delay and idling gives the stale response every chance to land
        // before the final check.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.BLUE, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1));
        server.shutdown();
    }

    /** A view from the host's HQImage manager, as JS's first render makes it. */
    private HQImage newView() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (ViewManager viewManager : activity.getReactInstanceManager().getViewManagers()) {
            if (viewManager.getName().equals("HQImage")) manager = (HQImageViewManager) viewManager;
        }
        return manager.createView(7, new ThemedReactContext(
                activity.getReactInstanceManager().getCurrentReactContext(), activity));
    }

    private static MockResponse png(int color) {
        // 3 by 2 pixels of one colour, so pixel (1, 1) exists and has that colour after decoding.
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new MockResponse().setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(out.toByteArray()));
    }

    /**
     * Up to 250 rounds of 20 ms, about 5 s, then asserts the condition one last time so a timeout
     * fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
