// Stand-in for the Logan log library (com.dianping.logan, not served here; the real one is native code):
// w() encrypts a line (time, type, text) with the configured AES key and IV (CBC) and appends it, in base64,
// to a buffer file under the cache path; f() moves the buffered lines into one file a day (named yyyy-MM-dd)
// under the configured path; getAllFilesInfo() maps each day to its file's size; s() hands each existing
// day's file to a SendLogRunnable on a worker thread.
package com.dianping.logan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Logan {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static LoganConfig config;

    public static void init(LoganConfig loganConfig) {
        config = loganConfig;
    }

    public static synchronized void w(String log, int type) {
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + "\t" + type + "\t" + log;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(config.encryptKey16, "AES"),
                    new IvParameterSpec(config.encryptIV16));
            byte[] encrypted = cipher.doFinal(line.getBytes(StandardCharsets.UTF_8));
            append(buffer(), day(now) + "\t" + Base64.getEncoder().encodeToString(encrypted));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void f() {
        File buffer = buffer();
        if (!buffer.exists()) {
            return;
        }
        try {
            for (String entry : Files.readAllLines(buffer.toPath(), StandardCharsets.UTF_8)) {
                int tab = entry.indexOf('\t');
                append(new File(config.path, entry.substring(0, tab)), entry.substring(tab + 1));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        buffer.delete();
    }

    public static synchronized Map<String, Long> getAllFilesInfo() {
        Map<String, Long> info = new HashMap<>();
        File[] files = new File(config.path).listFiles();
        if (files != null) {
            for (File file : files) {
                info.put(file.getName(), file.length());
            }
        }
        return info;
    }

    public static void s(String[] dates, SendLogRunnable runnable) {
        WORKER.execute(() -> {
            for (String date : dates) {
                File file = new File(config.path, date);
                if (file.isFile()) {
                    runnable.sendLog(file);
                }
            }
        });
    }

    private static File buffer() {
        return new File(config.cachePath, "logan.buffer");
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static void append(File file, String line) {
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8, true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
