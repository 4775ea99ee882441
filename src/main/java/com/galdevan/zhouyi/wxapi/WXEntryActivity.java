/*
 * Receives callbacks from the WeChat app through its OpenSDK. The starting or re-delivered intent
 * is handed to IWXAPI, which calls back onReq or onResp on this activity. For a show-message
 * request it parses the message's ext info, shaped like open?key=value&key=value, and starts
 * MainActivity with the fromPage and toPage values as extras. It finishes after every response and
 * after routing such a request.
 */
package com.galdevan.zhouyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torvenex.MainActivity;
import com.torvenex.wxshare.WXShareManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.calnoren.library.utils.StringUtils;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  private static final String TAG = "WXEntryActivity";

  private IWXAPI api;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 获取IWXAPI的实例
     api = WXShareManager.getInstance().getWxApi(this);
    try {
      Intent intent = getIntent();
      if (api != null) {
        api.handleIntent(intent, this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Stores the new intent so that later getIntent calls see it rather than the launching one.
    setIntent(intent);
    if (api != null) {
      api.handleIntent(intent, this);
    }
  }

  @Override
  public void onReq(BaseReq req) {
    // Other request types are ignored and leave the activity open.
    if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req instanceof ShowMessageFromWX.Req) {
        //从微信启动，微信分享回调这里
        ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
        WXMediaMessage wxMsg = showReq.message;
        String extInfo = wxMsg.messageExt;
        Log.e(TAG, "extInfo=" + extInfo);

        //解析描述的内部信息
        HashMap<String, String> params = parseExtInfo(extInfo);
        //打开指定的页面
        String fromPage = params.get("fromPage");
        String toPage = params.get("toPage");

        Log.e(TAG, "fromPage=" + fromPage + ", toPage=" + toPage);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fromPage", fromPage);
        intent.putExtra("toPage", toPage);
        startActivity(intent);
        finish();
    }
  }

  //分享信息
  public void onResp(BaseResp resp) {
    //同意分享或取消分享
    //启动微信分享后微信会回调到这个类，就能判断分享的结果
    finish();
  }

  //解析描述
  // 打开RN中的某个页面（fromPage = ”CouponDetail“, toPage="shop"）
  // 微信给我们的数据，标识微信告诉我们这个数据是让我们打开某个页面的, action=打开指定的页面，params=参数
  private HashMap<String, String> parseExtInfo(String extInfo) {
    HashMap<String, String> params = new HashMap<>();
    //格式为：action?params
    if (StringUtils.isEmpty(extInfo)) {
      Log.e(TAG, "extInfo is null");
      return params;
    }

    if (!extInfo.contains("?")) {
      Log.e(TAG, "illegal extInfo.please match action?p1=xx&p2=xx.");
      return params;
    }
    String[] infoArr = extInfo.split("\\?");
    // split 会丢弃末尾的空串，如 "open?" 只得到一个元素
    String action = infoArr.length > 0 ? infoArr[0] : "";
    String paramStr = infoArr.length > 1 ? infoArr[1] : "";
    if (StringUtils.isEmpty(action)) {
      Log.e(TAG, "action of extInfo is null");
      return params;
    }
    //解析action
    if (!"open".equals(action)) {
      Log.e(TAG, "unknown action=" + action);
      return params;
    }
    //解析params
    if (StringUtils.isEmpty(paramStr)) {
      Log.e(TAG, "params of extInfo is null");
      return params;
    }
    String[] paramArr = paramStr.split("&");
    if (paramArr.length == 0) {
      Log.e(TAG, "no params pair.");
      return params;
    }
    for (String s : paramArr) {
      // A piece without "=", or with an empty value such as "a=", is skipped, because split drops
      // the trailing empty string and leaves one element.
      if (s.contains("=")) {
        String[] p = s.split("=");
        if (p.length > 1) {
          params.put(p[0], p[1]);
        }
      }
    }
    return params;
  }

}
