package com.briralor;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableMap;
import com.torvenex.TestHost;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** One MockWebServer as the app center (config, IP) and the log service its config points at. */
public class EventLogServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    /** Every request in arrival order: a config fetch as its path, a post as "path body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile String token = "tok", appIdHeader;
    public volatile int mergeCount = 3, postStatus = 200;
    private final String base, project;

    public EventLogServer() throws Exception {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
        project = "proj" + server.getPort();
        System.setProperty("briralor.ipUrl", base + "/common/ip");
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (path.equals("/common/ip")) return new MockResponse().setBody("{\"code\":0,\"data\":{\"ip\":\"127.0.0.9\"}}");
        if (path.equals("/event-log/config")) {
            appIdHeader = request.getHeader("zp_app_id");
            requests.add(path);
            return new MockResponse().setBody("{\"code\":0,\"data\":{\"accessKeyId\":\"id\",\"securityToken\":\"" + token
                    + "\",\"endPoint\":\"" + base + "\",\"projectName\":\"" + project
                    + "\",\"logStoreName\":\"store\",\"mergeCount\":" + mergeCount + "}}");
        }
        requests.add(path + " " + request.getBody().readUtf8());
        return new MockResponse().setResponseCode(postStatus);
    }

    /** ZPEventLog as the app's host registers it, inited against this server, once the fetched config's client is in place. */
    public BriraLorModule start() throws Exception {
        BriraLorModule module = TestHost.module("ZPEventLog");
        Map<String, Object> config = new HashMap<>(Map.of("appId", "app1", "appCenter", base,
                "appInfo", Map.of("sk", "k1", "sp", 2)));
        module.init(() -> new HashMap<>(config));
        Field client = AliyunLogClient.class.getDeclaredField("mLogClient");
        client.setAccessible(true);
        for (int i = 0; i < 100 && !project.equals(
                ((com.aliyun.sls.android.sdk.LOGClient) client.get(AliyunLogClient.getInstance())).project); i++) {
            Thread.sleep(50);
        }
        AliyunLogClient.getInstance().flushCache(); // events other tests left in the shared client
        return module;
    }

    /** Index of the first request from `from` on containing marker, waiting up to 5 s. */
    public int await(String marker, int from) throws InterruptedException {
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            for (int at = from; at < requests.size(); at++) {
                if (requests.get(at).contains(marker)) return at;
            }
        }
        throw new AssertionError("no request with " + marker + " in " + requests);
    }

    /** The {session, events} of the post containing marker, checked to reach the configured project and store. */
    public JSONObject post(String marker) throws Exception {
        String[] post = requests.get(await(marker, 0)).split(" ", 2);
        assertEquals("/projects/" + project + "/logstores/store", post[0]);
        return new JSONObject(new JSONObject(post[1]).getJSONArray("logs").getJSONObject(0).getString("json"));
    }

    public static ReadableMap map(String key, Object value) {
        return () -> new HashMap<>(Map.of(key, value));
    }
}
