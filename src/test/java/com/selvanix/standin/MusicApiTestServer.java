package com.selvanix.standin;

import java.io.File;

/** Starts the music API stand-in for tests. */
public final class MusicApiTestServer {

    private MusicApiTestServer() {
    }

    /**
     * Starts the stand-in once per JVM on a free port and points selvanix.api.host at it. Call it
     * before anything loads OAuthClient (e.g. in @Before, before a screen builds a XiamiSDK): its
     * URLs are fixed when the class loads.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("selvanix.api.host") == null) {
            MusicApiServer server = MusicApiServer.start(0, new File("stubs/music"));
            System.setProperty("selvanix.api.host", "localhost:" + server.getPort());
        }
    }
}
