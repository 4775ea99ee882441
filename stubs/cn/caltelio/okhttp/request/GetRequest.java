// Stand-in for OkGo's GET builder: the params are added to the URL's query.
package cn.caltelio.okhttp.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> extends BaseRequest<GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.url(query.build()).get();
    }
}
