/*
 * Sends plain GET requests through one shared OkHttpClient. The callback interface just
 * re-declares OkHttp's two Callback methods, so any implementation of it is an OkHttp Callback.
 */
package cn.talroro.parser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP GETs run in the background; the callback gets the outcome on OkHttp's thread.
 */
public final class HttpHelper {
    private static final HttpHelper instance = new HttpHelper();
    private final OkHttpClient client = new OkHttpClient();

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        return instance;
    }

    public void get(String url, ResponseCallback callback) {
        // enqueue returns at once, and the callback's onResponse owns the response body and must
        // close it. A malformed URL makes Request.Builder throw IllegalArgumentException here, on
        // the caller's thread.
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }

    public interface ResponseCallback extends Callback {
        @Override
        void onFailure(Call call, IOException e);

        @Override
        void onResponse(Call call, Response response) throws IOException;
    }
}
