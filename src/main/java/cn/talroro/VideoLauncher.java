/*
 * Starts video screens through one shared instance. checkShortVideo asks the server whether an id
 * is a short video and lets ShortCheckCallback navigate. openDetails stops and releases the
 * player, then opens VideoDetailsActivity directly.
 */
package cn.talroro;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.text.TextUtils;

import cn.talroro.manager.PlayerManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.welvovel.base.AppState;
import com.welvovel.base.BaseApp;
import com.tencent.mmkv.MMKV;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class VideoLauncher {
    public static final VideoLauncher instance;

    static {
        instance = new VideoLauncher();
    }

    private VideoLauncher() {
    }

    public final void checkShortVideo(String vodId) {
        Intrinsics.checkNotNullParameter(vodId, "vodId");
        // Empty ids and "0" return at once, with nothing stored or requested.
        if (TextUtils.isEmpty(vodId) || Intrinsics.areEqual(vodId, "0")) {
            return;
        }

        // The id is stored under "vodID" in the default MMKV before the request starts.
        MMKV.defaultMMKV()
                .putString("vodID", vodId);

        // Each check builds a new OkHttpClient; for id 7 the URL is the current base URL followed
        // by vod/is_short?vod_id=7.
        new OkHttpClient()
                .newCall(new Request.Builder().url(
                                AppState.instance.getCurrentUrl() + "vod/is_short?vod_id=" + vodId).build())
                .enqueue(new ShortCheckCallback(vodId));
    }

    public final void openDetails(String vodId, String imgUrl) {
        Intrinsics.checkNotNullParameter(vodId, "vodId");
        Intrinsics.checkNotNullParameter(imgUrl, "imgUrl");

        Intent intent = new Intent(BaseApp.Companion.getInstance(), VideoDetailsActivity.class);
        intent.putExtra("KEY_VOD_ID", vodId);
        intent.putExtra("imgUrl", imgUrl);

        PlayerManager manager = PlayerManager.getInstance();
        manager.stop();
        manager.release();

        ActivityUtils.startActivity(intent,
                R.anim.d, R.anim.c);
    }
}
