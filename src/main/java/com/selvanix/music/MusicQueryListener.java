package com.selvanix.music;

import com.selvanix.core.api.ApiResponse;

/** Listener of an asynchronous query; called on a background thread. */
public interface MusicQueryListener {

    /** response is null when the request did not get an answer. */
    void onResponse(ApiResponse response);
}
