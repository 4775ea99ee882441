/*
 * Batches tracking events and sends them through a log service client. A single process-wide
 * instance holds the client, the active config and a session map of device and app fields. Events
 * from onPageEvent or onClickEvent are queued in events until the config's merge count is reached.
 * The batch is then wrapped with the session map into one JSON log, which is either posted at once
 * or stored in the client's local cache. startSession or initClient must run first, because the
 * send paths return early while the client or config is null.
 */
package com.briralor;

import android.os.Build;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AliyunLogManager {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile AliyunLogManager instance;
    private String project = "saas-event-log";
    private String logStore = "event-log";
    private String endPoint = "cn-hangzhou.log.aliyuncs.com";
    private String mToken = null;
    private AliyunConfig mConfig;
    /**
     * Null until initClient runs and again after close; flush and both event methods check it
     * first.
     */
    private LOGClient mLogClient;
    /**
     * Sent with every batch; it is created in the constructor, extended by addSession, and its sid
     * is replaced on close.
     */
    private HashMap<String, Object> mSession;
    //事件缓存队列
    private final List<LogEvent> events = new ArrayList<>(15);

    private AliyunLogManager(){
        initSession();
    }

    public static AliyunLogManager getInstance() {
        if (instance == null) {
            synchronized (AliyunLogManager.class) {
                if (instance == null) {
                    instance = new AliyunLogManager();
                }
            }
        }

        return instance;
    }

    private void initSession(){
        mSession = new HashMap<>();
        mSession.put("sk", "Android");
        mSession.put("sid", DeviceUtil.getRandomUUID().toUpperCase());
        mSession.put("sst", System.currentTimeMillis() + "");
        mSession.put("udid", DeviceUtil.getAppUniqueUUID());
        mSession.put("mv", Build.MODEL + "");
        mSession.put("mf", Build.BRAND + "");
        mSession.put("os", "Android" + "_" + Build.VERSION.SDK_INT);
        mSession.put("av", ZPEventLogClient.mAppVersionName);
        mSession.put("ab", ZPEventLogClient.mAppVersionCode + "");
    }

    /**
     * @param config 日志配置
     */
    private void initLogClient(AliyunConfig config) {
        this.mConfig = config;
        String accessKeyId = "" + config.getAccessKeyId();
        String accessKeySecret = "" + config.getAccessKeySecret();
        String securityToken = "" + config.getSecurityToken();
        String endPoint = config.getEndPoint();
        project = "" + config.getProjectName();
        logStore = "" + config.getLogStoreName();
        mToken = config.getSecurityToken();

        StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60 * 1000);
        conf.setSocketTimeout(60 * 1000);
        conf.setMaxConcurrentRequest(3);
        conf.setMaxErrorRetry(0);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
        conf.setCachable(config.cacheDB);
        conf.setMergeMaxCacheNum(config.fetchCount);
        // interval is multiplied by 1000, so it is taken in seconds; for example, 30 becomes a
        // 30000 ms scan period.
        conf.setCacheLogScanTime(config.interval * 1000);

        SLSLog.enableLog(); // log打印在控制台
        mLogClient = new LOGClient(ZPEventLogClient.mContext, endPoint, credentialProvider, conf);
        // maxDays is converted to milliseconds; for example, 7 days gives 604800000.
        mLogClient.cacheLogTimeOut = config.maxDays * 24 * 60 * 60 * 1000;
        mLogClient.project = this.project;
        mLogClient.logStore = this.logStore;
    }

    /**
     * 启动 回话
     */
    public void startSession(AliyunConfig aliyunConfig, String storeName) {
        // An existing client means a session is already running, so the config and store name are
        // ignored until close clears it.
        if (mLogClient != null) {
            return;
        }
        writeToDisk("初始化 Session");
        // storeName only lasts when aliyunConfig is null, because initLogClient otherwise replaces
        // logStore with the config's store name.
        if(storeName != null){
            logStore = storeName;
        }

        initClient(aliyunConfig);
    }

    /**
     * 初始化 LogClient
     * @param aliyunConfig 初始化配置
     */
    public void initClient(AliyunConfig aliyunConfig){
        // With no config, a default is built from the current endpoint, project and store fields,
        // and no credentials are set on it.
        if(aliyunConfig == null){
            aliyunConfig = new AliyunConfig();
            aliyunConfig.setEndPoint(endPoint);
            aliyunConfig.setProjectName(project);
            aliyunConfig.setLogStoreName(logStore);
            //判断是否为第一次初始化
            writeToDisk("首次初始化LogClient");
        }else {
            writeToDisk("更新配置,初始化LogClient");
        }
        initLogClient(aliyunConfig);
    }

    /**
     * 关闭 回话
     */
    public void close() {
        // Clearing the client turns flush and both event methods into no-ops until a client is
        // built again.
        mLogClient = null;
        writeToDisk("关闭日志回话");
        mSession.put("sid", DeviceUtil.getRandomUUID().toUpperCase());
    }

    /**
     * 冲洗日志
     */
    public void flush() {
        if (mLogClient == null) {
            return;
        }
        // Queued events are saved first so they reach the client before uploadCacheLog runs.
        writeToDisk("flush all data");
        //首先冲洗掉 事件 缓存
        flushCache();
        //再将 插入的 日志立即上传
        mLogClient.uploadCacheLog();
    }

    /**
     * 添加 公共 Session 数据
     */
    public void addSession(Map<String, Object> publicParams){
        if (mSession != null && publicParams != null) {
            mSession.putAll(publicParams);
        }
    }

    /**
     * 发送 页面事件
     */
    public void onPageEvent(String eventName, Map<String, Object> params) {
        if (mLogClient == null) {
            return;
        }
        sendOneLog(new LogEvent(eventName).setPageEvent().setEventParams(params));
    }

    /**
     * 发送 点击 事件
     */
    public void onClickEvent(String eventName, Map<String, Object> params) {
        if (mLogClient == null) {
            return;
        }
        sendOneLog(new LogEvent(eventName).setClickEvent().setEventParams(params));
    }

    /**
     * 冲洗 事件 缓存
     */
    public void flushCache() {
        // A count of 0 makes getCacheEvent return every queued event, whatever the queue size.
        JSONArray eventsJSON = getCacheEvent(null, 0);
        if(eventsJSON != null){
            saveEvent(eventsJSON);
        }
    }

    /**
     * 获取 缓存当中的 所有事件
     */
    private JSONArray getCacheEvent(LogEvent logEvent, int count) {
        if(logEvent != null) {
            events.add(logEvent);
        }
        if (events.size() <= 0) {
            return null;
        }
        // With a count of 5, adding the fourth event returns null and keeps it queued; the fifth
        // returns all five and empties the list. A count of 1 or less sends each event on its own.
        if (events.size() >= count) {
            JSONArray eventsJSON = new JSONArray();
            for (LogEvent le : events) {
                eventsJSON.put(le.toJSON());
            }
            events.clear();
            return eventsJSON;
        }
        return null;
    }

    /**
     * 一条 还是 合并，就 看你的 策略了
     */
    private void sendOneLog(LogEvent logEvent) {
        // Without a config, or with logging disabled, the event is dropped rather than queued.
        if (mConfig == null) {
            return;
        }
        if(!mConfig.enable){
            return;
        }
        JSONArray eventsJSON = getCacheEvent(logEvent, mConfig.mergeCount);
        if(eventsJSON != null){
            saveEvent(eventsJSON);
        }
    }

    /**
     * 上传 到阿里云
     */
    private void saveEvent(JSONArray eventsJSON){
        try {
            if (mLogClient == null) {
                return;
            }
            /**构造总JSON**/
            JSONObject json = new JSONObject();
            // The session map is serialized at send time, so later addSession calls or a rotated
            // sid apply to every batch sent afterwards, including events queued earlier.
            json.put("session", new JSONObject(mSession));
            json.put("events", eventsJSON);
            /**构造阿里云事件体，并上传阿里云**/
            LogGroup logGroup = new LogGroup("", "Android");
            // The whole batch goes into a single log entry under the key json.
            Log log = new Log();
            log.PutContent("json", json.toString());
            logGroup.PutLog(log);
            PostLogRequest request = new PostLogRequest(project, logStore, logGroup);
            //wifi 的时候才上传
            if(NetworkUtils.isWifi(ZPEventLogClient.mContext) && !TextUtils.isEmpty(mToken)){
                mLogClient.asyncPostLog(request, callback);
            }else {
                // Off wifi, or without a token, the request is only written to the client's local
                // database for uploadCacheLog to send later.
                mLogClient.asyncInsertToDB(request, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only direct posts use this callback. A 401 response calls ZpEventLogConfig.refreshLogConfig,
     * which asks the registered listener for a new config.
     */
    private CompletedCallback<PostLogRequest, PostLogResult> callback = new CompletedCallback<PostLogRequest, PostLogResult>() {
        @Override
        public void onSuccess(PostLogRequest request, PostLogResult result) {
            writeToDisk("upload success");
        }

        @Override
        public void onFailure(PostLogRequest request, LogException exception) {
            writeToDisk("upload failed:" + exception.getMessage() + ","
                    + exception.getErrorCode());
            if(exception.responseCode == 401){
                writeToDisk("阿里日志Token失效，自动更新Token");
                ZpEventLogConfig.refreshLogConfig();
            }

        }

    };

    /**
     * Writes the message to logcat at info level under the tag writeToDisk; nothing is written to
     * a file.
     */
    private void writeToDisk(String message) {
        android.util.Log.i("writeToDisk", message);
    }
}
