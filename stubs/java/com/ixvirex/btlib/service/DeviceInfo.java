/*
 * Stand-in for the headset library's scan record (com.ixvirex.btlib.service.DeviceInfo): what a
 * scan of the in-memory headset (see BtManagerService) reports, and the way to connect to it.
 */
package com.ixvirex.btlib.service;

public class DeviceInfo {
    private final BtDevice device;
    private final String name;
    private final String macAddress;
    private final int rssi;

    DeviceInfo(BtDevice device) {
        this.device = device;
        this.name = device.name;
        this.macAddress = device.macAddress;
        this.rssi = device.rssi;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getRssi() {
        return rssi;
    }

    public void connectDevice(BtDevice.ConnectCallback callback) {
        device.connect(callback);
    }
}
