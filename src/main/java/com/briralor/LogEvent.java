/*
 * Represents one analytics event. Name and creation time are fixed in the constructor, type and
 * params are set through chained setters, and toJSON renders it as the short-keyed object that
 * AliyunLogClient batches.
 */
package com.briralor;

import com.calnoren.library.utils.DeviceUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent {
  private Map<String, Object> pa;
  private String tp;
  private long ts;
  private String en;

  public LogEvent(String eventName) {
    en = eventName;
    ts = System.currentTimeMillis();
  }

  //页面类事件
  public LogEvent setPageEvent() {
    tp = "PAGE";
    return this;
  }

  //点击类事件
  public LogEvent setClickEvent() {
    tp = "ACTION";
    return this;
  }

  //自定义类事件
  public LogEvent setCustomEvent() {
    tp = "CUSTOM";
    return this;
  }

  //设置曝光事件
  public LogEvent setExposureEvent() {
    tp = "EXPOSURE";
    return this;
  }

  public LogEvent setEventParams(Map<String, Object> map) {
    pa = map;
    return this;
  }

  public JSONObject toJSON() {
    JSONObject object = new JSONObject();
    try {
      object.put("ts", ts);
      // org.json removes a key whose value is null, so "tp" is missing when no type setter was
      // called.
      object.put("tp", tp);
      object.put("en", en);
      // A new random id on every call, so serializing the same event twice yields different ids.
      object.put("id", DeviceUtil.getRandomUUID());
      // Params are left out when null or empty.
      if (pa != null && !pa.isEmpty()) {
        object.put("pa", new JSONObject(pa));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return object;
  }
}
