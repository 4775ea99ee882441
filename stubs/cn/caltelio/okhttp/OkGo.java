// Stand-in for OkGo (cn.caltelio.okhttp), which no registry serves here: the entry point of its
// request builders, written from this project's callers. The requests go out through OkHttp.
package cn.caltelio.okhttp;

import cn.caltelio.okhttp.request.GetRequest;
import cn.caltelio.okhttp.request.PostRequest;

public class OkGo {

    /** A GET request; its params become the URL's query. */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** A POST request; its params become a form body. */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
