/*
 * Batches analytics events in memory and ships them, wrapped with session metadata, to the Aliyun
 * log service through its Android SDK. A lazily created singleton builds the session map, and
 * builds a LOGClient from any config saved in SharedPreferences by an earlier run. init then
 * fetches a fresh config remotely, persists it and rebuilds the client. Each on*Event call queues
 * a LogEvent until mergeCount events collect, then saveEvent sends session plus events as one JSON
 * log. login and logout add and remove user keys from the shared session, and logout also flushes
 * and rotates the session id.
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
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.calnoren.library.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AliyunLogClient {

  /**
   * Kept so that logout knows which keys to strip from the session.
   */
  private Map<String, Object> mLoginInfo;
  /**
   * Pending events. It is emptied every time a batch is built from it.
   */
  private final List<LogEvent> mEventList = new ArrayList<>(15);
  /**
   * Sent with every batch as its "session" object, read at send time rather than when an event was
   * queued.
   */
  private HashMap<String, Object> mSession;
  /**
   * Never null after construction, because initLogClient falls back to a default config. It is
   * replaced when a remote config arrives.
   */
  private AliyunConfig mAliConfig;
  /**
   * Rebuilt whenever mAliConfig is replaced, so it always matches the current credentials.
   */
  private LOGClient mLogClient;
  /**
   * Kept so that a 401 upload failure can request a new config.
   */
  private InitConfig mInitConfig;

  private static final String LOG_STORE_NAME = "event-log";
  private static final String PROJECT_NAME = "saas-event-log";
  private static final String END_POINT = "cn-hangzhou.log.aliyuncs.com";

  /**
   * Runs once through getInstance, so events can be queued and sent with stored or default
   * settings even before init is called.
   */
  private AliyunLogClient() {
    initSession();
    initLogClient();
  }

  /**
   * Double-checked locking; the volatile field below makes the fully built instance visible to
   * other threads.
   */
  public static AliyunLogClient getInstance() {
    if (instance == null) {
      synchronized (AliyunLogClient.class) {
        if (instance == null) {
          instance = new AliyunLogClient();
        }
      }
    }
    return instance;
  }

  private static volatile AliyunLogClient instance;

  private void initSession() {
    mSession = new HashMap<>();
    // A fresh random session id on each process start; updateSession replaces it on logout.
    mSession.put("sid", DeviceUtil.getRandomUUID().toUpperCase());
    mSession.put("sst", "" + System.currentTimeMillis());
    mSession.put("udid", DeviceUtil.getAppUniqueID());
    mSession.put("mv", "" + Build.MODEL);
    mSession.put("mf", "" + Build.BRAND);
    mSession.put("os", "Android_" + Build.VERSION.SDK_INT);
    // Filled in asynchronously, so batches sent before the callback runs carry no "ip" key.
    LogRequest.getIPAddressAsync(ip -> mSession.put("ip", ip));
    mSession.put("av", AppUtils.getAppVersionName());
    mSession.put("ab", "" + AppUtils.getAppVersionCode());
  }

  private void initLogClient() {
    // Returns null when nothing is stored or the stored JSON fails to parse.
    mAliConfig = readAliyunConfig();
    if (mAliConfig == null) {
      mAliConfig = new AliyunConfig();
    }
    mLogClient = createLogClient(mAliConfig);
    LogUtils.i("init aliyun config over");
  }

  private LOGClient createLogClient(AliyunConfig aliyunConfig) {
    // Concatenating with an empty string turns a null value into the text "null", so the provider
    // never receives null.
    String accessKeyId = aliyunConfig.getAccessKeyId() + "";
    String accessKeySecret = aliyunConfig.getAccessKeySecret() + "";
    String securityToken = aliyunConfig.getSecurityToken() + "";
    String endPoint = aliyunConfig.getEndPoint();
    // Blank endpoint, project or logstore values fall back to the class constants.
    if (TextUtils.isEmpty(endPoint)) {
      endPoint = END_POINT;
    }
    String projectName = aliyunConfig.getProjectName();
    if (TextUtils.isEmpty(projectName)) {
      projectName = PROJECT_NAME;
    }
    String logStoreName = aliyunConfig.getLogStoreName();
    if (TextUtils.isEmpty(logStoreName)) {
      logStoreName = LOG_STORE_NAME;
    }
    StsTokenCredentialProvider credentialProvider = new StsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

    ClientConfiguration conf = new ClientConfiguration();
    conf.setConnectionTimeout(60 * 1000); // 连接超时
    conf.setSocketTimeout(60 * 1000); // socket超时
    conf.setMaxConcurrentRequest(3); // 最大并发请求数
    conf.setMaxErrorRetry(0); // 失败后最大重试次数
    conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);
    conf.setCachable(aliyunConfig.cacheDB);//是否开启本地缓存
    // fetchCount is passed as the SDK's merge limit for cached logs.
    conf.setMergeMaxCacheNum(aliyunConfig.fetchCount);
    // interval is in seconds: 600 becomes 600,000 ms.
    conf.setCacheLogScanTime(aliyunConfig.interval * 1000L);//本地缓存扫描时间，单位：ms
    SLSLog.enableLog(); // log打印在控制台

    LOGClient logClient = new LOGClient(ZPEventLog.mContext, endPoint, credentialProvider, conf);
    //本地缓存日志超时时间，单位：ms
    logClient.cacheLogTimeOut = aliyunConfig.maxDays * 24 * 60 * 60 * 1000L;
    logClient.project = projectName;
    logClient.logStore = logStoreName;
    return logClient;
  }

  /**
   * A null argument is ignored. The store name set here applies to the current config only; a
   * config fetched later replaces it.
   */
  public void init(InitConfig pInitConfig) {
    if (pInitConfig == null) return;
    LogUtils.i("init log client");
    mInitConfig = pInitConfig;
    mAliConfig.setLogStoreName(pInitConfig.getStoreName());
    InitConfig.AppInfo appInfo = pInitConfig.getAppInfo();
    if (appInfo != null) {
      mSession.put("sk", appInfo.getSk());
      mSession.put("sp", appInfo.getSp());
    }
    getAliyunConfig(pInitConfig);
  }

  private void getAliyunConfig(InitConfig pInitConfig) {
    // A null result keeps the current config and client. A non-null one is persisted first, so the
    // next launch starts from it.
    LogRequest.getAliyunConfig(pInitConfig, aliyunConfig -> {
      if (aliyunConfig != null) {
        writeAliyunConfig(aliyunConfig);
        mAliConfig = aliyunConfig;
        mLogClient = createLogClient(aliyunConfig);
      }
      LogUtils.i("get aliyun config over");
    });
  }

  private AliyunConfig readAliyunConfig() {
    SPUtils sp = SPUtils.getInstance("zp_log_statistics");
    String logAliyunConfigStr = sp.getString("log_init_config");
    if (!TextUtils.isEmpty(logAliyunConfigStr)) {
      try {
        return GsonUtils.fromJson(logAliyunConfigStr, AliyunConfig.class);
      } catch (Exception e) {
        LogUtils.i("aliyun配置解析异常 ：" + e);
      }
    }
    return null;
  }

  private void writeAliyunConfig(AliyunConfig aliyunConfig) {
    String logStr = GsonUtils.toJson(aliyunConfig);
    if (TextUtils.isEmpty(logStr)) return;
    SPUtils sp = SPUtils.getInstance("zp_log_statistics");
    sp.put("log_init_config", logStr);
  }

  //用户登录后数据上报
  public void login(Map<String, Object> loginInfo) {
    LogUtils.i("login");
    mLoginInfo = loginInfo;
    //添加loginInfo到session中
    addSession(loginInfo);
  }

  //用户退出时，结束session数据上报
  public void logout() {
    LogUtils.i("logout");
    flush();
    updateSession();
  }

  /**
   * Keys are removed rather than restored, so a session key that login overwrote, such as "sk",
   * disappears entirely.
   */
  private void updateSession() {
    LogUtils.i("update session sid");
    if (mLoginInfo != null) {
      for (String key : mLoginInfo.keySet()) {
        mSession.remove(key);
      }
      mLoginInfo = null;
    }
    mSession.put("sid", DeviceUtil.getRandomUUID().toUpperCase());
  }

  /**
   * 立即发送日志，确保日志不会因为聚合导致丢失。
   */
  public void flush() {
    LogUtils.i("flush all data");
    flushCache();
    //本地缓存数据的主动上传接口
    mLogClient.uploadCacheLog();
  }

  /**
   * A null or empty map is ignored.
   */
  public void addSession(Map<String, Object> map) {
    LogUtils.i("add session");
    if (map == null || map.isEmpty()) return;
    mSession.putAll(map);
  }

  //添加页面事件
  public void onPageEvent(String eventId, Map<String, Object> params) {
    sendOneLog(new LogEvent(eventId)
        .setPageEvent()
        .setEventParams(params));
  }

  //添加点击事件
  public void onClickEvent(String eventId, Map<String, Object> params) {
    sendOneLog(new LogEvent(eventId)
        .setClickEvent()
        .setEventParams(params));
  }

  //添加自定义事件
  public void onCustomEvent(String eventId, Map<String, Object> params) {
    sendOneLog(new LogEvent(eventId)
        .setCustomEvent()
        .setEventParams(params));
  }

  //添加曝光事件
  public void onExposureEvent(String eventId, Map<String, Object> params) {
    sendOneLog(new LogEvent(eventId)
        .setExposureEvent()
        .setEventParams(params));
  }

  /**
   * A count of 0 forces any non-empty queue into a batch; an empty queue returns null and nothing
   * is sent.
   */
  public void flushCache() {
    JSONArray array = getCacheEvent(null, 0);
    if (array != null) saveEvent(array);
  }

  /**
   * Example with count 12: eleven events are pending, the twelfth is added, size 12 >= 12, so all
   * twelve become a JSON array and the list is cleared. The size > 0 check keeps a count of 0 from
   * building an empty batch.
   */
  private JSONArray getCacheEvent(LogEvent logEvent, int count) {
    if (logEvent != null) {
      mEventList.add(logEvent);
    }
    int size = mEventList.size();
    if (size > 0 && size >= count) {
      JSONArray jsonArray = new JSONArray();
      for (LogEvent event : mEventList) {
        jsonArray.put(event.toJSON());
      }
      mEventList.clear();
      return jsonArray;
    }
    return null;
  }

  private void sendOneLog(LogEvent logEvent) {
    // When disabled, events are dropped without being queued.
    if (!mAliConfig.enable) return;
    JSONArray array = getCacheEvent(logEvent, mAliConfig.mergeCount);
    if (array != null) saveEvent(array);
  }

  /**
   * The whole batch becomes a single Log with one "json" content field. Any exception is printed
   * and the batch, already removed from the queue, is lost.
   */
  private void saveEvent(JSONArray array) {
    try {
      JSONObject obj = new JSONObject();
      obj.put("session", new JSONObject(mSession));
      obj.put("events", array);
      LogGroup logGroup = new LogGroup("", "Android");
      Log logItem = new Log();
      logItem.PutContent("json", obj.toString());
      logGroup.PutLog(logItem);

      String logStoreName = mAliConfig.getLogStoreName();
      if (TextUtils.isEmpty(logStoreName)) {
        logStoreName = LOG_STORE_NAME;
      }
      String projectName = mAliConfig.getProjectName();
      if (TextUtils.isEmpty(projectName)) {
        projectName = PROJECT_NAME;
      }

      PostLogRequest request = new PostLogRequest(projectName, logStoreName, logGroup);
      // With a token the batch is posted now and reported to callback. Without one it goes to the
      // SDK's database, to be uploaded by the cache scan or by flush.
      if (!TextUtils.isEmpty(mAliConfig.getSecurityToken())) {
        mLogClient.asyncPostLog(request, callback);
      } else {
        mLogClient.asyncInsertToDB(request, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only logs success. On a 401 it refetches the config so a client with a fresh token is built;
   * the failed batch is not resent here.
   */
  private final CompletedCallback<PostLogRequest, PostLogResult> callback = new CompletedCallback<PostLogRequest, PostLogResult>() {
    public void onSuccess(PostLogRequest request, PostLogResult result) {
      LogUtils.i("upload success");
    }

    public void onFailure(PostLogRequest request, LogException exception) {
      LogUtils.i("upload failed:" + exception.getMessage() + "," + exception.getErrorCode());
      if (exception.responseCode == 401) {
        LogUtils.i("阿里日志Token失效，自动更新Token");
        if (mInitConfig != null) {
          getAliyunConfig(mInitConfig);
        }
      }
    }
  };

}
