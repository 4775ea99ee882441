/*
 * Asks a remote server whether a newer full APK exists and, if one is needed, opens
 * FullUpdateActivity with the returned details. A single shared instance holds an AppInfo built
 * from package info and manifest meta-data, either by init or lazily on the first checkUpdate.
 * Each checkUpdate sets the tag and alias, turns the AppInfo fields into a query string and sends
 * an asynchronous OkHttp GET. The response's data object decides the outcome: when needUpdate is
 * true it starts the dialog and resolves the JavaScript promise with latestVersion, and every
 * other path rejects with code 101.
 */
package com.syrario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.syrario.utils.AppInfo;
import com.calnoren.library.utils.DeviceUtil;
import com.syrario.utils.DigestUtils;
import com.calnoren.library.utils.StringUtils;
import com.facebook.react.bridge.Promise;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateManager {

  /**
   * One rejection code shared by the network, parse, missing-data and no-update outcomes, so
   * callers can tell them apart only by the message.
   */
  private static final String ERROR_CODE = "101";

  /**
   * Built once per process; tag and alias are overwritten on each check.
   */
  private AppInfo mAppInfo = null;

  public static UpdateManager getInstance() {
    return UpDateHolder.INSTANCE;
  }

  /**
   * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
   * initialization makes that happen only once, even across threads.
   */
  private static class UpDateHolder {
    private static volatile UpdateManager INSTANCE = new UpdateManager();
  }

  private UpdateManager() {
  }

  public void init(Context context) {
    buildAppInfo(context);
  }

  public void checkUpdate(Activity activity, String tag, String alias, Promise promise) {
    appendAppInfo(activity, tag, alias);

    // The base URL comes from the app.upgradeServerUrl system property, with a fixed fallback; the
    // trailing '?' precedes the parameters.
    String url = System.getProperty("app.upgradeServerUrl", "https://patch-server.example") + "/patch-facade/api/full_update?";
    for (Map.Entry<String, Object> entry : getPublicParams().entrySet()) {
      // Each value is URL-encoded and followed by '&'; with appUid=a and tag=t the string ends in
      // '?appUid=a&tag=t&' (HashMap order is not fixed), and the substring below drops that last
      // character.
      url += entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue())) + "&";
      Log.i("APP_UPGRADE", "key=" + entry.getKey() + ": value=" + ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
    }
    url = url.substring(0, url.length() - 1);

    OkHttpClient client = new OkHttpClient();
    Request request = new Request.Builder().url(url).build();
    Call call = client.newCall(request);

    // enqueue runs the request off the caller's thread and calls these callbacks on an OkHttp
    // worker thread.
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.i("APP_UPGRADE", "请求版本更新失败 网络异常");
        promise.reject(ERROR_CODE, "network error.");
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        try {
          String body = response.body().string();
          Log.i("APP_UPGRADE", "请求版本更新成功 response=" + body);
          JSONObject json = new JSONObject(body);
          JSONObject data = json.optJSONObject("data");

          if (data == null) {
            promise.reject(ERROR_CODE, "response data is null.");
          } else {
            parseData(activity, data, promise);
          }

        } catch (Throwable t) {
          // Any failure while reading the body, parsing the JSON or starting the dialog ends here,
          // so all of them reject with the same parse message.
          promise.reject(ERROR_CODE, "parse json error.");
        }
      }
    });

  }


  private void parseData(Activity activity, JSONObject data, Promise promise) {
    // A missing or non-boolean needUpdate counts as false and leads to rejection.
    boolean needUpdate = data.optBoolean("needUpdate", false);

    if (needUpdate) {
      startUpdateActivity(activity, data.optString("latestVersion"), data.optString("downloadUrl"),
        data.optBoolean("forceUpdate", false),
        data.optString("title"),
        data.optString("description")
      );
      // Resolves once startUpdateActivity returns, including when it returned early because the
      // version or URL was empty.
      promise.resolve(data.optString("latestVersion"));
    } else {
      promise.reject(ERROR_CODE, "do not need update.");
    }
  }

  private void startUpdateActivity(Activity activity, String latestVersion, String downloadUrl, boolean forceUpdate, String title, String description) {
    if (StringUtils.isEmpty(latestVersion) || StringUtils.isEmpty(downloadUrl)) {
      // This runs on the network callback's thread, which cannot show a toast.
      activity.runOnUiThread(() -> Toast.makeText(activity, "版本信息错误", Toast.LENGTH_SHORT).show());
      return;
    }

    if (StringUtils.isEmpty(title)) {
      title = "版本更新";
    }

    Intent intent = new Intent(activity, FullUpdateActivity.class);
    // NEW_TASK lets the dialog start from any activity context; latestVersion, downloadUrl,
    // forceUpdate and description match the keys that initIntentData reads.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("latestVersion", latestVersion);
    intent.putExtra("downloadUrl", downloadUrl);
    intent.putExtra("forceUpdate", forceUpdate);
    intent.putExtra("title", title);
    intent.putExtra("description", description);

    activity.startActivity(intent);
  }

  private void buildAppInfo(Context context) {
    mAppInfo = new AppInfo();

    String versionName = "";
    long versionCode = 0;
    try {
      PackageInfo packageInfo = context.getApplicationContext()
        .getPackageManager()
        .getPackageInfo(context.getPackageName(), 0);
      versionName = packageInfo.versionName;
      // Android 9 and later expose the long version code; older versions only have the int field.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        versionCode = packageInfo.getLongVersionCode();
      } else {
        versionCode = packageInfo.versionCode;
      }
    } catch (PackageManager.NameNotFoundException e) {
      // If the package lookup fails, the version name stays empty and the code stays 0.
      Log.e("APP_UPGRADE", e.getMessage());
    }
    mAppInfo.setVersionCode(versionCode);
    mAppInfo.setVersionName(versionName);

    PackageManager pm = context.getPackageManager();
    String appUid = "";
    String appSecret = "";
    try {
      ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // Both values come from manifest meta-data under these keys.
      appUid = info.metaData.getString("APP_UPGRADE_ID");
      appSecret = info.metaData.getString("APP_UPGRADE_SECRET");
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("APP_UPGRADE", e.getMessage());
    }

    mAppInfo.setAppId(appUid);
    mAppInfo.setAppSecret(appSecret);

    // The token is the MD5 hex digest of the uid, an underscore and the secret, and it is sent
    // with each check.
    mAppInfo.setToken(DigestUtils.md5DigestAsHex((appUid + "_" + appSecret)));
    mAppInfo.setDeviceId(DeviceUtil.getAppUniqueUUID());
    mAppInfo.setPackageName(context.getPackageName());
  }

  private void appendAppInfo(Context context, String tag, String alias) {

    if (mAppInfo == null) {
      buildAppInfo(context);
    }

    mAppInfo.setTag(tag);
    // The alias is prefixed with the tag; for example, tag prod and alias beta give prod_beta.
    mAppInfo.setAlias(tag + "_" + alias);
  }

  private Map<String, Object> getPublicParams() {
    // Fields without a value are dropped rather than sent as the string null.
    Map<String, Object> params = new IgnoreNullHashMap<>();

    params.put("appUid", mAppInfo.getAppId());
    params.put("token", mAppInfo.getToken());
    params.put("tag", mAppInfo.getTag());
    params.put("alias", mAppInfo.getAlias());
    params.put("versionName", mAppInfo.getVersionName());
    params.put("versionCode", mAppInfo.getVersionCode());
    params.put("platform", mAppInfo.getPlatform());
    params.put("osVersion", mAppInfo.getOsVersion());
    params.put("model", mAppInfo.getModel());
    params.put("channel", mAppInfo.getChannel());
    params.put("deviceId", mAppInfo.getDeviceId());
    return params;
  }

  // Skips null values so they are left out of the query string
  private static class IgnoreNullHashMap<K, V> extends HashMap<K, V> {
    @Override
    public V put(K key, V value) {
      // Returns null without touching any existing mapping for the key, whereas HashMap's put
      // would remove or replace it.
      if (value == null) {
        return null;
      }
      return super.put(key, value);
    }
  }
}
