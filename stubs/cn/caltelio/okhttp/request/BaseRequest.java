// Stand-in for the part OkGo's GET and POST builders share: cache mode, headers, params and
// execute(StringCallback), which sends the request asynchronously with OkHttp and hands the
// outcome to the callback on the main thread.
package cn.caltelio.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import cn.caltelio.okhttp.cache.CacheMode;
import cn.caltelio.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    final String url;
    final Map<String, String> params = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();

    BaseRequest(String url) {
        this.url = url;
    }

    /** The client keeps no cache, so NO_CACHE (the only mode) needs nothing more. */
    public R cacheMode(CacheMode cacheMode) {
        return self();
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return self();
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    /** Sets the URL and the method (with the params) on the builder. */
    abstract Request.Builder method(Request.Builder builder);

    public void execute(StringCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request = method(new Request.Builder().headers(headers.build())).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    main.post(() -> callback.onError(call, response, e));
                    return;
                }
                if (response.isSuccessful()) {
                    main.post(() -> callback.onSuccess(body, call, response));
                } else {
                    IOException e = new IOException("HTTP " + response.code() + " " + request.url());
                    main.post(() -> callback.onError(call, response, e));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }
}
