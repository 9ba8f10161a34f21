/*
 * Stand-in for the headset library's device (com.ixvirex.btlib.service.BtDevice): the one
 * Bluetooth sports headset, which can't be had here, kept in memory. Its fields are the headset's
 * own state (a test or a run sets them to put the headset in a known state); the calls read and
 * change them as the headset would, and only while it is connected. See BtManagerService.
 */
package com.ixvirex.btlib.service;

import com.ixvirex.btlib.service.BtManagerService.CONNECT_STATE;
import com.ixvirex.btlib.service.BtManagerService.END_STATE;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BtDevice {

    public interface ConnectCallback {
        void success(BtDevice device);

        /** 0: the connection failed (timed out), 1: a connection is already under way. */
        void fail(int state);

        void disconnect(BtDevice device);

        void battery(int battery);
    }

    /** How long a connection to a headset out of reach is tried before it fails. */
    public static final int CONNECT_TIMEOUT = 10 * 1000;

    public String name;
    public String macAddress;
    public int rssi = -60;
    public String hardWare = "V1.0";
    /** "<model>_<firmware number>". */
    public String version = "P5_1";
    /** 0-100 percent; 101 while charging, 102 when fully charged. */
    public int battery = 80;
    /** Within reach: a scan finds it and a connection succeeds. */
    public boolean inReach = true;
    /** Paired with the phone: BtManagerService.getConnectDevice hands it back. */
    public boolean bound;
    public CONNECT_STATE connectState = CONNECT_STATE.NOT_CONNECT;
    /** Electricity, whole point, mileage, save electricity and cadence-song switches. */
    public boolean[] alarmRemind = new boolean[5];
    /** Steps the headset counted, by day ("yyyy-MM-dd"). */
    public final LinkedHashMap<String, Integer> stepsPerDay = new LinkedHashMap<String, Integer>();
    /** The songs on the headset, in order, each with its fast (true) or slow mark. */
    public final LinkedHashMap<String, Boolean> songs = new LinkedHashMap<String, Boolean>();
    public int playMode = BtManagerService.PLAY_MODE_NORMAL;
    /** Paths of the files other than songs sent to the headset (firmware). */
    public final ArrayList<String> receivedFiles = new ArrayList<String>();

    final ArrayList<ConnectCallback> connectCallbacks = new ArrayList<ConnectCallback>();

    public BtDevice(String name, String macAddress) {
        this.name = name;
        this.macAddress = macAddress;
    }

    void addConnectCallback(ConnectCallback callback) {
        if (callback != null && !connectCallbacks.contains(callback)) {
            connectCallbacks.add(callback);
        }
    }

    private ArrayList<ConnectCallback> callbacks() {
        return new ArrayList<ConnectCallback>(connectCallbacks);
    }

    void notifyDisconnect() {
        BtManagerService.post(new Runnable() {
            public void run() {
                for (ConnectCallback callback : callbacks()) {
                    callback.disconnect(BtDevice.this);
                }
            }
        }, 0);
    }

    private boolean connected() {
        return connectState == CONNECT_STATE.CONNECTED;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getHardWare() {
        return hardWare;
    }

    public String getVersion() {
        return version;
    }

    public int getBattery() {
        return battery;
    }

    public CONNECT_STATE getConnectState() {
        return connectState;
    }

    /**
     * Connects and binds the headset; the outcome reaches every registered callback. A callback
     * asking while connected hears success, while connecting hears fail(1).
     */
    public void connect(final ConnectCallback callback) {
        addConnectCallback(callback);
        if (connectState == CONNECT_STATE.CONNECTED || connectState == CONNECT_STATE.CONNECTING) {
            if (callback != null) {
                final boolean isConnected = connected();
                BtManagerService.post(new Runnable() {
                    public void run() {
                        if (isConnected) {
                            callback.success(BtDevice.this);
                        } else {
                            callback.fail(1);
                        }
                    }
                }, 0);
            }
            return;
        }
        final CONNECT_STATE before = connectState;
        connectState = CONNECT_STATE.CONNECTING;
        BtManagerService.post(new Runnable() {
            public void run() {
                if (inReach) {
                    connectState = CONNECT_STATE.CONNECTED;
                    bound = true;
                    for (ConnectCallback each : callbacks()) {
                        each.success(BtDevice.this);
                    }
                } else {
                    connectState = before;
                    for (ConnectCallback each : callbacks()) {
                        each.fail(0);
                    }
                }
            }
        }, inReach ? 0 : CONNECT_TIMEOUT);
    }

    /** Asks the headset for its battery level, which reaches the callbacks' battery(int). */
    public void refreshClassicBattery() {
        if (!connected()) {
            return;
        }
        BtManagerService.post(new Runnable() {
            public void run() {
                for (ConnectCallback callback : callbacks()) {
                    callback.battery(battery);
                }
            }
        }, 0);
    }

    public void getAlarmRemind(final BtManagerService.GetAlarmRemindCallback callback) {
        final boolean isConnected = connected();
        final boolean[] reminds = alarmRemind.clone();
        BtManagerService.post(new Runnable() {
            public void run() {
                if (isConnected) {
                    callback.success(reminds);
                    callback.end(END_STATE.COMPLETE);
                } else {
                    callback.end(END_STATE.TIMEOUT);
                }
            }
        }, 0);
    }

    public void setAlarmRemind(boolean electricity, boolean wholePoint, boolean mileage,
                               boolean saveElectricity, boolean cadenceSong) {
        if (connected()) {
            alarmRemind = new boolean[]{electricity, wholePoint, mileage, saveElectricity, cadenceSong};
        }
    }

    /** Reports each day's steps the headset holds, then the end. */
    public void getTotalStep(final BtManagerService.GetTotalStepCallback callback) {
        final boolean isConnected = connected();
        final LinkedHashMap<String, Integer> days = new LinkedHashMap<String, Integer>(stepsPerDay);
        BtManagerService.post(new Runnable() {
            public void run() {
                if (!isConnected) {
                    callback.end(END_STATE.TIMEOUT);
                    return;
                }
                for (Map.Entry<String, Integer> day : days.entrySet()) {
                    callback.success(day.getValue(), day.getKey());
                }
                callback.end(END_STATE.COMPLETE);
            }
        }, 0);
    }

    /** The names of the songs on the headset; it is always read afresh, so force changes nothing. */
    public void getMusicList(final BtManagerService.GetMusicListCallback callback, boolean force) {
        final boolean isConnected = connected();
        final ArrayList<String> list = new ArrayList<String>(songs.keySet());
        BtManagerService.post(new Runnable() {
            public void run() {
                if (isConnected) {
                    callback.success(list);
                } else {
                    callback.fail();
                }
            }
        }, 0);
    }

    /** Marks the songs, in list order, fast (true) or slow. */
    public void setMusicList(boolean[] fastSongs) {
        if (!connected() || fastSongs == null) {
            return;
        }
        int i = 0;
        for (Map.Entry<String, Boolean> song : songs.entrySet()) {
            if (i < fastSongs.length) {
                song.setValue(fastSongs[i++]);
            }
        }
    }

    /** Deletes the songs whose place in the list is marked true. */
    public void deleteMusicList(boolean[] deleteSongs, final BtManagerService.DeleteMusicListCallback callback) {
        final boolean isConnected = connected();
        if (isConnected) {
            int i = 0;
            for (Iterator<String> it = songs.keySet().iterator(); it.hasNext() && i < deleteSongs.length; i++) {
                it.next();
                if (deleteSongs[i]) {
                    it.remove();
                }
            }
        }
        BtManagerService.post(new Runnable() {
            public void run() {
                if (isConnected) {
                    callback.success();
                } else {
                    callback.fail();
                }
            }
        }, 0);
    }

    /** The user presses the headset's play/pause key; the phone hears it while connected. */
    public void pressPlayKey() {
        final BtManagerService.PlayKeyCallback callback = BtManagerService.playKeyCallback;
        if (connected() && callback != null) {
            BtManagerService.post(new Runnable() {
                public void run() {
                    callback.playKey();
                }
            }, 0);
        }
    }

    public void setPlayMode(int mode) {
        if (connected()) {
            playMode = mode;
        }
    }
}
