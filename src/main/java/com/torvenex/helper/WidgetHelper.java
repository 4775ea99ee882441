/*
 * Keeps the home-screen widget of SingerWidgetProvider in step with an order amount fetched from
 * the server. requestWidgetInfo reads the stored token and fetches the amount over HTTP with
 * caching turned off. It then hands the formatted amount and its update time to refreshWidgetUi. A
 * missing token or a 401 reply instead calls refreshWidgetUi with nulls, which shows the login
 * state. refreshWidgetUi rebuilds the whole RemoteViews on every call, picks labels by the stored
 * isPro flag and wires each button to MainActivity with its own type extra.
 */
package com.torvenex.helper;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import cn.caltelio.okhttp.OkGo;
import cn.caltelio.okhttp.cache.CacheMode;
import cn.caltelio.okhttp.callback.StringCallback;
import cn.caltelio.okhttp.request.GetRequest;

import com.syrario.utils.SharedPreferenceUtil;
import com.torvenex.MainActivity;
import com.torvenex.R;
import com.torvenex.provider.SingerWidgetProvider;
import com.torvenex.util.AppUtil;
import com.torvenex.util.Logger;
import com.torvenex.util.NumberUtil;
import com.torvenex.util.StringUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class WidgetHelper {

    /**
     * Asynchronous: the method returns once the request is queued, and the widget changes only
     * later, in the callback. Other network errors and parse failures leave the widget as it was.
     */
    public static void requestWidgetInfo(final Context context) {

        String token = SharedPreferenceUtil.getString(context, "token", "");
        Logger.e("## refreshWidgetInfo token is empty=" + StringUtils.isEmpty(token));

        if (StringUtils.isEmpty(token)) {//为空时设置为登录界面
            refreshWidgetUi(context, null, null);

        } else {

            String url = "https://widget-api.example" + "/widget/amount";

            GetRequest request = OkGo.get(url)
                    .cacheMode(CacheMode.NO_CACHE);

            request.headers("authorization", token);
            request.headers("Content-Type", "application/json");
            request.headers("zp-sys-name", "zy-app");
            request.headers("zp-sys-ver", AppUtil.versionName());

            request.execute(new StringCallback() {

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        JSONObject jsonRes = new JSONObject(s);
                        JSONObject jsonData = jsonRes.optJSONObject("data");

                        if (jsonData == null) {
                            Logger.e("refreshWidgetInfo onSuccess json is null");
                        } else {
                            // optString gives an empty string for a missing key, so a reply
                            // without amount reaches formatting as empty text rather than null.
                            String dataTime = jsonData.optString("dataTime");
                            String amount = jsonData.optString("amount");

                            Logger.e("refreshWidgetInfo dataTime=" + dataTime + ", amount=" + amount);

                            // formatMin2WithSeparator parses the text with US number rules, so
                            // "1,234.5" is read as 1234.5 and printed as "1,234.50" in a locale
                            // that groups with commas. Text that cannot be parsed becomes 0 and
                            // prints as "0.00".
                            refreshWidgetUi(context, NumberUtil.formatMin2WithSeparator(amount), dataTime);
                        }

                    } catch (Throwable e) {
                        // Catching Throwable also absorbs failures thrown while updating the
                        // widget, so nothing escapes the network callback and the log is the only
                        // trace.
                        Logger.e("refreshWidgetInfo onSuccess json error=" + e.getMessage());
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    Logger.e("refreshWidgetInfo onError response=" + response);
                    // Only an unauthorized reply switches the widget to login mode. The stored
                    // token is not cleared here, so the next request sends it again.
                    if (response != null && response.code() == 401) {//401未授权
                        refreshWidgetUi(context, null, null);
                    }
                }
            });
        }
    }

    /**
     * 更新桌面UI
     *
     * @param message 桌面显示
     * @param dataTime 桌面显示更新时间
     */
    public static void refreshWidgetUi(Context context, String message, String dataTime) {

        // The flag defaults to true, so with nothing stored the widget shows the full-edition
        // labels and targets.
        boolean isPro = SharedPreferenceUtil.getBoolean(context, "isPro", true);

        // Updating by component name pushes the same views to every placed instance of this
        // provider.
        ComponentName componentName = new ComponentName(context, SingerWidgetProvider.class);
        // A fresh RemoteViews replaces the previous one entirely on each call, which is why every
        // label and click target is set again below.
        RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.layout_widget);

        String title = isPro ? "订单金额(元)" : "昨日订单金额(元)";
        rm.setTextViewText(R.id.title_txt, title);

        if (StringUtils.isEmpty(dataTime)) {
            dataTime = "未登录看不到数据哦～";
        } else {
            dataTime = "更新时间:" + dataTime;
        }

        rm.setTextViewText(R.id.dateTimeTxt, dataTime);

        // An empty message selects login mode: the amount and refresh views are hidden, and the
        // login button opens MainActivity with no type extra.
        if (StringUtils.isEmpty(message)) {

            rm.setViewVisibility(R.id.orderAmountTxt, View.GONE);
            rm.setViewVisibility(R.id.refresh, View.GONE);

            rm.setViewVisibility(R.id.loginButton, View.VISIBLE);

            Intent intent = new Intent(context, MainActivity.class);
            // PendingIntents that differ only in their extras count as the same intent. Each
            // button therefore gets its own request code (-1, 999, 1000 to 1004), because sharing
            // a code under FLAG_UPDATE_CURRENT would overwrite the extras of the others.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            rm.setOnClickPendingIntent(R.id.loginButton, pendingIntent);

        } else {
            rm.setViewVisibility(R.id.orderAmountTxt, View.VISIBLE);
            rm.setViewVisibility(R.id.loginButton, View.GONE);

            rm.setTextViewText(R.id.orderAmountTxt, message);

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("type", "refresh");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            rm.setOnClickPendingIntent(R.id.refresh, pendingIntent);
        }

        Intent homeIntent = new Intent(context, MainActivity.class);
        homeIntent.putExtra("type", "home");
        PendingIntent pendingIntentHome = PendingIntent.getActivity(context, 999, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rm.setOnClickPendingIntent(R.id.home_btn, pendingIntentHome);

        Intent intent1 = new Intent(context, MainActivity.class);
        // This one button switches target, icon and label by edition: DynamicScreen with the
        // dynamic icon when isPro is set, otherwise DailyReport with the daily icon.
        intent1.putExtra("type", isPro ? "DynamicScreen" : "DailyReport");
        PendingIntent pendingIntent1 = PendingIntent.getActivity(context, 1001, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        rm.setOnClickPendingIntent(R.id.button_dynamic, pendingIntent1);
        rm.setImageViewResource(R.id.icon_1, isPro ? R.drawable.icon_widget_dynamic : R.drawable.icon_widget_daily);
        rm.setTextViewText(R.id.text_1, isPro ? "运营动态" : "日报");

        Intent intent2 = new Intent(context, MainActivity.class);
        intent2.putExtra("type", "StaffSalesSummaryList");
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 1002, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        rm.setOnClickPendingIntent(R.id.button_sales, pendingIntent2);

        Intent intent3 = new Intent(context, MainActivity.class);
        intent3.putExtra("type", "StaffReturnSummaryList");//员工退货
        PendingIntent pendingIntent3 = PendingIntent.getActivity(context, 1003, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        rm.setOnClickPendingIntent(R.id.button_return, pendingIntent3);

        Intent intent4 = new Intent(context, MainActivity.class);
        intent4.putExtra("type", "ConsumerReceivableList");//客户欠款
        PendingIntent pendingIntent4 = PendingIntent.getActivity(context, 1004, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
        rm.setOnClickPendingIntent(R.id.button_debt, pendingIntent4);
        rm.setTextViewText(R.id.text_4, isPro ? "今日欠款" : "客户欠款");

        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        mAppWidgetManager.updateAppWidget(componentName, rm);
    }

}
