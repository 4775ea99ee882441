/*
 * Wraps the WeChat Open SDK in a single shared instance, so callers can share images and files,
 * open mini programs and customer service chats, and query install and version status. The app id
 * is read from the manifest meta-data key WX_APP_ID and cached in appId. checkApiInit creates and
 * registers the shared IWXAPI on first use, and every method that touches the api field calls it
 * first. launchMiniApp and launchCustomerService instead build their own unregistered IWXAPI on
 * each call. The share methods wrap a WXMediaMessage in a SendMessageToWX.Req carrying a scene and
 * a transaction string, then pass it to sendReq.
 */
package com.torvenex.wxshare;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnoren.library.utils.BitmapUtils;
import com.calnoren.library.utils.StringUtils;

/**
 * 用于封装微信sdk，实现rn通过模块唤起微信客户端进行交互
 */
public class WXShareManager {

    /**
     * If this key is absent, appId stays empty and every later lookup queries PackageManager
     * again.
     */
    private static final String APP_ID_KEY = "WX_APP_ID";

    // 分享场景：0 好友会话，1 朋友圈，2 收藏
    public static final int SCENE_CHAT = 0;
    public static final int SCENE_TIMELINE = 1;
    public static final int SCENE_FAVORITE = 2;

    /**
     * Target length in pixels of the thumbnail's longer side; kept as a float so the scale
     * division keeps its fraction.
     */
    private static final float THUMB_SIZE = 150;

    /**
     * Created lazily by checkApiInit and reused afterwards; launchMiniApp and
     * launchCustomerService do not set it.
     */
    private IWXAPI api;
    private String appId;

    public static WXShareManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder only on the first getInstance call and does so exactly once,
     * which makes creation lazy and thread-safe.
     */
    private static class SingletonHolder {
        private static final WXShareManager instance = new WXShareManager();
    }

    private WXShareManager() {
    }

    public boolean isWXInstall(Context context) {
        checkApiInit(context);
        return api != null && api.isWXAppInstalled();
    }

    public IWXAPI getWxApi(Context context) {
        checkApiInit(context);
        return api;
    }

    /**
     * 构造一个分享图片类的 msg 消息并发送，发送后删除本地图片
     *
     * @param src     分享图片的本地路径
     * @param scene   分享场景，参考 {@link #SCENE_CHAT}
     */
    public void sharePic(Context context, String src, int scene) {
        // A blank path only shows the toast. Otherwise the file is deleted whether or not decoding
        // succeeded, so src should point to a disposable copy.
        if (src == null || src.trim().equals("")) {
            Toast.makeText(context, "图片分享失败", Toast.LENGTH_SHORT).show();
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(src);
            if (bitmap == null) {
                Toast.makeText(context, "图片分享失败", Toast.LENGTH_SHORT).show();
            } else {
                sharePic(context, bitmap, scene);
            }
            FileUtils.delete(src);
        }
    }

    /**
     * 构造一个分享图片类的 msg 消息并发送
     *
     * @param bitmap 分享图片
     * @param scene  分享场景，参考 {@link #SCENE_CHAT}
     */
    public void sharePic(Context context, Bitmap bitmap, int scene) {
        checkApiInit(context);

        // A null bitmap returns silently, after the api has been initialized, and shows no toast,
        // unlike the path overload.
        if (bitmap == null) {
            return;
        }

        // 1. 构造一个 WXImageObject 对象
        WXImageObject imgObj = new WXImageObject(bitmap);

        // 2. 构造一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        // 消息内容对象
        msg.mediaObject = imgObj;

        // Scaling makes the longer side 150. For example, 1200x800 gives scale max(8, 5.33) = 8,
        // so the result is 150x100. Smaller images get a scale below 1 and are enlarged: 75x50
        // gives scale 0.5, again 150x100.
        float scale = Math.max(bitmap.getWidth() / THUMB_SIZE, bitmap.getHeight() / THUMB_SIZE);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), true);
        // createScaledBitmap may return the source itself when no scaling is needed
        if (thumbBmp != bitmap) {
            // The caller's bitmap is recycled here, so callers must not draw it after this method
            // returns.
            bitmap.recycle();
        }
        // 消息缩略图
        msg.thumbData = BitmapUtils.bmp2ByteArray(thumbBmp, true);

        // 3. 构造一个Req对象，用于将Req发送给微信客户端程序
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // 用于唯一标识一个请求
        req.transaction = buildTransaction("img");
        // The transaction is "img" followed by the current milliseconds.
        req.message = msg;
        // SendMessageToWX.Req.WXSceneTimeline 表示同享给朋友圈！WXSceneSession 表示发送给好友 WXSceneFavorite 表示同享给收藏
        req.scene = scene;

        // 4. 调用IWXAPI的sendReq方法，发送Req到微信
        api.sendReq(req);
    }

    /**
     * 微信分享文件，发送到微信好友或朋友圈
     *
     * @param context  上下文对象
     * @param path     待分享的文件路径
     * @param fileName 分送到微信进行展示的文件名，带后缀
     * @param scene    场景，区分是发送好友还是朋友圈，参考{@link com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req}
     */
    public void shareFile(Context context, String path, String fileName, int scene) {
        checkApiInit(context);
        WXFileObject fileObject = new WXFileObject();
        // Only the path travels in the message; unlike the path-based sharePic, the file is not
        // deleted here.
        fileObject.filePath = path;

        WXMediaMessage msg = new WXMediaMessage(fileObject);
        msg.title = fileName;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Same form as buildTransaction with an empty type: the milliseconds alone.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     *
     * @param originId 小程序原始id
     * @param path     拉起小程序页面的可带参路径，不填默认拉起小程序首页
     */
    public void launchMiniApp(Context context, String originId, String path) {
        // This local api shadows the field. It is built from the context as given, is never
        // registered, and is discarded after the call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, loadAppIdFromMeta(context));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 原始id
        req.userName = originId;
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = path;
        // Always targets the released mini program build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public void launchCustomerService(Context context, String corpId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, loadAppIdFromMeta(context));
        // Only WeChat versions that support the customer service chat
        if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = path;
            api.sendReq(req);
        }
    }

    private void checkApiInit(Context context) {
        if (api == null) {
            // A context is needed only on the first call; once the api exists, a null context
            // passes through.
            if (context == null) {
                throw new IllegalArgumentException("init IWXAPI fail since context is null");
            }
            // The application context is used because the api lives as long as the singleton.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), loadAppIdFromMeta(context));
            // The second lookup returns the cached id whenever the first one found a non-empty
            // value.
            api.registerApp(loadAppIdFromMeta(context));
        }
    }

    private String loadAppIdFromMeta(Context context) {
        // A cached non-empty id skips the PackageManager query.
        if (StringUtils.isNotEmpty(appId)) {
            return appId;
        }
        PackageManager pkgMgr = context.getPackageManager();
        try {
            ApplicationInfo info = pkgMgr.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            appId = info.metaData.getString(APP_ID_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the error is logged and the current appId is returned, which is null if
            // no id was ever loaded.
            LogUtils.e("get wx app id error: " + e.getMessage());
        }
        return appId;
    }

    /**
     * 构造一个唯一标识（类型名加当前时间戳）
     *
     * @param type 分享的内容类型
     * @return 一个唯一标识
     */
    private String buildTransaction(String type) {
        // A null or empty type yields the milliseconds alone; otherwise the type is prefixed, e.g.
        // "img" plus the millisecond count.
        return StringUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 检查微信版本是否支持分享
     *
     * @return true 支持
     */
    public boolean checkVersionValid(Context context) {
        // Relies on the shared api, so the first call in the process needs a non-null context.
        checkApiInit(context);
        return api.getWXAppSupportAPI() >= 654314752;
    }

    /**
     * 检查手机版本是否支持分享
     *
     * @return true 支持
     */
    public boolean checkAndroidNotBelowN() {
        // N is API level 24, Android 7.0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
