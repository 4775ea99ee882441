/*
 * Shows a full-app update dialog and fills in its version, notes, download URL and force flag from
 * the launching intent. When asked, it downloads the APK and hands it to the system installer.
 * Tapping update hides the choice buttons, shows progress, and passes DownloadUtil a Handler whose
 * messages drive the UI. The finish message stores the file path, sets downloadSuccess and starts
 * the install. isForceUpdate is shared state: it turns the second button into an exit action,
 * blocks Back, and is forced on while a download runs. Each step is reported to JavaScript as an
 * appUpgradeEvent.
 */
package com.syrario;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrario.utils.APKFileProvider;
import com.syrario.utils.DownloadUtil;
import com.syrario.utils.ScreenUtil;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;

public class FullUpdateActivity extends ReactActivity {

  /**
   * Suffix joined to the package name to form the provider authority used on Android 7.0 and
   * later; the provider must be registered under that same authority for getUriForFile to resolve.
   */
  public static String FOLDER_PROVIDER = ".fileProvider";

  private LinearLayout mContentLayout;
  private TextView mLastestVersionTxt;
  private TextView mDescTxt;

  private TextView mUpdateBtn;
  private TextView mDontUpdateBtn;
  private TextView mInstallBtn;
  private ProgressBar mProgressBarDownload;

  /**
   * Gates launchInstall: only the finish message sets it true, and it is reset to false whenever a
   * download starts, fails or is cancelled.
   */
  private boolean downloadSuccess = false;

  private String mLastestVersion;
  private boolean isForceUpdate;
  private String mDownloadUrl;
  private String mDesc;
  /**
   * Path of the downloaded APK taken from the finish message; it stays null until then, so the
   * install button does nothing before that.
   */
  private String mApkFile;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Draw behind a transparent status bar
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
    }
    setContentView(R.layout.activity_full_update);
    initIntentData();
    initView();
  }


  @Override
  protected void onResume() {
    super.onResume();
    // Fires on every resume, so coming back from the installer or another app reports the dialog
    // as shown again.
    emitEvent("app_upgrade_dialog_show", "弹出更新弹窗", null);

  }

  private void initIntentData() {
    Intent intent = getIntent();
    isForceUpdate = intent.getBooleanExtra("forceUpdate", false);
    mLastestVersion = intent.getStringExtra("latestVersion");
    mDesc = intent.getStringExtra("description");
    mDownloadUrl = intent.getStringExtra("downloadUrl");
  }


  private void initView() {
    mContentLayout = findViewById(R.id.content_layout);
    mLastestVersionTxt = findViewById(R.id.patchsdk_tv_latest_version);
    mDescTxt = findViewById(R.id.patchsdk_tv_desc);
    mUpdateBtn = findViewById(R.id.patchsdk_btn_update);
    mDontUpdateBtn = findViewById(R.id.patchsdk_btn_not_update);
    mProgressBarDownload = findViewById(R.id.patchsdk_pb);
    mInstallBtn = findViewById(R.id.patchsdk_btn_install);

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
    // The dialog box is 76.5% of screen width with a fixed aspect ratio; on a 1080 px wide screen
    // the width becomes 826 and the height 826 × 1.2867 = 1062 after truncation. The cast requires
    // the parent of content_layout to be a RelativeLayout.
    layoutParams.width = (int) (ScreenUtil.getScreenWidth(this) * 0.765);
    layoutParams.height = (int) (layoutParams.width * 1.2867);

    mContentLayout.setLayoutParams(layoutParams);
    mLastestVersionTxt.setText("V" + mLastestVersion);
    mDescTxt.setText(mDesc);

    // When the update is forced, the second button exits the app instead of just closing the
    // dialog; see onDontUpdateBtnClick.
    mDontUpdateBtn.setText(isForceUpdate ? "退出应用" : "暂不更新");

  }

  public void onUpdateBtnClick(View view) {
    emitEvent("app_upgrade_dialog_download_click", "点击立即更新", null);
    requestDownload(mDownloadUrl);
  }

  public void onDontUpdateBtnClick(View view) {
    if (isForceUpdate) {
      emitEvent("app_upgrade_dialog_exit_click", "点击退出应用", null);

      // Goes to the home screen first, then System.exit(0) ends the whole process rather than only
      // this activity.
      Intent startMain = new Intent(Intent.ACTION_MAIN);
      startMain.addCategory(Intent.CATEGORY_HOME);
      startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(startMain);
      System.exit(0);
    } else {
      emitEvent("app_upgrade_dialog_delay_click", "点击暂不更新", null);

      finish();
    }
  }

  public void onInstallClick(View view) {
    if (!TextUtils.isEmpty(mApkFile)) {
      launchInstall();
    }
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any returning result retries the install; the downloadSuccess check in launchInstall makes
    // this a no-op until a download has finished.
    launchInstall();
  }

  private void launchInstall() {

    if (!downloadSuccess) {
      return;
    }
    emitEvent("app_upgrade_download_start_install", "发起安装", null);

    try {

      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      // Grants the installer read access to the content URI produced on Android 7.0 and later;
      // plain file URIs on older versions need no grant.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setDataAndType(getAppSelfUri(new File(mApkFile)), "application/vnd.android.package-archive");
      startActivity(intent);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private Uri getAppSelfUri(File file) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return APKFileProvider.getUriForFile(this, getPackageName() + FOLDER_PROVIDER, file);
    } else {
      return Uri.fromFile(file);
    }
  }

  @Override
  public void onBackPressed() {
    // Back is ignored whenever isForceUpdate is true, which covers every running download because
    // requestDownload sets it.
    if (!isForceUpdate) {
      super.onBackPressed();
    }
  }

  private void cancel() {
    DownloadUtil.cancel();
  }

  @Override
  protected void onDestroy() {
    // Asks DownloadUtil to stop any running download when this screen is destroyed.
    cancel();

    super.onDestroy();
  }

  private void requestDownload(String downloadUrl) {
    cancel();

    boolean wasForceUpdate = isForceUpdate;

    // Block leaving the dialog while downloading; restored on error
    isForceUpdate = true;

    mUpdateBtn.setVisibility(View.GONE);
    mDontUpdateBtn.setVisibility(View.GONE);
    mProgressBarDownload.setVisibility(View.VISIBLE);
    mInstallBtn.setVisibility(View.VISIBLE);

    downloadSuccess = false;

    // The Handler is created on the main thread in this click path, so handleMessage runs on the
    // main looper and can touch views directly.
    DownloadUtil.download(this, downloadUrl, new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          case DownloadUtil.DOWNLOAD_ERROR:
            Log.e("DownloadApk", "onError :" + msg.obj);
            isForceUpdate = wasForceUpdate;
            mUpdateBtn.setVisibility(View.VISIBLE);
            mDontUpdateBtn.setVisibility(View.VISIBLE);
            mProgressBarDownload.setVisibility(View.GONE);
            mInstallBtn.setVisibility(View.GONE);
            downloadSuccess = false;
            Toast.makeText(FullUpdateActivity.this, "下载失败", Toast.LENGTH_LONG).show();
            emitEvent("app_upgrade_download_fail", "下载安装包失败", null);

            break;
          case DownloadUtil.DOWNLOADING:
            Log.e("DownloadApk", "downloading:" + msg.obj + "%");
            // msg.obj must be an Integer percentage; for any other type the cast throws
            // ClassCastException.
            mProgressBarDownload.setProgress((int) msg.obj);
            mInstallBtn.setText("下载中...");
            break;
          case DownloadUtil.DOWNLOAD_FINISH:
            Log.e("DownloadApk", "finish filepath:" + msg.obj);
            mProgressBarDownload.setProgress(100);
            // The flag and mApkFile are set before launchInstall is called, because launchInstall
            // returns early without the flag and reads the path.
            downloadSuccess = true;
            mInstallBtn.setText("立即安装");
            mApkFile = (String) msg.obj;
            emitEvent("app_upgrade_download_success", "下载安装包成功", null);

            launchInstall();
            break;
          case DownloadUtil.DOWNLOAD_CANCEL:
            Log.e("DownloadApk", "cancel thread id:" + msg.obj);
            // Cancel only clears the flag and reports failure; the buttons and isForceUpdate keep
            // their downloading state.
            downloadSuccess = false;
            emitEvent("app_upgrade_download_fail", "下载安装包失败", null);


            break;
          default:
            break;
        }
      }
    });
  }

  /**
   * Builds a map holding eventId and name, merges in any extra params, and emits it to JavaScript
   * through the device event emitter under appUpgradeEvent. A current React context is needed for
   * this.
   */
  public void emitEvent(String event_id, String name, ReadableMap params) {

    WritableMap map = new WritableNativeMap();

    map.putString("eventId", event_id);
    map.putString("name", name);
    if (params != null) {
      map.merge(params);
    }


    getReactInstanceManager().getCurrentReactContext()
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit("appUpgradeEvent", map);
  }
}
