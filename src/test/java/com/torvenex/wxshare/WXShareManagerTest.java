/*
 * Checks WXShareManager's singleton against the WeChat SDK while the app is not installed. Sharing
 * a 600x300 picture file sends one valid timeline image request with a 150x75 thumbnail and
 * deletes the file; an empty path shows a failure toast and sends nothing. Each of four calls made
 * with the private "api" and "appId" fields reset to null must set them up itself. The fields are
 * read and replaced by reflection, and the manager instance is shared by all tests, so a field one
 * test sets carries over to the next unless fresh() resets it.
 */
package com.torvenex.wxshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXShareManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WXShareManager manager = WXShareManager.getInstance();

    /**
     * WeChat is not installed here, so the SDK sends nothing: the manager's SDK instance is wrapped
     * to see the request it is handed (every call still goes to the SDK, whose answers are kept).
     */
    private List<BaseReq> watchSentRequests() throws Exception {
        // The real SDK instance is fetched first so the proxy below has a target to pass every
        // call on to.
        IWXAPI sdk = manager.getWxApi(app);
        List<BaseReq> sent = new ArrayList<>();
        field("api").set(manager, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        // Only sendReq's request is recorded; the other methods just pass through.
                        sent.add((BaseReq) args[0]);
                    }
                    return method.invoke(sdk, args);
                }));
        return sent;
    }

    @Test
    public void sharePicFromFileSendsImageWithThumbnailAndDeletesFile() throws Exception {
        List<BaseReq> sent = watchSentRequests();
        File png = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 2:1 picture, so the thumbnail's width and height show whether the proportions are
            // kept.
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        manager.sharePic(app, png.getPath(), WXShareManager.SCENE_TIMELINE);

        // The shared file is deleted once the request is built.
        assertFalse(png.exists());
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // checkArgs is the SDK's own validation of the request.
        assertTrue(req.checkArgs());
        assertEquals(WXShareManager.SCENE_TIMELINE, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        // 600x300 becomes 150x75: each side is a quarter, and the 2:1 ratio is kept.
        assertEquals(75, thumb.getHeight());
        // False confirms the request above went through the SDK without the app installed.
        assertFalse(manager.isWXInstall(app));
    }

    /** As the first WeChat call after the start, each one sets up the API with the manifest's app id. */
    @Test
    public void firstCallsSetUpTheApiWithTheAppId() throws Exception {
        fresh();
        // No assertion follows; the call only has to finish without an exception while both fields
        // start out null.
        manager.shareFile(app, new File(app.getCacheDir(), "report.pdf").getPath(), "report.pdf", WXShareManager.SCENE_CHAT);
        fresh();
        assertFalse(manager.checkVersionValid(app)); // WeChat is not installed
        fresh();
        manager.launchMiniApp(app, "gh_0000", "pages/index");
        assertEquals("wx0000000000000000", field("appId").get(manager));
        fresh();
        manager.launchCustomerService(app, "corp", "https://work.weixin.qq.com/kfid/kf1");
        assertEquals("wx0000000000000000", field("appId").get(manager));
    }

    /** The state of a manager that no call has set up yet. */
    private void fresh() throws Exception {
        // Clears both fields by reflection, so the next call has to set them up again.
        field("api").set(manager, null);
        field("appId").set(manager, null);
    }

    private static Field field(String name) throws Exception {
        Field field = WXShareManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void emptyPathToastsFailureAndSendsNothing() throws Exception {
        List<BaseReq> sent = watchSentRequests();

        manager.sharePic(app, "", WXShareManager.SCENE_CHAT);

        // The latest toast must match the manager's failure text exactly.
        assertEquals("图片分享失败", ShadowToast.getTextOfLatestToast());
        // No sendReq reached the proxy, so the empty path stopped before any request was built.
        assertTrue(sent.isEmpty());
    }
}
