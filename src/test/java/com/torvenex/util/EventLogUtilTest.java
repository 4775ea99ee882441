/*
 * Checks that EventLogUtil's click and custom events carry the user fields stored as JSON under
 * "userInfoStr", by reading the matching post from an EventLogServer. After each new user JSON is
 * stored, clearUserInfo is called so the next event reads that JSON instead of an earlier copy. It
 * also shows that a field passed with one event overrides the stored value for that event only.
 */
package com.torvenex.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.briralor.EventLogServer;
import com.syrario.utils.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventLogUtilTest {

    /** Click and custom events carry the stored user's fields; cid above 10000000 is "pro", 10000000 "basic". */
    @Test
    public void eventsCarryStoredUserFields() throws Exception {
        EventLogServer logServer = new EventLogServer();
        logServer.mergeCount = 1;
        try {
            logServer.start();
            Context app = RuntimeEnvironment.getApplication();
            SharedPreferenceUtil.putString(app, "userInfoStr", "{\"cid\":10000001,\"uid\":7,\"userType\":\"vip\","
                    + "\"username\":\"zz\",\"realName\":\"Zhou\",\"orgName\":\"Org\"}");
            EventLogUtil.clearUserInfo();
            // Map.of is immutable, so it is wrapped in a HashMap before being handed to the util.
            EventLogUtil.onClick(app, "utilClick", new HashMap<>(Map.of("username", "fromEvent")));
            JSONObject pa = logServer.post("utilClick").getJSONArray("events").getJSONObject(0).getJSONObject("pa");
            // Traced: cid 10000001 is above 10000000, which gives "pro"; username comes from the
            // event ("fromEvent"), and every other field comes from the stored JSON.
            assertEquals("pro 10000001 7 vip fromEvent Zhou Org", pa.getString("platformType") + " "
                    + pa.getString("cid") + " " + pa.getString("uid") + " " + pa.getString("userType") + " "
                    + pa.getString("username") + " " + pa.getString("realName") + " " + pa.getString("orgName"));
            EventLogUtil.onClick(app, "utilClickAgain", new HashMap<>()); // the last event's data stays with it
            pa = logServer.post("utilClickAgain").getJSONArray("events").getJSONObject(0).getJSONObject("pa");
            // The stored "zz" is back, so the earlier event's username did not replace the stored
            // one.
            assertEquals("zz", pa.getString("username"));

            SharedPreferenceUtil.putString(app, "userInfoStr", "{\"cid\":10000000}");
            EventLogUtil.clearUserInfo();
            EventLogUtil.onCustom(app, "utilCustom", new HashMap<>());
            pa = logServer.post("utilCustom").getJSONArray("events").getJSONObject(0).getJSONObject("pa");
            // Exactly 10000000 gives "basic", so only cids strictly above it count as "pro"; the
            // fields missing from this JSON are not checked.
            assertEquals("basic 10000000", pa.getString("platformType") + " " + pa.getString("cid"));
        } finally {
            logServer.server.shutdown();
        }
    }
}
