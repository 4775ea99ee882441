/*
 * Robolectric tests of the event log module against a local mock server. Each test gets a new
 * EventLogServer, lets the module fetch its config, drives the module as JS would, then reads the
 * logged requests in arrival order. The server's mergeCount, token and postStatus control batch
 * size, whether batches post at once, and how posts are answered.
 */
package com.briralor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZPEventLogTest {
    private EventLogServer logServer;

    @Before
    public void setUp() throws Exception {
        // A new server on a new port for each test, so each test's project name differs too.
        logServer = new EventLogServer();
    }

    @After
    public void tearDown() throws Exception {
        logServer.server.shutdown();
    }

    private static String names(JSONArray events) throws Exception {
        StringBuilder names = new StringBuilder();
        // Joins the en names with single spaces; for example, three events give "page_appear
        // jobClick jobSeen".
        for (int i = 0; i < events.length(); i++) names.append(events.getJSONObject(i).getString("en")).append(' ');
        return names.toString().trim();
    }

    /** JS inits the module and sends mergeCount (3) events: one post with the session and the events. */
    @Test
    public void eventsFromJsArePostedAsOneBatch() throws Exception {
        BriraLorModule module = logServer.start();
        // The config request carried init's appId in its zp_app_id header.
        assertEquals("app1", logServer.appIdHeader);
        module.onPageAppear("JobPage", "p1");
        module.onClick("jobClick", EventLogServer.map("k", "v"));
        module.onExpose("jobSeen", null);

        // Waits for the post that holds the last event. With mergeCount 3, all three events are in
        // it.
        JSONObject log = logServer.post("jobSeen");
        JSONObject session = log.getJSONObject("session");
        assertEquals("k1", session.getString("sk"));
        assertEquals(2, session.getInt("sp"));
        assertEquals("Android_35", session.getString("os"));
        assertFalse(session.getString("sid").isEmpty());
        JSONArray events = log.getJSONArray("events");
        assertEquals("page_appear jobClick jobSeen", names(events));
        assertEquals("PAGE ACTION EXPOSURE", events.getJSONObject(0).getString("tp") + " "
                + events.getJSONObject(1).getString("tp") + " " + events.getJSONObject(2).getString("tp"));
        // page events name their page; later events carry their own params and the current page's
        JSONObject page = events.getJSONObject(0).getJSONObject("pa");
        assertEquals("JobPage p1", page.getString("pn") + " " + page.getString("pId"));
        JSONObject click = events.getJSONObject(1).getJSONObject("pa");
        assertEquals("v JobPage p1", click.getString("k") + " " + click.getString("pn") + " " + click.getString("pId"));
        assertEquals("JobPage", events.getJSONObject(2).getJSONObject("pa").getString("pn"));
    }

    /** Without a security token a batch goes to the local store; only flush sends it. */
    @Test
    public void withoutTokenBatchReachesServerOnlyAtFlush() throws Exception {
        logServer.token = "";
        logServer.mergeCount = 2;
        BriraLorModule module = logServer.start();
        module.onCustom("storedA", null);
        module.onCustom("storedB", null);
        // Gives any post half a second to arrive before asserting that none has.
        Thread.sleep(500);
        assertFalse(logServer.requests.toString().contains("storedB"));

        // Only this flush sends the stored batch.
        AliyunLogClient.getInstance().flush();
        assertEquals("storedA storedB", names(logServer.post("storedB").getJSONArray("events")));
    }

    /** A 401 answer to a post fetches the config again. */
    @Test
    public void unauthorizedPostFetchesConfigAgain() throws Exception {
        logServer.mergeCount = 1;
        logServer.postStatus = 401;
        BriraLorModule module = logServer.start();
        module.onClick("denied", null);
        // The search starts just after the denied post, so the config fetch made during start is
        // skipped and only a later fetch counts.
        logServer.await("/event-log/config", logServer.await("denied", 0) + 1);
    }

    /** Logout sends the buffer with the old user's session, then drops the login keys and changes sid. */
    @Test
    public void logoutSendsBufferFirstThenDropsLoginAndSid() throws Exception {
        // A batch size of 10 keeps these events buffered until logout or flush sends them.
        logServer.mergeCount = 10;
        BriraLorModule module = logServer.start();
        module.login(EventLogServer.map("userId", "u1"));
        module.onPageAppear("Acct", "a1");
        module.logout();
        module.onClick("afterLogout", null);
        // Sends the events buffered after logout, which form the second batch.
        AliyunLogClient.getInstance().flush();

        JSONObject before = logServer.post("page_disappear");
        JSONObject after = logServer.post("afterLogout");
        // Logout adds page_disappear for the open page before sending the first batch.
        assertEquals("page_appear page_disappear", names(before.getJSONArray("events")));
        assertEquals("u1", before.getJSONObject("session").getString("userId"));
        // The second batch opens with its own page_appear, ahead of afterLogout.
        assertEquals("page_appear afterLogout", names(after.getJSONArray("events")));
        assertFalse(after.getJSONObject("session").has("userId"));
        assertNotEquals(before.getJSONObject("session").getString("sid"), after.getJSONObject("session").getString("sid"));
    }
}
