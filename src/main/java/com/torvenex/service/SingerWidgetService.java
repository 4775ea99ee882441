/*
 * Android service that refreshes widget data on a timer. Creating the service starts a background
 * loop that sleeps five minutes and then calls onTaskLoop, which calls requestWidgetInfo on the
 * imported WidgetHelper. Each start command adds one immediate call. startAsyncTask first stops
 * any running earlier loop, and destroying the service stops and cancels the current one.
 */
package com.torvenex.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.torvenex.MainActivity;
import com.torvenex.R;
import com.galdevan.zhouyi.widget.WidgetHelper;
import com.torvenex.util.Logger;

public class SingerWidgetService extends Service implements TaskCallback {

    /**
     * Null until onCreate starts a loop, and null again after stopAsyncTask ends it.
     */
    private MyTask task;

    private MyBinder binder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.e("SingerWidgetService onCreate ...");

        startAsyncTask();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.e("SingerWidgetService onBind ...");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.e("SingerWidgetService onUnbind ...");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("SingerWidgetService onDestroy ...");
        stopAsyncTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.e("SingerWidgetService onStartCommand ...");
        WidgetHelper.requestWidgetInfo(this);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Lets a local client that binds the service reach the instance directly.
     */
    public class MyBinder extends Binder {
        public SingerWidgetService getService() {
            return SingerWidgetService.this;
        }
    }

    /**
     * Builds a notification on channel "singer" whose tap opens MainActivity, then calls
     * startForeground with id 101. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that
     * used request code 100.
     */
    private void bindNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "singer");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentText("让数据智能成就每一位生意人");
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        PendingIntent p = PendingIntent.getActivity(this, 100, new Intent(this, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(p);

        startForeground(101, builder.build());
    }

    /**
     * Runs on the task's worker thread, not the main thread, once per five-minute cycle.
     */
    @Override
    public void onTaskLoop() {
        WidgetHelper.requestWidgetInfo(this);
    }

    public void startAsyncTask() {

        stopAsyncTask();

        Logger.e("SingerWidgetService startAsyncTask ...");

        //启动异步任务
        task = new MyTask(this);
        task.execute();
    }

    public void stopAsyncTask() {

        Logger.e("SingerWidgetService stopAsyncTask ...");

        if (task != null && task.running) {
            //关闭异步任务
            task.stop();
            // stop clears the loop flag and cancel(true) interrupts the sleeping thread, so the
            // loop exits at once rather than after up to five minutes.
            task.cancel(true);
            task = null;
        }
    }

    private static class MyTask extends AsyncTask<Void, Integer, Void> {

        private boolean running = false;
        private long startTime = 0;

        private TaskCallback callback;

        public MyTask(TaskCallback callback) {
            this.callback = callback;
        }

        /**
         * After cancel, the framework calls onCancelled in place of onPostExecute, so a cancelled
         * loop never logs its total runtime.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            Logger.e("## AsyncTask onCancelled ...");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Logger.e("## AsyncTask onCancelled ...");
        }

        public void stop() {
            running = false;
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
            Logger.e("服务总共运行 " + (System.currentTimeMillis() - startTime) / 1000 + " 秒");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Checking both flags lets either stop or cancel end the loop. An interrupt during
            // sleep lands in the catch below, and the condition is then tested again.
            while (running && !isCancelled()) {
                try {
                    // 每5分钟刷新一次
                    Thread.sleep(5 * 60 * 1000);

                    // Elapsed time is counted in whole seconds since onPreExecute, for example
                    // about 300 after the first cycle and 600 after the second.
                    Logger.e("服务运行中，时间 " + (System.currentTimeMillis() - startTime) / 1000 + " 秒");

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

}
