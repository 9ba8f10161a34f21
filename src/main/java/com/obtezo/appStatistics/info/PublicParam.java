/*
 * Gathers a snapshot of device and system details once, in the constructor, and serves them
 * through getters and as one JSON object with short keys. The constructor calls init, which reads
 * build constants, screen metrics, telephony IDs, total RAM through reflection, system partition
 * size, the Wi-Fi MAC and a system property into string fields. getPublicParamJo only reads those
 * fields, so its JSON reflects the device state at construction time, not at call time.
 */
package com.obtezo.appStatistics.info;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicParam {

    public static final String TAG = "PublicParam";

    private String mImei;
    private String mImsi;
    private String mLcd;
    private String mRam;
    private String mRom;
    private String mAndroidVer;
    private String mNetIp; // reserved
    private String mCpu;
    private String mOem;
    private String mDev;
    private String mMac;
    private String mV;

    private Context mContext;

    public PublicParam(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        mCpu = Build.HARDWARE;
        mOem = Build.MANUFACTURER;

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Width comes before height in portrait pixels, giving for example "1080x1920".
        mLcd = new StringBuilder(Integer.toString(dm.widthPixels)).append("x")
                .append(Integer.toString(dm.heightPixels)).toString();

        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // A missing ID is stored as the literal text "null", so the "IE" and "IS" keys still
        // appear in the JSON.
        mImei = imei == null ? "null" : imei;
        String imsi = tm.getSubscriberId();
        mImsi = imsi == null ? "null" : imsi;

        // RAM, read from /proc/meminfo through the hidden Process.readProcLines
        String[] sysMemInfo = new String[1];
        // readProcLines fills sysMemValues[i] with the number on the line starting with
        // sysMemInfo[i], so the two arrays must stay the same length and order.
        sysMemInfo[0] = "MemTotal:";
        long[] sysMemValues = new long[1];
        // -1 marks "not read"; it survives if the class lookup, method lookup or invoke fails,
        // since every exception here is caught.
        sysMemValues[0] = -1;
        Class<?> c = null;

        try {
            c = Class.forName("android.os.Process");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Method m = c.getMethod("readProcLines", String.class,
                    String[].class, long[].class);
            m.invoke(c.newInstance(), "/proc/meminfo", sysMemInfo, sysMemValues);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // MemTotal is in kB, so 3000000 kB becomes 3000000 / 1024 = 2929 with integer division,
        // giving "2929M".
        mRam = sysMemValues[0] == -1 ? "null" :  new StringBuilder(Long.toString((sysMemValues[0] / 1024))).append("M").toString();
        // ROM
        File root = Environment.getRootDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        // Partition size in whole MB, for example 4096-byte blocks times 262144 blocks is
        // 1073741824 bytes, giving "1024M".
        mRom = new StringBuilder(Long.toString((blockSize * blockCount / 1024 / 1024))).append("M").toString();

        // android ver
        mAndroidVer = Build.VERSION.RELEASE;

        mDev = Build.DEVICE;

        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Unlike IMEI and IMSI, a null MAC is stored as is.
        mMac = wifi.getConnectionInfo().getMacAddress();

        // An absent property yields the empty string rather than null.
        mV = SystemProperties.get("ro.build.version.freemeos", "");
    }

    public String getImei() {
        return mImei;
    }

    public String getImsi() {
        return mImsi;
    }

    public String getLcd() {
        return mLcd;
    }

    public String getRam() {
        return mRam;
    }

    public String getRom() {
        return mRom;
    }

    public String getAndroidVer() {
        return mAndroidVer;
    }

    public String getNetworkIp() {
        return mNetIp;
    }

    public String getCpu() {
        return mCpu;
    }

    public String getOem() {
        return mOem;
    }

    public String getDev() {
        return mDev;
    }

    public String getMac() {
        return mMac;
    }

    public String getmV(){
        return mV;
    }
   
    /**
     * Generate a public json object of the customer.
     * 
     * @return PublicParamJo 
     *       The json of the public parmas, or null on failure.
     */
    public JSONObject getPublicParamJo() {
        JSONObject ppJo = null;
        try {
            ppJo = new JSONObject();
            ppJo.put("IE", getImei());   // NOTE: 唯一标识移动设备的ID。（对于CDMA手机来说，它是MEID或ESN码；对于GSM和WCDMA手机来说，它是IMEI号码）
            ppJo.put("IS", getImsi());
            ppJo.put("PT", getCpu());   // CPU型号
            ppJo.put("MD", getDev());
            ppJo.put("LCD", getLcd());
            ppJo.put("mac", getMac());
            ppJo.put("MF", getOem()); // manufacturer
            ppJo.put("RAM", getRam());
            ppJo.put("ROM", getRom());
            ppJo.put("AND", getAndroidVer()); // version of Android
            // With org.json, putting a null value removes the key, so a null MAC leaves "mac" out
            // of the object.
            ppJo.put("f_v", getmV());   // freeme os verison
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null instead of a partly filled object.
            ppJo = null;
        }
        
        return ppJo;
    }
}
