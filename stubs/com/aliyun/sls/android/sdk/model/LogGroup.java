// Stand-in for the Aliyun log service Android client (com.aliyun.sls.android.sdk, not served here),
// written from its callers in this project: see LOGClient for what it does.
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Logs sent together under one topic and source; posted as {"topic", "source", "logs": [{contents}...]}. */
public class LogGroup {
    private final String topic;
    private final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    /** The body the client posts. */
    public JSONObject toJSON() throws JSONException {
        JSONArray array = new JSONArray();
        for (Log log : logs) {
            array.put(new JSONObject(log.contents));
        }
        return new JSONObject().put("topic", topic).put("source", source).put("logs", array);
    }
}
