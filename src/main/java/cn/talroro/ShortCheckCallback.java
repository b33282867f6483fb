/*
 * Handles the reply to the short-video request that VideoLauncher.checkShortVideo enqueues. A
 * successful response body is read on OkHttp's callback thread. handleResult then parses it on the
 * UI thread and opens either AppState's short-video screen or VideoDetailsActivity. Failed calls
 * and unsuccessful codes open nothing, and the response is closed on both the normal and the
 * throwing path.
 */
package cn.talroro;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;

import cn.talroro.manager.PlayerManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welvovel.base.AppState;
import com.welvovel.base.BaseApp;
import com.welvovel.base.bean.PlayerProxyBean;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ShortCheckCallback implements Callback {
    /**
     * Captured by the UI-thread task and forwarded to whichever screen handleResult opens.
     */
    final String vodId;

    ShortCheckCallback(String vodId) {
        this.vodId = vodId;
    }

    private static final void handleResult(String json, String vodId) {
        Intrinsics.checkNotNullParameter(vodId, "$vodId");

        Gson gson = new Gson();
        // An empty or non-JSON body is ignored like a network failure, so the user is not
        // navigated anywhere.
        PlayerProxyBean bean;
        try {
            bean = gson.fromJson(json, PlayerProxyBean.class);
        } catch (JsonParseException e) {
            return;
        }
        if (bean == null) {
            return;
        }
        Integer data = bean.getData();
        // A data value of 0 picks the details screen, and any other value or a missing field picks
        // the short-video screen; for example data 1 and no data both call openShortVideo(vodId).
        if (data == null || data.intValue() != 0) {
            AppState.instance.openShortVideo(vodId);
        } else {
            Intent intent = new Intent(BaseApp.Companion.getInstance(), VideoDetailsActivity.class);
            intent.putExtra("KEY_VOD_ID", vodId);
            intent.putExtra("imgUrl", bean.getPic());

            // Same steps as VideoLauncher.openDetails, except that the image URL comes from the
            // bean's pic.
            PlayerManager manager = PlayerManager.getInstance();
            manager.stop();
            manager.release();

            ActivityUtils.startActivity(intent,
                    R.anim.d, R.anim.c);
        }

    }

    /**
     * Network failures are dropped, with no message and no navigation.
     */
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
    }

    public void onResponse(Call call, Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        Closeable closeable = response;

        try {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                // The body is read here on the worker thread; only the UI work is posted through
                // ThreadUtils.
                String json = body != null ? body.string() : null;
                ThreadUtils.runOnUiThread(() -> {
                    handleResult(json, vodId);
                });
            } else {
                // Unsuccessful codes are printed to stdout and handleResult is not reached.
                String message = "Error: " + response.code();
                System.out.println(message);
            }

        } catch (Throwable error) {
           // The error is rethrown, and the finally block closes the response with that error
           // passed as the cause.
           try {
               throw error;
           } finally {
               CloseableKt.closeFinally(closeable, error);
           }
        }
        // Reached only when nothing was thrown, so the response is closed exactly once on this
        // path.
        CloseableKt.closeFinally(closeable, null);
    }
}
