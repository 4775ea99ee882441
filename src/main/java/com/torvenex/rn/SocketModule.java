/*
 * React Native module, registered as "Socket", that links JavaScript to a line-based TCP
 * connection. Connecting first closes any earlier connection and then opens a socket on the
 * calling thread. It resolves the promise, then starts a ReceiveWorker on its own single-thread
 * executor; that worker reads UTF-8 lines and passes each to JavaScript through emitMessage.
 * sendCommand builds a URL-shaped string and queues a SendWorker on a second single-thread
 * executor, so commands go out in call order. The socket, both executors and the receiver are
 * shared fields, which closeConnection tears down for both disconnect and reconnect.
 */
package com.torvenex.rn;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.torvenex.helper.JsEventHelper;
import com.calnoren.library.utils.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.ref.SoftReference;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketModule extends BaseModule {
    private static final String TAG = "socket";
    private static final String SCHEMA = "calnoren";
    private static final String DOMAIN = "singertv";

    private Socket socket = null;
    private ExecutorService mReceiveThreadPool = null;
    private ExecutorService mSendThreadPool = null;
    private ReceiveWorker receiveWorker = null;

    public SocketModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Socket";
    }

    @ReactMethod
    public void connectSocketServer(String serverIp, int serverPort, Promise promise) {
        Log.d(TAG, "连接server serverIp=" + serverIp + ", serverPort=" + serverPort);
        // A new connection replaces the old one, whose socket and threads are released first.
        closeConnection();
        try {
            // The executors are created again on each connect, because closeConnection shut the
            // old ones down and a shut-down executor accepts no more tasks.
            mReceiveThreadPool = Executors.newSingleThreadExecutor();
            mSendThreadPool = Executors.newSingleThreadExecutor();

            socket = new Socket(serverIp, serverPort);
            // A timeout of zero means reads never time out, so readLine waits until a line
            // arrives, the stream ends or the socket is closed.
            socket.setSoTimeout(0);

            Log.d(TAG, "连接sever成功");
            // The promise is resolved before the receiver starts, so JavaScript learns of the
            // connection before any message can be emitted.
            promise.resolve(true);

            receiveWorker = new ReceiveWorker(socket, this);
            mReceiveThreadPool.execute(receiveWorker);
        } catch (IOException e) {
            // A failed connect resolves the promise with false rather than rejecting it, so
            // JavaScript has to check the value it gets.
            promise.resolve(false);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void disconnectSocketServer(Promise promise) {
        Log.d(TAG, "断开连接server");
        closeConnection();
        // Always resolves true, even when no connection was open.
        promise.resolve(true);
    }

    /** Closes the socket and stops the reader and the sender, where a connect made them. */
    private void closeConnection() {
        if(receiveWorker != null) {
            receiveWorker.close();
            receiveWorker = null;
        }
        // Interrupts do not end a blocked socket read. The receiver stops because close() shut its
        // socket. Before any connect there are no executors to stop.
        if (mReceiveThreadPool != null) {
            mReceiveThreadPool.shutdownNow();
        }
        if (mSendThreadPool != null) {
            mSendThreadPool.shutdownNow();
        }
    }

    @ReactMethod
    public void sendCommand(String page, String path, String action, String appendPath, String params) {
        String command = SCHEMA + "://" + DOMAIN + "/" + page;
        if(StringUtils.isNotEmpty(path)) {
            command = command + "/" + path;
        }
        if (StringUtils.isNotEmpty(action)) {
            command = command + "/" + "#/" + action;
        }
        // appendPath is appended even when it is empty. A null value becomes the text "null"
        // through string concatenation.
        command = command + "?action=" + appendPath;
        if(StringUtils.isNotEmpty(params)) {
            command = command + "&" + params;
        }
        // The worker uses the socket held at call time. Without a connection, or after disconnect
        // stopped the sender, the command is dropped. A socket means connect made the sender.
        if (socket == null || mSendThreadPool.isShutdown()) {
            return;
        }
        SendWorker sendWorker = new SendWorker(socket, command);
        mSendThreadPool.execute(sendWorker);
    }

    public void emitMessage(String message) {
        // Each line received from the server reaches JavaScript as one socket-message event.
        JsEventHelper.emitSocketMessage(getReactApplicationContext(), message);
    }

    static class SendWorker implements Runnable {

        private Socket socket = null;
        private String command = null;

        public SendWorker(Socket socket, String command) {
            this.socket = socket;
            this.command = command;
        }

        @Override
        public void run() {
            if(StringUtils.isEmpty(command)) {
                return;
            }
            PrintWriter pw = null;
            try {
                // The writers are never closed, because closing a socket's output stream closes
                // the socket itself. finally only flushes.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(socket.getOutputStream(),"UTF-8");
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                // With auto-flush on, println sends the command with a line terminator right away,
                // which matches the line-by-line reading on the other side.
                pw = new PrintWriter(bufferedWriter, true);
                pw.println(command);
                Log.d(TAG, "发送指令 command=" + command);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(pw != null){
                    pw.flush();
                }
            }
        }
    }

    /**
     * Runs on the receive executor and reads lines until the peer ends the stream, a read fails,
     * or close() clears running and shuts the socket.
     */
    static class ReceiveWorker implements Runnable {

        private Socket socket = null;
        private InputStreamReader inputStreamReader = null;
        private BufferedReader bufferedReader = null;
        /**
         * A soft reference, so the worker does not itself keep the module reachable. If the module
         * has been collected, received lines are logged but not emitted.
         */
        private SoftReference<SocketModule> socketModule = null;
        private boolean running = true;

        public ReceiveWorker(Socket socket, SocketModule socketModule) {
            this.socket = socket;
            this.socketModule = new SoftReference<>(socketModule);

            try {
                inputStreamReader = new InputStreamReader(socket.getInputStream(),"UTF-8");
                bufferedReader = new BufferedReader(inputStreamReader);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try {
                while (running) {
                    String line = bufferedReader.readLine();
                    if(line != null) {
                        Log.d(TAG, "接受消息 message=" + line);
                        if (socketModule != null && socketModule.get() != null) {
                            socketModule.get().emitMessage(line);
                        }
                    } else {
                        // The peer closed the connection: no more lines will come.
                        break;
                    }
                }
            } catch (SocketException e) {
                Log.d(TAG, "socket连接已断开");
            } catch (IOException e) {
                Log.d(TAG, "socket连接已断开");
            }
        }

        public void close() {
            // Clearing the flag alone does not wake a blocked readLine. Closing the socket does, so
            // it comes first: closing the reader waits until readLine lets go of it.
            running = false;
            try {
                if(socket != null) {
                    // Closing the socket also closes its input stream, which makes a blocked
                    // readLine throw and lets run return.
                    socket.close();
                    socket = null;
                }
                if(bufferedReader != null) {
                    bufferedReader.close();
                    bufferedReader = null;
                }
                if(inputStreamReader != null) {
                    inputStreamReader.close();
                    inputStreamReader = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
