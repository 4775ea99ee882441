/*
 * Drives SocketModule against a loopback ServerSocket that plays the peer: the module connects and
 * resolves a promise, the test accepts that connection, reads what the module writes as UTF-8
 * lines, and writes lines back that must reach JS as calls recorded in ReactContext.JS_CALLS. Each
 * test starts with an empty JS_CALLS and a new server on a free port. The module's reader thread
 * is detected by scanning every live thread's stack for a ReceiveWorker frame. tearDown
 * disconnects only when connect() ran, since only connect() sets peer.
 */
package com.torvenex.rn;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SocketModuleTest {
    private SocketModule module;
    private ServerSocket server;
    private Socket peer;
    /**
     * Reads the module's outgoing lines; readLine returns null once the module has closed its end
     * of the socket.
     */
    private BufferedReader fromApp;

    @Before
    public void setUp() throws Exception {
        ReactContext.JS_CALLS.clear();
        module = TestHost.module("Socket");
        // Port 0 lets the OS pick a free port, and a backlog of 1 is enough for the single
        // connection. The 5 s timeout makes accept throw rather than hang if the module never
        // connects.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
    }

    private void connect() throws Exception {
        TestPromise connected = new TestPromise();
        module.connectSocketServer("127.0.0.1", server.getLocalPort(), connected);
        // The OS completes the connection into the backlog, so the promise can resolve before
        // accept runs.
        assertEquals(true, connected.await().value);
        peer = server.accept();
        // A read timeout makes readLine fail after 5 s instead of blocking the run forever.
        peer.setSoTimeout(5000);
        fromApp = new BufferedReader(new InputStreamReader(peer.getInputStream(), UTF_8));
    }

    /** Runs aside, so a disconnect that blocks fails the test instead of hanging the run; it resolves true. */
    private void disconnect() throws Exception {
        TestPromise disconnected = new TestPromise();
        CompletableFuture.runAsync(() -> module.disconnectSocketServer(disconnected)).get(5, TimeUnit.SECONDS);
        assertEquals(true, disconnected.await().value);
    }

    /** Waits up to 5 s until a thread runs the reader of a connection, or none does. */
    private static void awaitReading(boolean expected) throws InterruptedException {
        // At most 250 checks, 20 ms apart, which gives the 5 s limit.
        for (int i = 0; i < 250 && reading() != expected; i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, reading());
    }

    /**
     * True only while some thread has a ReceiveWorker frame anywhere in its stack, so a reader
     * that has not started yet or has already ended counts as none.
     */
    private static boolean reading() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(SocketModule.ReceiveWorker.class.getName())) return true;
            }
        }
        return false;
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

        // The expected line traces how the five arguments are joined: "home" as the first segment,
        // "/list", then "/#/detail", then "?action=play", then "&id=3".
        module.sendCommand("home", "list", "detail", "play", "id=3");
        assertEquals("calnoren://singertv/home/list/#/detail?action=play&id=3", fromApp.readLine());

        peer.getOutputStream().write("hello\n".getBytes(UTF_8));
        // The emit comes from the module's reader thread, so this polls up to 500 times, 10 ms
        // apart (5 s), for the first call to show up.
        for (int i = 0; i < 500 && ReactContext.JS_CALLS.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(Arrays.asList("emit", "onSocketMessage", "hello")), ReactContext.JS_CALLS);

        disconnect();
        module.sendCommand("home", "", "", "play", ""); // dropped
        // Null means end of stream: the module closed the socket on disconnect, and the dropped
        // command wrote no line before that.
        assertNull(fromApp.readLine());
    }

    @Test
    public void emptyPathActionAndParamsAreLeftOut() throws Exception {
        connect();

        module.sendCommand("home", "", "", "play", "");
        // With empty second, third and fifth arguments, the "/list", "/#/…" and "&…" parts are all
        // left out.
        assertEquals("calnoren://singertv/home?action=play", fromApp.readLine());
    }

    @Test
    public void disconnectBeforeConnectResolvesAndAFailedConnectResolvesFalseAndDropsCommands() throws Exception {
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread, such as the module's send worker, so the test
        // can assert that none occurred instead of having them only logged.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            disconnect(); // before any connect
            // With the server closed, the next connect to its port is refused, which drives the
            // failed-connect path.
            server.close();
            TestPromise connected = new TestPromise();

            module.connectSocketServer("127.0.0.1", server.getLocalPort(), connected);

            assertEquals(false, connected.await().value);
            module.sendCommand("home", "", "", "play", "");
            // The send pool is private, so it is fetched by reflection; shutdown plus
            // awaitTermination then waits until the queued send task has finished.
            Field sender = SocketModule.class.getDeclaredField("mSendThreadPool");
            sender.setAccessible(true);
            ExecutorService pool = (ExecutorService) sender.get(module);
            pool.shutdown();
            assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
            Thread.sleep(100); // a worker's exception reaches the handler after the pool ends
            assertEquals(Collections.emptyList(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void peerHangUpEndsTheReader() throws Exception {
        connect();
        awaitReading(true);

        // Closing the peer's end gives the module's reader end of stream, and the test passes only
        // if its thread then ends.
        peer.close();

        awaitReading(false);
    }
}
