// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served here),
// written from its callers in this project. LOGClient posts a request's log group as JSON over OkHttp to
// {endPoint}/projects/{project}/logstores/{logStore} (an endPoint without a scheme gets https://) with the
// credentials' key id and token as headers, on a worker thread, and calls back success for a 2xx answer,
// otherwise failure with a LogException carrying the HTTP code. asyncInsertToDB appends the request to a
// store file in the app's files dir; uploadCacheLog, and with caching on a scan every cacheLogScanTime,
// sends the stored requests, removes the sent ones and drops those older than cacheLogTimeOut.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LOGClient {
    /** Set by the caller; each request names its own project and log store. */
    public String project;
    public String logStore;
    /** Stored requests older than this many ms are dropped instead of sent. */
    public long cacheLogTimeOut;

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /** One store per app; its inserts and uploads run on one thread, in call order. */
    private static final ExecutorService STORE_THREAD = Executors.newSingleThreadExecutor(LOGClient::daemon);
    /** The store is scanned by at most one client: the newest, when its configuration caches. */
    private static LOGClient scanner;

    private final String endPoint;
    private final StsTokenCredentialProvider credentials;
    private final ClientConfiguration conf;
    private final File store;
    private final OkHttpClient http;
    private final ThreadPoolExecutor workers;
    private final Handler scanHandler = new Handler(Looper.getMainLooper());
    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            uploadCacheLog();
            scanHandler.postDelayed(this, conf.cacheLogScanTime);
        }
    };

    public LOGClient(Context context, String endPoint, StsTokenCredentialProvider credentials, ClientConfiguration conf) {
        this.endPoint = endPoint.contains("://") ? endPoint : "https://" + endPoint;
        this.credentials = credentials;
        this.conf = conf;
        store = new File(context.getFilesDir(), "sls_log_store.jsonl");
        http = new OkHttpClient.Builder()
                .connectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
        workers = new ThreadPoolExecutor(conf.maxConcurrentRequest, conf.maxConcurrentRequest, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), LOGClient::daemon);
        workers.allowCoreThreadTimeOut(true);
        synchronized (LOGClient.class) {
            if (scanner != null) scanner.scanHandler.removeCallbacks(scanner.scanTask);
            scanner = conf.cachable ? this : null;
        }
        if (conf.cachable) scanHandler.postDelayed(scanTask, conf.cacheLogScanTime);
    }

    public void asyncPostLog(final PostLogRequest request, final CompletedCallback<PostLogRequest, PostLogResult> callback) {
        workers.execute(() -> {
            try {
                int code = post(request.project, request.logStore, request.logGroup.toJSON().toString());
                if (code / 100 == 2) {
                    callback.onSuccess(request, new PostLogResult());
                } else {
                    callback.onFailure(request, new LogException("HttpError", "HTTP " + code, code));
                }
            } catch (IOException | JSONException e) {
                callback.onFailure(request, new LogException("ClientError", e.toString(), -1));
            }
        });
    }

    /** Keeps the request in the store; the callback (may be null) hears whether it was stored. */
    public void asyncInsertToDB(final PostLogRequest request, final CompletedCallback<PostLogRequest, PostLogResult> callback) {
        STORE_THREAD.execute(() -> {
            try {
                JSONObject line = new JSONObject().put("time", System.currentTimeMillis())
                        .put("project", request.project).put("logStore", request.logStore)
                        .put("group", request.logGroup.toJSON());
                store.getParentFile().mkdirs();
                Files.write(store.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                if (callback != null) callback.onSuccess(request, new PostLogResult());
            } catch (IOException | JSONException e) {
                SLSLog.d("store failed: " + e);
                if (callback != null) callback.onFailure(request, new LogException("ClientError", e.toString(), -1));
            }
        });
    }

    /**
     * Sends up to mergeMaxCacheNum stored requests, one after another, and removes each one the server
     * accepts; once the server cannot be reached the rest wait for the next upload.
     */
    public void uploadCacheLog() {
        STORE_THREAD.execute(() -> {
            if (!store.exists()) return;
            List<String> kept = new ArrayList<>();
            long now = System.currentTimeMillis();
            boolean reachable = true;
            int tried = 0;
            try {
                for (String text : Files.readAllLines(store.toPath(), StandardCharsets.UTF_8)) {
                    try {
                        JSONObject line = new JSONObject(text);
                        if (now - line.getLong("time") > cacheLogTimeOut) continue;
                        if (reachable && tried < conf.mergeMaxCacheNum) {
                            tried++;
                            int code = post(line.getString("project"), line.getString("logStore"),
                                    line.getJSONObject("group").toString());
                            if (code / 100 == 2) continue;
                        }
                    } catch (JSONException e) {
                        continue;
                    } catch (IOException e) {
                        reachable = false;
                    }
                    kept.add(text);
                }
                if (kept.isEmpty()) {
                    store.delete();
                } else {
                    Files.write(store.toPath(), kept, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                SLSLog.d("store upload failed: " + e);
            }
        });
    }

    /** Posts one body, again up to maxErrorRetry times while the server cannot be reached; returns the HTTP code. */
    private int post(String project, String logStore, String body) throws IOException {
        HttpUrl url = HttpUrl.get(endPoint).newBuilder().addPathSegment("projects").addPathSegment(project)
                .addPathSegment("logstores").addPathSegment(logStore).build();
        Request request = new Request.Builder().url(url)
                .header("x-access-key-id", credentials.getAccessKeyId())
                .header("x-security-token", credentials.getSecurityToken())
                .post(RequestBody.create(body, JSON))
                .build();
        for (int attempt = 0; ; attempt++) {
            try (Response response = http.newCall(request).execute()) {
                SLSLog.d("POST " + url + " -> " + response.code());
                return response.code();
            } catch (IOException e) {
                if (attempt >= conf.maxErrorRetry) throw e;
            }
        }
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "sls-log");
        thread.setDaemon(true);
        return thread;
    }
}
