/*
 * Keeps the widget data fresh while the service is alive. onCreate starts a background AsyncTask
 * that sleeps five minutes on each pass and then calls onTaskLoop, which reloads the data through
 * WidgetHelper.requestWidgetInfo. onStartCommand triggers one reload right away, independent of
 * the loop. onDestroy stops the loop, and the binder hands bound clients the service instance.
 */
package com.galdevan.zhouyi.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.LogUtils;

public class WidgetService extends Service implements TaskCallback {

    /**
     * The polling task that is running, or null once stopped; startAsyncTask replaces it.
     */
    private MyTask task;

    private MyBinder binder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("SingerWidgetService onCreate ...");
        startAsyncTask();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e("SingerWidgetService onBind ...");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.e("SingerWidgetService onUnbind ...");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("SingerWidgetService onDestroy ...");
        stopAsyncTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e("SingerWidgetService onStartCommand ...");
        // Each start request refreshes once immediately; the return value is the Service default.
        WidgetHelper.requestWidgetInfo(this);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds a notification that opens the main activity and promotes the service to the
     * foreground under notification id 101.
     */
    private void bindNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "singer");
        mBuilder.setSmallIcon(R.drawable.icon_widget_launcher);
        mBuilder.setContentText("让数据智能成就每一位生意人");
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        Intent intent = new Intent();
        intent.setClassName(this, "com.torvenex.MainActivity");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        startForeground(101, mBuilder.build());
    }

    @Override
    public void onTaskLoop() {
        WidgetHelper.requestWidgetInfo(this);
    }

    public void startAsyncTask() {
        // Stopping first keeps at most one polling loop per service.
        stopAsyncTask();
        LogUtils.e("SingerWidgetService startAsyncTask ...");
        task = new MyTask(this);
        task.execute();
    }

    public void stopAsyncTask() {
        LogUtils.e("SingerWidgetService stopAsyncTask ...");
        // Only a task whose onPreExecute has set running is stopped. stop() ends the loop at its
        // next check, and cancel(true) interrupts the sleep, so the loop exits without waiting out
        // the five minutes.
        if (task != null && task.running) {
            task.stop();
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Calls back every five minutes until stopped or cancelled.
     */
    private static class MyTask extends AsyncTask<Void, Integer, Void> {

        private TaskCallback callback;

        public MyTask(TaskCallback callback) {
            this.callback = callback;
        }

        /**
         * Set in onPreExecute and cleared by stop(); doInBackground checks it before each pass.
         */
        private boolean running = false;

        /**
         * Start time in milliseconds, used for the elapsed-seconds log lines.
         */
        private long startTime = 0;

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            LogUtils.e("## AsyncTask onCancelled ...");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            LogUtils.e("## AsyncTask onCancelled ...");
        }

        public void stop() {
            this.running = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            running = true;
            startTime = System.currentTimeMillis();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LogUtils.e("服务总共运行 " + (System.currentTimeMillis() - startTime) / 1000 + " 秒");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each pass sleeps 300 × 1000 ms, five minutes, before the callback, so the first
            // refresh comes five minutes after start. An interrupt from cancel(true) is caught,
            // and the condition then sees isCancelled() and leaves the loop.
            while (running && !isCancelled()) {
                try {
                    Thread.sleep(300 * 1000);
                    LogUtils.e("服务运行中，时间 " + (System.currentTimeMillis() - startTime) / 1000 + " 秒");
                    if (callback != null) {
                        callback.onTaskLoop();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Hands bound clients the service object itself, which only works for clients in the same
     * process.
     */
    public class MyBinder extends Binder {

        public WidgetService getService() {
            return WidgetService.this;
        }
    }
}
