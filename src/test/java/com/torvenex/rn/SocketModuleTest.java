package com.torvenex.rn;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.ReactContext;
import com.torvenex.TestHost;
import com.torvenex.TestHost.TestPromise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Before
    public void setUp() throws Exception {
        ReactContext.JS_CALLS.clear();
        module = TestHost.module("Socket");
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
    }

    private void connect() throws Exception {
        TestPromise connected = new TestPromise();
        module.connectSocketServer("127.0.0.1", server.getLocalPort(), connected);
        assertEquals(true, connected.await().value);
        peer = server.accept();
        peer.setSoTimeout(5000);
        fromApp = new BufferedReader(new InputStreamReader(peer.getInputStream(), UTF_8));
    }

    /** Runs aside, so a disconnect that blocks fails the test instead of hanging the run. */
    private void disconnect() throws Exception {
        CompletableFuture.runAsync(() -> module.disconnectSocketServer(new TestPromise())).get(5, TimeUnit.SECONDS);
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
        TestPromise connected = new TestPromise();

        module.connectSocketServer("127.0.0.1", server.getLocalPort(), connected);

        assertEquals(false, connected.await().value);
    }
}
