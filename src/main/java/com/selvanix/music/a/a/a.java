package com.selvanix.music.a.a;

import com.selvanix.core.api.ApiResponse;

/** Listener of an asynchronous query; called on a background thread. */
public interface a {

    /** response is null when the request did not get an answer. */
    void onResponse(ApiResponse response);
}
