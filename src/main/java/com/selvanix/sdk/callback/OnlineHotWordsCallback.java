package com.selvanix.sdk.callback;

import com.selvanix.sdk.entities.HotWord;

import java.util.List;

/** Result of XiamiSDK.fetchHotWords; may be called on any thread. */
public interface OnlineHotWordsCallback {

    /** resultCode is 0 on success, then hotWords holds the words; otherwise hotWords is null. */
    void onResponse(int resultCode, List<HotWord> hotWords);
}
