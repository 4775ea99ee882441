package com.galdevan.zhouyi.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;

/**
 * Forwards the system's widget lifecycle callbacks to WidgetHelper.
 */
public class WidgetProvider extends AppWidgetProvider {

    public static final String PINED_WIDGET = "com.galdevan.zhouyi.widget.pin";
    public static final String REFRESH_WIDGET = "com.galdevan.zhouyi.refresh";

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * Reports the installation of the widget to the server.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // The system calls this only when the first instance is added.
        WidgetHelper.onWidgetEnabled(context);
    }

    /**
     * Reports the removal of the widget to the server.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // The system calls this only when the last instance is removed, as onEnabled for the first.
        WidgetHelper.onWidgetDeleted(context);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    /**
     * Loads the current widget data from the server.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        WidgetHelper.requestWidgetInfo(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both custom actions are only logged. PINED_WIDGET comes from the pin request in
        // requestPinAppWidget.
        if (PINED_WIDGET.equals(action)) {
            LogUtils.iTag("Widget", "PINED_WIDGET ...");
        } else if (REFRESH_WIDGET.equals(action)) {
            LogUtils.iTag("Widget", "REFRESH_WIDGET ...");
        }
        // Must still run so that standard widget broadcasts reach onUpdate, onEnabled and
        // onDisabled.
        super.onReceive(context, intent);
    }
}
