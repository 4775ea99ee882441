// Stand-in for OkGo's POST builder: the params are sent as a form body.
package cn.caltelio.okhttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest<T> extends BaseRequest<PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return builder.url(url).post(form.build());
    }
}
