/*
 * Holds process-wide session state in one eagerly built instance. Most fields live only in memory,
 * while login data and watch history are also written as Gson JSON to a private SharedPrefs file.
 * Login state is derived from the stored bean's token, and saving or clearing it posts to
 * loginLiveData so observers learn of the change. The server list fills lazily from the
 * app.servers system property on first use and is cycled by nextUrl. Screens are opened by class
 * name with a new-task flag from the context BaseApp supplies.
 */
package com.welvovel.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.welvovel.base.bean.AppConfigBean;
import com.welvovel.base.bean.LoginDataBean;
import com.welvovel.base.bean.VideoHisBean;
import com.welvovel.base.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's session: the login data and its token (kept in SharedPrefs), the server list with its
 * defaults and rotation, the app config from index/index, the watch history and the flags screens
 * share.
 */
public final class AppState {
    public static final AppState instance = new AppState();

    /** The setting that names the default servers: a comma-separated list of base URLs. */
    public static final String SERVERS_PROPERTY = "app.servers";

    private static final String SP_NAME = "sp_app_state";
    private static final Gson gson = new Gson();

    /**
     * Null when logged out or not yet read. Nothing here loads it at startup, so refreshLoginData
     * must run before getToken reflects a stored login.
     */
    private LoginDataBean loginData;
    private final List<String> urls = new ArrayList<>();
    /**
     * Index into urls: setUrls resets it to 0, and nextUrl keeps it below the list's size.
     */
    private int urlIndex;
    private AppConfigBean appConfig;
    private boolean appConfigLoaded;
    private boolean autoPlayEnabled = true;
    private VideoHisBean videoHistory;
    private int loginStatus;
    private long lastTime;
    private String channel = "";
    private int playIndex;
    private String deviceName = "";
    private String rankPeriod = "week";
    private String searchText = "";
    private int viewMode = 1;
    /**
     * Posted true on save and false on clear. postValue allows posting from any thread, but an
     * observer may see only the last of several quick posts.
     */
    public final MutableLiveData<Boolean> loginLiveData = new MutableLiveData<>();

    private AppState() {
    }

    private static Context context() {
        return BaseApp.Companion.getInstance();
    }

    public void refreshLoginData() {
        String json = SharedPrefs.get(context(), "login_data", "", SP_NAME);
        // The empty string that clearLoginData writes reads back as null, which makes isLoggedIn
        // false.
        loginData = TextUtils.isEmpty(json) ? null : gson.fromJson(json, LoginDataBean.class);
    }

    public void saveLoginData(LoginDataBean bean) {
        loginData = bean;
        SharedPrefs.put(context(), "login_data", gson.toJson(bean), SP_NAME);
        loginLiveData.postValue(true);
    }

    public void clearLoginData() {
        loginData = null;
        SharedPrefs.put(context(), "login_data", "", SP_NAME);
        loginLiveData.postValue(false);
    }

    public LoginDataBean getLoginData() {
        return loginData;
    }

    public String getToken() {
        // Logged out gives an empty string, never null, but a stored bean with a null token passes
        // that null on.
        return loginData == null ? "" : loginData.getToken();
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isLoggedOut() {
        return !isLoggedIn();
    }

    public int getPageSize() {
        return 20;
    }

    public List<String> getDefaultUrls() {
        // Example: "a, ,b " gives [a, b], since blanks and outer spaces are dropped. An unset
        // property splits into one empty piece and gives an empty list.
        String servers = System.getProperty(SERVERS_PROPERTY, "");
        List<String> list = new ArrayList<>();
        for (String url : Arrays.asList(servers.split(","))) {
            if (!url.trim().isEmpty()) list.add(url.trim());
        }
        return list;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> list) {
        // Copies the entries, so later changes to the caller's list don't show here.
        urls.clear();
        urls.addAll(list);
        urlIndex = 0;
    }

    public void nextUrl() {
        // Example: with three servers, index 2 wraps to 0; an empty list leaves the index
        // unchanged.
        if (!urls.isEmpty()) urlIndex = (urlIndex + 1) % urls.size();
    }

    public String getCurrentUrl() {
        // The first call on an empty list loads the defaults. If there are none, it returns an
        // empty string, and every later call reads the property again.
        if (urls.isEmpty()) setUrls(getDefaultUrls());
        return urls.isEmpty() ? "" : urls.get(urlIndex);
    }

    public AppConfigBean getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfigBean config) {
        appConfig = config;
    }

    public boolean isAppConfigLoaded() {
        return appConfigLoaded;
    }

    public boolean getAppConfigLoaded() {
        return appConfigLoaded;
    }

    public void setAppConfigLoaded(boolean loaded) {
        appConfigLoaded = loaded;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public boolean getAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public void setAutoPlayEnabled(boolean enabled) {
        autoPlayEnabled = enabled;
    }

    /** free_time from the config: while it is above 0 the app shows no ads. */
    public void setLoginStatus(int freeTime) {
        loginStatus = freeTime;
    }

    public boolean isAdEnabled() {
        return loginStatus <= 0;
    }

    /** The ad placement of a slot; the ad service isn't here, so no slot has one. */
    public String getAdTag(int slot) {
        return "";
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long time) {
        lastTime = time;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String value) {
        channel = value;
    }

    public String getChannelName() {
        return channel;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int index) {
        playIndex = index;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String name) {
        deviceName = name;
    }

    public String getVersionName() {
        // Read through AppUtils on each call rather than kept here.
        return com.blankj.utilcode.util.AppUtils.getAppVersionName();
    }

    public String getRankPeriod() {
        return rankPeriod;
    }

    public void setRankPeriod(String period) {
        rankPeriod = period;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String text) {
        searchText = text;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }

    public VideoHisBean getVideoHistory() {
        return videoHistory;
    }

    public void loadVideoHistory() {
        String json = SharedPrefs.get(context(), "video_history", "", SP_NAME);
        // A missing history becomes a new empty bean, so getVideoHistory is non-null after this
        // runs and null before it.
        videoHistory = TextUtils.isEmpty(json) ? new VideoHisBean() : gson.fromJson(json, VideoHisBean.class);
    }

    public void saveVideoHistory() {
        // Before loadVideoHistory the field is null and nothing is written, so the stored history
        // is kept.
        if (videoHistory != null) SharedPrefs.put(context(), "video_history", gson.toJson(videoHistory), SP_NAME);
    }

    /** Opens the login screen of the app; isPlay makes it return to the caller when done. */
    public void openLoginActivity(boolean isPlay) {
        // The class is named by a string, so if it isn't in the app, startActivity throws
        // ActivityNotFoundException.
        start(intent("cn.melnoto.main.page.login.LoginActivity").putExtra("isPlay", isPlay));
    }

    public void openLoginActivity() {
        openLoginActivity(false);
    }

    public void openUserHome(int userId) {
        start(intent("cn.melnoto.main.page.main.user.user_home.UserHomeActivity").putExtra("user_id", userId));
    }

    public void openShortVideo(String vodId) {
        start(intent("cn.melnoto.main.page.videos.dj.DJVideoActivity").putExtra("vod_id", vodId));
    }

    private static Intent intent(String activity) {
        // NEW_TASK is required when startActivity is called from a context other than an Activity.
        return new Intent().setClassName(context(), activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static void start(Intent intent) {
        context().startActivity(intent);
    }
}
