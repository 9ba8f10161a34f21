package com.selvanix.sdk;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.selvanix.core.api.ApiResponse;
import com.selvanix.core.util.Logger;
import com.selvanix.music.MusicQueryListener;
import com.selvanix.sdk.callback.OnlineHotWordsCallback;
import com.selvanix.sdk.entities.HotWord;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.SearchSummaryResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The online music catalogue: search, hot words and song details. Answers' JSON uses snake_case
 * names of the entities' fields (song_id, listen_file, artist_logo...).
 */
public class XiamiSDK extends MusicManager {

    /** resultCode of fetchHotWords when no answer came back. */
    public static final int RESULT_NO_RESPONSE = -1;
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public XiamiSDK(Context context, String appKey, String appSecret) {
        super(context, appKey, appSecret);
    }

    /** Songs whose name or artist matches keyword, at most limit of them; null on failure. Blocks. */
    public SearchSummaryResult searchSummarySync(String keyword, int limit) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", keyword);
        params.put("limit", limit);
        try {
            return gson.fromJson(queryMusicJsonString("search.summary", params), SearchSummaryResult.class);
        } catch (Exception e) {
            Logger.e("search failed: " + e);
            return null;
        }
    }

    /** Fetches the catalogue's hot search words and calls back on a background thread. */
    public void fetchHotWords(final OnlineHotWordsCallback callback) {
        queryMusic("search.hotwords", new HashMap<String, Object>(), new MusicQueryListener() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response == null) {
                    callback.onResponse(RESULT_NO_RESPONSE, null);
                } else if (response.getState() != 0) {
                    callback.onResponse(response.getState(), null);
                } else {
                    List<HotWord> words = gson.fromJson(response.getData(),
                            new TypeToken<List<HotWord>>() { }.getType());
                    callback.onResponse(0, words);
                }
            }
        });
    }

    /** The song with its listen file in the given quality; null on failure. Blocks. */
    public OnlineSong findSongByIdSync(long songId, OnlineSong.Quality quality) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("song_id", songId);
        params.put("quality", quality.name().toLowerCase());
        try {
            return gson.fromJson(queryMusicJsonString("song.detail", params), OnlineSong.class);
        } catch (Exception e) {
            Logger.e("song " + songId + " failed: " + e);
            return null;
        }
    }
}
