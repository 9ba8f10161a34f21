/*
 * Stand-in for the headset library's service (com.ixvirex.btlib.service.BtManagerService), which
 * talks to a Bluetooth sports headset that can't be had here. One headset is kept in memory
 * (BtManagerService.headset; null when none is within reach); scans find it, connecting binds it,
 * and what a call sends to it is what later calls read back. Callbacks arrive on the main thread.
 */
package com.ixvirex.btlib.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;

public class BtManagerService {

    public enum CONNECT_STATE {
        NOT_CONNECT, CONNECTING, CONNECTED, DISCONNECTED
    }

    public enum END_STATE {
        COMPLETE, TIMEOUT
    }

    public static final int PLAY_MODE_NORMAL = 0;
    public static final int PLAY_MODE_RANDOM = 1;

    public interface ScanCallback {
        void scan(ArrayList<DeviceInfo> deviceList);

        void end(END_STATE state);
    }

    public interface GetTotalStepCallback {
        void success(int step, String date);

        void end(END_STATE state);
    }

    public interface GetAlarmRemindCallback {
        void success(boolean[] reminds);

        void end(END_STATE end);
    }

    public interface GetMusicListCallback {
        void success(ArrayList<String> list);

        void fail();
    }

    public interface DeleteMusicListCallback {
        void success();

        void fail();
    }

    /** Hears the play/pause key pressed on the connected headset. */
    public interface PlayKeyCallback {
        void playKey();
    }

    static PlayKeyCallback playKeyCallback;

    public static void setPlayKeyCallback(PlayKeyCallback callback) {
        playKeyCallback = callback;
    }

    /** The one headset within reach of the phone, or null when there is none. */
    public static BtDevice headset = new BtDevice("Primo 5", "C4:7C:8D:6A:21:5E");

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Reports the headset if it is within reach, and ends with TIMEOUT when the time is up. */
    public static void scanDevice(int timeout, final ScanCallback callback) {
        final BtDevice device = headset;
        if (device != null && device.inReach) {
            final ArrayList<DeviceInfo> found = new ArrayList<DeviceInfo>();
            found.add(new DeviceInfo(device));
            post(new Runnable() {
                public void run() {
                    callback.scan(found);
                }
            }, 0);
        }
        post(new Runnable() {
            public void run() {
                callback.end(END_STATE.TIMEOUT);
            }
        }, timeout);
    }

    /** The bound headset (null if none); a callback given here hears its events from now on. */
    public static BtDevice getConnectDevice(BtDevice.ConnectCallback callback) {
        BtDevice device = headset;
        if (device == null || !device.bound) {
            return null;
        }
        device.addConnectCallback(callback);
        return device;
    }

    public static void removeConnectCallback(BtDevice.ConnectCallback callback) {
        if (headset != null) {
            headset.connectCallbacks.remove(callback);
        }
    }

    /** Unbinds the headset: it is no longer connected nor handed back by getConnectDevice. */
    public static void deleteDevice() {
        final BtDevice device = headset;
        if (device == null || !device.bound) {
            return;
        }
        boolean wasConnected = device.connectState == CONNECT_STATE.CONNECTED;
        device.bound = false;
        device.connectState = CONNECT_STATE.NOT_CONNECT;
        if (wasConnected) {
            device.notifyDisconnect();
        }
    }

    /**
     * Sends a file to the connected headset: an .mp3 joins its song list (not marked fast), any
     * other file (firmware) is kept among the files it received.
     */
    public static void sendFileByBluetooth(Context context, String path) {
        BtDevice device = getConnectDevice(null);
        File file = new File(path);
        if (device == null || device.connectState != CONNECT_STATE.CONNECTED || !file.isFile()) {
            return;
        }
        if (file.getName().toLowerCase().endsWith(".mp3")) {
            device.songs.put(file.getName(), false);
        } else {
            device.receivedFiles.add(file.getPath());
        }
    }
}
