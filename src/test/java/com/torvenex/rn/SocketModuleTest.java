package com.torvenex.rn;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SocketModuleTest {
    private SocketModule module;
    private ServerSocket server;
    private Socket peer;
    private BufferedReader fromApp;

    /** Records what a module call settles its promise with. */
    static class Result extends CompletableFuture<Object> implements Promise {
        public void resolve(Object value) { complete(value); }
        public void reject(String code, String message) { completeExceptionally(new Exception(code + message)); }
        public void reject(String code, Throwable throwable) { completeExceptionally(throwable); }
        public void reject(String code, String message, Throwable throwable) { completeExceptionally(throwable); }
        Object value() throws Exception { return get(5, TimeUnit.SECONDS); }
    }

    @Before
    public void setUp() throws Exception {
        ReactContext.JS_CALLS.clear();
        for (NativeModule m : ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getNativeModules()) {
            if (m.getName().equals("Socket")) {
                module = (SocketModule) m;
            }
        }
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
    }

    private void connect() throws Exception {
        Result connected = new Result();
        module.connectSocketServer("127.0.0.1", server.getLocalPort(), connected);
        assertEquals(true, connected.value());
        peer = server.accept();
        peer.setSoTimeout(5000);
        fromApp = new BufferedReader(new InputStreamReader(peer.getInputStream(), UTF_8));
    }

    /** Runs aside, so a disconnect that blocks fails the test instead of hanging the run. */
    private void disconnect() throws Exception {
        CompletableFuture.runAsync(() -> module.disconnectSocketServer(new Result())).get(5, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() throws Exception {
        if (peer != null) {
            disconnect();
            peer.close();
        }
        server.close();
    }

    @Test
    public void connectSendsCommandLineEmitsPeerLinesAndDisconnects() throws Exception {
        connect();

        module.sendCommand("home", "list", "detail", "play", "id=3");
        assertEquals("calnoren://singertv/home/list/#/detail?action=play&id=3", fromApp.readLine());

        peer.getOutputStream().write("hello\n".getBytes(UTF_8));
        for (int i = 0; i < 500 && ReactContext.JS_CALLS.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(Arrays.asList("emit", "onSocketMessage", "hello")), ReactContext.JS_CALLS);

        disconnect();
        assertNull(fromApp.readLine());
    }

    @Test
    public void emptyPathActionAndParamsAreLeftOut() throws Exception {
        connect();

        module.sendCommand("home", "", "", "play", "");
        assertEquals("calnoren://singertv/home?action=play", fromApp.readLine());
    }

    @Test
    public void connectToClosedPortResolvesFalse() throws Exception {
        server.close();
        Result connected = new Result();

        module.connectSocketServer("127.0.0.1", server.getLocalPort(), connected);

        assertEquals(false, connected.value());
    }
}
