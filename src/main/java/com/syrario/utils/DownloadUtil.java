/*
 * Downloads a file over HTTP with OkHttp and reports progress and outcome to a caller's Handler.
 * download queues an asynchronous GET, and its callback runs on an OkHttp thread. The callback
 * streams the body into a .temp file in the app's files directory, posting progress after each
 * chunk. It then renames the file to its final .apk name and posts the path. Every call shares two
 * static fields: the cancel flag, which cancel sets and the read loop checks, and the last posted
 * state, which getDownlaodState returns.
 */
package com.syrario.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Each code is sent as Message.what and then stored in downlaodState. The message obj is a
     * String for error and finish, the worker thread id for cancel, and an Integer percent for
     * progress.
     */
    public static final int DOWNLOAD_ERROR = 0;
    public static final int DOWNLOAD_CANCEL = 1;
    public static final int DOWNLOAD_FINISH = 2;
    public static final int DOWNLOADING = 3;


    //是否被取消
    private static volatile boolean isCancel = false;

    //下载状态 0 失败 1 取消 2 完成 3 下载中
    private static int downlaodState;



    /**
     * Returns at once, and every result arrives later on handler, so handler must be non-null. The
     * cancel flag is static, so any cancel made before this call is discarded here.
     */
    public static void download(final Context context, final String url, final Handler handler) {
        isCancel = false;
        File dir = context.getFilesDir();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        final File downloadDir = dir;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("APP_UPGRADE","请求版本更新失败 网络异常");
                sendMessage(handler, DOWNLOAD_ERROR, "network unavailable");
                downlaodState = DOWNLOAD_ERROR;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream os = null;
                // The body goes to a .temp sibling first, so the final name appears only after the
                // whole body is read; for a/b/app.apk this file is app.apk.temp.
                File file = new File(downloadDir, getFileNameFromUrl(url) + ".temp");
                try {
                    // An error status carries an error page, not the package.
                    if (!response.isSuccessful()) {
                        response.close();
                        sendMessage(handler, DOWNLOAD_ERROR, "download error=" + response.code());
                        downlaodState = DOWNLOAD_ERROR;
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and the progress guard
                    // below turns that into 0.
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    os = new FileOutputStream(file);
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        // Checked once per 2048-byte chunk, after a read. The return still runs
                        // the finally block, which closes both streams.
                        if (isCancel) {
                            sendMessage(handler, DOWNLOAD_CANCEL, Thread.currentThread().getId());
                            downlaodState = DOWNLOAD_CANCEL;
                            return;
                        }
                        sum += len;
                        os.write(buf, 0, len);
                        //计算进度 (0 while the server gives no length)
                        int progress = total > 0 ? (int) ((sum * 1.0f / total) * 100) : 0;
                        sendMessage(handler, DOWNLOADING, progress);
                        downlaodState = DOWNLOADING;
                    }
                    os.flush();

                    File realFile = new File(downloadDir, getFileNameFromUrl(url));
                    //重命名文件
                    boolean isRename = file.renameTo(new File(realFile.getAbsolutePath()));
                    if (isRename) {
                        //下载完成，得到最终的apk安装包地址
                        sendMessage(handler, DOWNLOAD_FINISH, realFile.getAbsolutePath());
                        downlaodState = DOWNLOAD_FINISH;
                    } else {
                        sendMessage(handler, DOWNLOAD_ERROR, "download error=rename failed");
                        downlaodState = DOWNLOAD_ERROR;
                    }
                } catch (IOException e) {
                    sendMessage(handler, DOWNLOAD_ERROR, "download error=" + e.getLocalizedMessage());
                    downlaodState = DOWNLOAD_ERROR;
                } finally {
                    // A close failure posts another DOWNLOAD_ERROR after whatever message was
                    // already sent.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException e) {
                        sendMessage(handler, DOWNLOAD_ERROR, "download error=" + e.getLocalizedMessage());
                        downlaodState = DOWNLOAD_ERROR;
                    }
                }
            }
        });
    }


    /**
     * Only raises the shared flag. A running loop sees it at its next chunk, and the next download
     * call clears it.
     */
    public static void cancel() {
        isCancel = true;
    }

    public static int getDownlaodState() {
        return downlaodState;
    }

    public static void setDownlaodState(int downlaodState) {
        DownloadUtil.downlaodState = downlaodState;
    }

    private static void sendMessage(Handler handler, int what, Object data) {
        // Message.obtain reuses a pooled Message, and the handler receives it on its Looper's
        // thread.
        Message message = Message.obtain();
        message.what = what;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * The pattern matches the text after the last '/', so split[0] is everything up to and
     * including that slash. Examples: a/b/app.apk gives app.apk, a/b/app gives app.apk, and a/b/
     * gives .apk.
     */
    private static String getFileNameFromUrl(String url) {
        String[] split = Pattern.compile("[^/]*$").split(url);
        String substring = url.substring(split[0].length());
        if (substring.endsWith(".apk")) {
            return substring;
        }
        return substring + ".apk";
    }

    /**
     * Prints the full trace, with causes, into a string and strips the tab characters.
     */
    private static String getStackTraceAsString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        StringBuffer buffer = writer.getBuffer();
        String errInfo = buffer.toString();
        errInfo = errInfo.replace("\t", "");
        return errInfo;
    }

}
