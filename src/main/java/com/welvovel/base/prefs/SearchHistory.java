/*
 * Keeps one search history list per key as a JSON string in the sp_search_history preferences.
 * Every change reads the stored list through getHistory, edits it in memory and writes the whole
 * list back as JSON. One Gson object, made lazily by GsonFactory, serves all calls.
 */
package com.welvovel.base.prefs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvovel.base.BaseApp;
import com.welvovel.base.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史相关存储
 */
public final class SearchHistory {
    public static final SearchHistory instance = new SearchHistory();
    /**
     * The lazy holder calls GsonFactory.invoke once, on the first getGson call, and returns that
     * same Gson afterwards.
     */
    private static final Lazy gson = LazyKt.lazy((Function0) GsonFactory.instance);
    private SearchHistory(){
    }

    private final Gson getGson() {
        return (Gson) gson.getValue();
    }

    public final void clearHistory(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        List<String> history = getHistory(key);
        // Writing the emptied list stores the JSON text [] instead of removing the key, and
        // getHistory reads that back as an empty list.
        history.clear();
        String json = getGson().toJson(history);
        SharedPrefs.put(BaseApp.Companion.getInstance(), key, json, "sp_search_history");
    }

    public final void addHistory(String words, String key){
        Intrinsics.checkNotNullParameter(words, "words");
        Intrinsics.checkNotNullParameter(key, "key");
        List<String> data = getHistory(key);
        // Removing an existing entry first makes a repeated search move to the front instead of
        // appearing twice.
        if (data.contains(words)) {
            data.remove(words);
        }
        // Caps the list at ten: with ten entries the last one (index 9) is dropped, then the new
        // word goes in at index 0, leaving ten again.
        if (data.size() >= 10) {
            data.remove(9);
        }
        data.add(0, words);
        String json = getGson().toJson(data);
        SharedPrefs.put(BaseApp.Companion.getInstance(), key, json, "sp_search_history");
    }

    public final List<String> getHistory(String key) {
        List<String> arrayList;
        Intrinsics.checkNotNullParameter(key, "key");
        String json = SharedPrefs.get(BaseApp.Companion.getInstance(), key, "", "sp_search_history");
        boolean empty = true;
        // An absent key yields the empty-string default, which produces a new empty list without
        // calling Gson.
        if (json.length() != 0) {
            empty = false;
        }
        if (empty) {
            arrayList = new ArrayList();
        } else {
            arrayList = getGson().fromJson(json, new HistoryTypeToken().getType());
            Intrinsics.checkNotNullExpressionValue(arrayList, "{\n            mGson.from…e\n            )\n        }");
        }
        return arrayList;
    }
    public static final class HistoryTypeToken extends TypeToken<List<String>> {
        HistoryTypeToken() {
        }
    }
    static final class GsonFactory extends Lambda implements Function0{
        public static final GsonFactory instance = new GsonFactory();
        GsonFactory(){
            super(0);
        }
        public final Gson createGson(){
            return new Gson();
        }
        @Override
        public Object invoke() {
            return createGson();
        }
    }
}
