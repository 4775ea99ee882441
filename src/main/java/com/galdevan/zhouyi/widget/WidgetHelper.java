/*
 * Syncs the home-screen widget with the server and draws it. requestWidgetInfo is the main path:
 * it checks that a widget instance exists and that a token is saved, fetches the amount over HTTP,
 * and hands the result to updateWidgetUI. updateWidgetUI rebuilds the RemoteViews, pushes them to
 * every instance of WidgetProvider and then reports the update to the server. onWidgetEnabled and
 * onWidgetDeleted post install and uninstall events with the same headers; all requests are
 * asynchronous and their outcomes are only logged. The token and endpoint URLs come from
 * WidgetUtils, which reads shared preferences and the app's build config.
 */
package com.galdevan.zhouyi.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import cn.caltelio.okhttp.OkGo;
import cn.caltelio.okhttp.cache.CacheMode;
import cn.caltelio.okhttp.callback.StringCallback;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.calnoren.library.utils.DeviceUtil;
import com.calnoren.library.utils.NumberUtil;
import com.calnoren.library.utils.StringUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WidgetHelper {

    /**
     * Posts an install event to the socket-server URL and is called from WidgetProvider.onEnabled.
     * It returns early when no token is saved, so no install event is sent for a widget added
     * while logged out.
     */
    static void onWidgetEnabled(Context context) {
        String token = WidgetUtils.getSP().getString("token");
        if (StringUtils.isEmpty(token)) {
            return;
        }
        // The parameters describe the app build and the device for the server; NO_CACHE means the
        // request always goes to the network.
        OkGo.<String>post(WidgetUtils.getSocketServerUrl() + "/widget/install")
                .cacheMode(CacheMode.NO_CACHE)
                .headers("authorization", token)
                .headers("Content-Type", "application/json")
                .headers("zp-sys-name", "zy-app")
                .headers("zp-sys-ver", AppUtils.getAppVersionName())
                .params("name","singer-widget")
                .params("versionCode",AppUtils.getAppVersionCode())
                .params("versionName",AppUtils.getAppVersionName())
                .params("deviceId",DeviceUtil.getAppUniqueID())
                .params("platform","android")
                .params("osVersion", Build.VERSION.SDK_INT)
                .params("model",Build.MODEL)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LogUtils.iTag("Widget", "onWidgetEnabled onSuccess s=" + s);
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogUtils.eTag("Widget", "onWidgetEnabled onError");
                    }
                });
    }

    /**
     * Posts an update event with the same parameters as install. There is no token check here, so
     * it also runs after the logged-out redraw, with whatever the preference returns as the
     * authorization header.
     */
    static void onWidgetUpdate(Context context) {
        String token = WidgetUtils.getSP().getString("token");
        OkGo.<String>post(WidgetUtils.getSocketServerUrl() + "/widget/update")
                .cacheMode(CacheMode.NO_CACHE)
                .headers("authorization", token)
                .headers("Content-Type", "application/json")
                .headers("zp-sys-name", "zy-app")
                .headers("zp-sys-ver", AppUtils.getAppVersionName())
                .params("name","singer-widget")
                .params("versionCode",AppUtils.getAppVersionCode())
                .params("versionName",AppUtils.getAppVersionName())
                .params("deviceId",DeviceUtil.getAppUniqueID())
                .params("platform","android")
                .params("osVersion", Build.VERSION.SDK_INT)
                .params("model",Build.MODEL)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LogUtils.iTag("Widget", "onWidgetUpdate onSuccess s=" + s);
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogUtils.eTag("Widget", "onWidgetUpdate onError");
                    }
                });
    }

    /**
     * Posts an uninstall event that carries only the widget name and the device id. It is skipped
     * when no token is saved, and WidgetProvider calls it from onDisabled.
     */
    static void onWidgetDeleted(Context context) {
        String token = WidgetUtils.getSP().getString("token");
        if (StringUtils.isEmpty(token)) {
            return;
        }
        OkGo.<String>post(WidgetUtils.getSocketServerUrl() + "/widget/uninstall")
                .cacheMode(CacheMode.NO_CACHE)
                .headers("authorization", token)
                .headers("Content-Type", "application/json")
                .headers("zp-sys-name", "zy-app")
                .headers("zp-sys-ver", AppUtils.getAppVersionName())
                .params("name","singer-widget")
                .params("deviceId",DeviceUtil.getAppUniqueID())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LogUtils.iTag("Widget", "onWidgetDeleted onSuccess s=" + s);
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogUtils.eTag("Widget", "onWidgetDeleted onError");
                    }
                });
    }

    public static void requestWidgetInfo(Context context) {
        // Skips all work when no instance of WidgetProvider is on the home screen, so the polling
        // service makes no request without a widget.
        if (!hasWidget(context)) {
            LogUtils.iTag("Widget", "requestWidgetInfo hasn't Widget");
            return;
        }
        String token = WidgetUtils.getSP().getString("token");
        // Without a token the widget switches to the logged-out layout at once, and the server is
        // not asked.
        if (StringUtils.isEmpty(token)) {
            LogUtils.iTag("Widget", "requestWidgetInfo token is empty");
            updateWidgetUI(context, null, null);
            return;
        }
        // Amount data comes from the base URL, while the install, update and uninstall posts go to
        // the socket-server URL.
        OkGo.<String>get(WidgetUtils.getBaseUrl() + "/widget/amount")
                .cacheMode(CacheMode.NO_CACHE)
                .headers("authorization", token)
                .headers("Content-Type", "application/json")
                .headers("zp-sys-name", "zy-app")
                .headers("zp-sys-ver", AppUtils.getAppVersionName())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject json = jsonObject.optJSONObject("data");
                            // A reply without a data object leaves the widget showing whatever it
                            // drew last time.
                            if (json == null) {
                                LogUtils.eTag("Widget", "refreshWidgetInfo onSuccess json is null");
                            } else {
                                String dataTime = json.optString("dataTime");
                                String amount = json.optString("amount");
                                LogUtils.iTag("Widget", "refreshWidgetInfo dataTime=" + dataTime + ", amount=" + amount);
                                // Both fields are read with optString, which gives an empty string
                                // for a missing key. The amount is reformatted before display, and
                                // the time is shown exactly as sent.
                                amount = NumberUtil.formatMin2WithSeparator(amount);
                                updateWidgetUI(context, amount, dataTime);
                            }
                        } catch (Throwable e) {
                            // Catching Throwable means a malformed body or a formatter failure is
                            // only logged and never escapes the callback.
                            LogUtils.eTag("Widget", "refreshWidgetInfo onSuccess json error=" + e.getMessage());
                        }
                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A null response means no HTTP reply arrived, for example after a network
                        // failure, so the widget keeps its current content.
                        if (response == null) {
                            return;
                        }
                        LogUtils.eTag("Widget", "refreshWidgetInfo onError response=" + response);
                        // Only status 401 resets the widget to the logged-out state; any other
                        // status code is logged and otherwise ignored.
                        if (response.code() == 401) {
                            updateWidgetUI(context, null, null);
                        }
                    }
                });
    }

    /**
     * Rebuilds the whole widget each time. A null or empty amount selects the logged-out layout
     * (login shown, refresh and amount hidden); otherwise the amount is shown with the refresh
     * button. The launcher, daily, dynamic, debt and sales buttons are wired the same way in both
     * states, then the views are pushed and an update event is posted.
     */
    private static void updateWidgetUI(Context context, String amount, String updateTime) {
        // 1. AppWidgetProvider
        ComponentName provider = new ComponentName(context, WidgetProvider.class);
        // 2. RemoteViews
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
        // 3. update text
        String time = StringUtils.isEmpty(updateTime) ? "未登录看不到数据哦～" : "更新时间:" + updateTime;
        // The logged-out paths pass a null time, so they get the fixed logged-out prompt instead
        // of a timestamp.
        remoteViews.setTextViewText(R.id.widget_update_time, time);
        if (StringUtils.isEmpty(amount)) {
            remoteViews.setViewVisibility(R.id.widget_refresh, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_order_amount, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_login, View.VISIBLE);
            // 4. jump to app
            Intent intent = new Intent();
            intent.setClassName(context, "com.torvenex.MainActivity");
            // Each button gets its own request code because intents that differ only in extras
            // match the same PendingIntent. With FLAG_UPDATE_CURRENT, a shared code would
            // overwrite the other buttons' extras. This login intent carries no extra, so it opens
            // the activity with no type.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_login, pendingIntent);
        } else {
            remoteViews.setViewVisibility(R.id.widget_login, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_order_amount, View.VISIBLE);
            remoteViews.setTextViewText(R.id.widget_order_amount, amount);
            // 4. jump to app
            Intent intent = new Intent();
            intent.setClassName(context, "com.torvenex.MainActivity");
            intent.putExtra("type", "refresh");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The refresh button opens the activity with type=refresh under request code 1000; it
            // exists only in the logged-in layout.
            remoteViews.setOnClickPendingIntent(R.id.widget_refresh, pendingIntent);
        }
        // 4. jump to app
        Intent intent = new Intent();
        intent.setClassName(context, "com.torvenex.MainActivity");
        intent.putExtra("type", "Home");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 999, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_launcher, pendingIntent);

        Intent dailyIntent = new Intent();
        dailyIntent.setClassName(context, "com.torvenex.MainActivity");
        dailyIntent.putExtra("type", "DailyReport");
        PendingIntent dailyPendingIntent = PendingIntent.getActivity(context, 1001, dailyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_daily, dailyPendingIntent);

        // The fourth shortcut depends on WidgetUtils.isPro: pro users get DynamicScreen with its
        // own title and icon, and everyone else gets Exception. Both branches use request code
        // 1003, so FLAG_UPDATE_CURRENT replaces the stored extra when the mode changes.
        if (WidgetUtils.isPro()) {
            Intent dynamicIntent = new Intent();
            dynamicIntent.setClassName(context, "com.torvenex.MainActivity");
            dynamicIntent.putExtra("type", "DynamicScreen");
            PendingIntent dynamicPendingIntent = PendingIntent.getActivity(context, 1003, dynamicIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_dynamic, dynamicPendingIntent);
            remoteViews.setTextViewText(R.id.widget_dynamic_title, "单据动态");
            remoteViews.setImageViewResource(R.id.widget_dynamic_icon, R.drawable.icon_widget_dynamic);
        } else {
            Intent dynamicIntent = new Intent();
            dynamicIntent.setClassName(context, "com.torvenex.MainActivity");
            dynamicIntent.putExtra("type", "Exception");
            PendingIntent dynamicPendingIntent = PendingIntent.getActivity(context, 1003, dynamicIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_dynamic, dynamicPendingIntent);
            remoteViews.setTextViewText(R.id.widget_dynamic_title, "异常监控");
            remoteViews.setImageViewResource(R.id.widget_dynamic_icon, R.drawable.icon_widget_warning);
        }

        Intent debtIntent = new Intent();
        debtIntent.setClassName(context, "com.torvenex.MainActivity");
        debtIntent.putExtra("type", "ConsumerReceivableList");
        PendingIntent debtPendingIntent = PendingIntent.getActivity(context, 1004, debtIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_debt, debtPendingIntent);

        Intent salesIntent = new Intent();
        salesIntent.setClassName(context, "com.torvenex.MainActivity");
        salesIntent.putExtra("type", "StaffSalesSummaryList");
        PendingIntent salesPendingIntent = PendingIntent.getActivity(context, 1002, salesIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_sales, salesPendingIntent);

        // Pushes the views to every instance of WidgetProvider at once; nothing set above reaches
        // the screen until this call.
        AppWidgetManager.getInstance(context).updateAppWidget(provider, remoteViews);

        // Runs after every redraw, logged-in or logged-out, so each refresh also sends an update
        // event.
        onWidgetUpdate(context);
    }

    /**
     * Asks the launcher to pin a widget, and only on API 26 and above. It does nothing when
     * pinning is unsupported or an instance already exists, so it never requests a second one.
     */
    public static void requestPinAppWidget(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, WidgetProvider.class);
            boolean pinSupported = appWidgetManager.isRequestPinAppWidgetSupported();
            if (pinSupported && !hasWidget(appWidgetManager, componentName)) {
                Intent intent = new Intent(context, WidgetProvider.class);
                intent.setAction(WidgetProvider.PINED_WIDGET);
                // Once the widget is placed, this broadcast goes back to WidgetProvider with the
                // PINED_WIDGET action, where it is only logged.
                PendingIntent pin = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                appWidgetManager.requestPinAppWidget(componentName, null, pin);
            }
        }
    }

    public static boolean hasWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        return hasWidget(appWidgetManager, componentName);
    }

    private static boolean hasWidget(AppWidgetManager appWidgetManager, ComponentName componentName) {
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        // A null result from getAppWidgetIds is treated the same as an empty array.
        return appWidgetIds != null && appWidgetIds.length > 0;
    }

    /**
     * Returns false when the RomUtils ROM check matches and true on every other ROM; nothing in
     * this class reads it.
     */
    public static boolean isApiAddWidget() {
        if (RomUtils.isVivo()) {
            return false;
        }
        return true;
    }
}
