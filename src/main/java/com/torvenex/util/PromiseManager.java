package com.torvenex.util;

import com.facebook.react.bridge.Promise;
import com.calnoren.library.utils.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 统一管理Promise回调
 */
public class PromiseManager {
    private static volatile PromiseManager instance;

    private ConcurrentHashMap<String, Promise> promiseHolder;

    public PromiseManager() {
        this.promiseHolder = new ConcurrentHashMap<>();
    }

    /**
     * Lazily creates one shared instance; the lock keeps concurrent first calls from building two,
     * and the volatile field keeps them from seeing it half built.
     */
    public static PromiseManager getInstance() {
        if (instance == null) {
            synchronized (PromiseManager.class) {
                if (instance == null) {
                    instance = new PromiseManager();
                }
            }
        }

        return instance;
    }

    /**
     * 将key绑定到传入的promise
     */

    public void bindPromise(String key, Promise promise) {
        // Empty keys and null promises are ignored; an existing key is replaced by the new
        // promise.
        if (StringUtils.isEmpty(key)) {
            return;
        }

        if (promise == null) {
            return;
        }

        promiseHolder.put(key, promise);
    }

    /**
     * 根据key获取相应的promise
     */
    public Promise getPromise(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }

        // The promise stays registered after lookup; returns null for empty or unknown keys.
        return promiseHolder.get(key);
    }

}
