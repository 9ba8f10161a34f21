/*
 * Registers a play-key callback with BtManagerService for the service's lifetime and removes it on
 * destroy. Each key press flips the shared Constants.PLAYING flag, pauses or plays the shared
 * player, and broadcasts the new state so open screens can follow.
 */
package com.ixvirex.sportmusic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixvirex.btlib.service.BtManagerService;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.tools.Constants;

/**
 * Runs while MainActivity lives. The headset's play/pause key plays or pauses the shared player,
 * and the players' screens hear it through the hearset_button_play / hearset_button_pause
 * broadcasts.
 */
public class HeadSetService extends Service {

    private BtManagerService.PlayKeyCallback mPlayKeyCallback = new BtManagerService.PlayKeyCallback() {

        @Override
        public void playKey() {
            // The flag, not the player, decides the direction, so the flag has to match the player
            // wherever else playback starts or pauses.
            if (Constants.PLAYING) {
                WatchApplication.getMusicPlayer().pause();
                Constants.PLAYING = false;
                sendBroadcast(new Intent(Constants.HEAR_SET_BUTTON_PAUSE));
            } else {
                WatchApplication.getMusicPlayer().play();
                Constants.PLAYING = true;
                sendBroadcast(new Intent(Constants.HEAR_SET_BUTTON_PLAY));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        BtManagerService.setPlayKeyCallback(mPlayKeyCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback stops key presses from reaching a destroyed service.
        BtManagerService.setPlayKeyCallback(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound.
        return null;
    }
}
