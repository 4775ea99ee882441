// Stand-in for OkGo's string callback: what the callers implement. Both methods are called on
// the main thread.
package cn.caltelio.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** A 2xx answer, with its body read as a string. */
    public abstract void onSuccess(String s, Call call, Response response);

    /** Any other answer (response set, body already read), or no answer at all (response null). */
    public abstract void onError(Call call, Response response, Exception e);
}
