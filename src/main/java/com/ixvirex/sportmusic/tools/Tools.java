/*
 * Static helpers used across the app, all reaching Android services through the WatchApplication
 * singleton. They convert screen units, estimate distance and calories from steps, and format
 * dates as strings or as epoch seconds. They read and write flags and counters in four
 * SharedPreferences files, store serialized objects and PNG bitmaps on disk, check the active
 * network, and convert between LoadedSong and OnlineSong. Both static fields that call
 * WatchApplication.getInstance() run when the class loads, so Tools must not be touched before the
 * application instance exists. LoginAgain depends on clearSp to wipe the account and running data
 * before the splash screen is shown again.
 */
package com.ixvirex.sportmusic.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.ixvirex.account.shared.DroiAccount;
import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.bean.EventBean;
import com.ixvirex.sportmusic.ui.SplashActivity;
import com.selvanix.sdk.entities.OnlineSong;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.greenrobot.eventbus.EventBus;

/**
 * 工具类
 */
public class Tools {
    /**
     * Resolved once at class load from the app's internal cache directory, with a trailing slash
     * so cacheObject and loadObject can append a bare file name.
     */
    private final static String CACHE_PATH = WatchApplication.getInstance().getCacheDir().getPath()+"/";
    /**
     * Preference file for download state, first launch, account, avatar, nickname, openid, play
     * mode and target music count; clearSp empties it completely.
     */
    private static final String SETTING_SP = "setting_sp";
    private static final String DOWNLOAD_STATE = "download_state";

    /**
     * Preference file for per-run values and cumulative totals; clearSp also empties it.
     */
    private static final String RUNNING_DATA = "running_data";
    /**
     * Holds only the data_flow_switch flag; clearSp leaves it untouched.
     */
    private static final String PERSONAL_CENTER = "personal_center";
    /**
     * Device switch and firmware settings share this file; clearSp does not clear it.
     */
    public static final String MARS5_SWITCH_REMIND = "mars5_switch_remind";

    /**
     * Keys inside SETTING_SP.
     */
    private static final String FIRST_IN = "first_in";
    private static final String ACCOUNT = "account";
    private static final String AVATAR_URI = "avatar_uri";
    private static final String NICK_NAME = "nick_name";

    /**
     * Application context captured at class load; only isCanUseSim reads it.
     */
    private static final Context context = WatchApplication.getInstance().getApplicationContext();

    /**
     * 根据手机的分辨率从 dp 的单位 转成 px(像素)
     */
    public static int dip2px(float dipValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28; negative results are truncated toward
        // zero instead.
        float scale = WatchApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成 dp
     */
    public static float px2dip(float pxValue) {
        // No rounding here, so 28 px at density 2.75 gives about 10.18 dp and does not round-trip
        // exactly with dip2px.
        float scale = WatchApplication.getInstance().getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    /**
     * 获取SD卡路径
     *
     * @return
     */
    public static String getSDPath() {
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Returns null whenever external storage is not mounted; in that case convertFileToBitmap
        // returns null without touching the disk.
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    public static void makeToast(String msg) {
        // Toast needs a thread with a Looper, normally the main thread; the application context is
        // used so no Activity has to be alive.
        Toast.makeText(WatchApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void makeToast(int resid) {
        // resid is a string resource id that Toast resolves itself.
        Toast.makeText(WatchApplication.getInstance(), resid, Toast.LENGTH_SHORT).show();
    }

    /**
     * Java-serializes obj into the cache directory, overwriting any existing file of that name;
     * every object in the graph must be Serializable, otherwise the resulting IOException is only
     * printed and the file may be left partly written.
     */
    public static void cacheObject(Object obj, String fileName) {
        try {
            FileOutputStream fos;
            File f = new File(CACHE_PATH + fileName);

            fos = new FileOutputStream(f);
            // If the ObjectOutputStream constructor throws while writing the stream header, the
            // resource is never assigned, so the finally block is what still closes fos.
            try (ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(obj);
                oos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file does not exist or cannot be read; callers cast the result
     * themselves.
     */
    public static Object loadObject(String fileName) {
        Object obj = null;
        File file = new File(CACHE_PATH + fileName);
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                // The constructor reads the stream header, so an empty or corrupt file throws here
                // and the finally block still closes fis.
                try (ObjectInputStream ois = new ObjectInputStream(fis)) {
                    obj = ois.readObject();
                } finally {
                    fis.close();
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 根据步数 计算跑步的里程
     */
    public static int calcDistance(int step, int height) {
        // Step length in metres is chosen from a height band in centimetres, e.g. height 170 gives
        // 0.65, so 10000 steps come to 6500 m.
        double meterperstep = 0.0d;
        // Bands: below 155 gives 0.55, 155 to 165 inclusive 0.6, up to 175 0.65, up to 185 0.7, up
        // to 195 0.75, and anything taller 0.8.
        if (height < 155)
            meterperstep = 0.55;
        else if (height <= 165)
            meterperstep = 0.6;
        else if (height <= 175)
            meterperstep = 0.65;
        else if (height <= 185)
            meterperstep = 0.7;
        else if (height <= 195)
            meterperstep = 0.75;
        else
            meterperstep = 0.8;

        // The cast truncates, e.g. 1001 steps at 0.55 gives 550.55, so 550 m.
        return (int) (step * meterperstep);
    }

    /**
     * 根据跑步的里程 计算跑步的卡路里
     */
    public static int calcCalories(int meter, float weight) {
        // Dividing by 1.0f leaves the value unchanged; the int cast drops the fraction, so 72.9 kg
        // counts as 72.
        int temp = (int) (weight / 1.0f);
        // temp * meter and the division by 1000 are integer arithmetic done before the 1.175
        // factor, e.g. 75 kg over 6500 m gives 487500 / 1000 = 487, then 487 * 1.175 = 572.2, so
        // 572; at 75 kg, any distance under 14 m yields 0.
        return (int) ((temp * meter / 1000) * 1.175);
    }

    /**
     * 根据步数 计算跑步的卡路里
     */
    public static int stepCalories(int step) {
        // Uses a fixed 175 cm and 75 kg, so 10000 steps give 6500 m and then 572.
        int cal = calcCalories(calcDistance(step, 175), 75.0f);
        return cal;
    }

    public static String getTodayDate() {
        Long currentDate = System.currentTimeMillis();

        // Dot-separated pattern in the default locale and time zone, unlike the dash-separated
        // helpers further down; a new formatter per call means no SimpleDateFormat instance is
        // shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date d1 = new java.util.Date(currentDate);
        return format.format(d1);
    }

    public static boolean isDownloadUnComplete() {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        // True means a download is still unfinished; false is returned until the key is first
        // written.
        return sp.getBoolean(DOWNLOAD_STATE, false);
    }

    public static void setDownloadUnComplete(boolean state) {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(DOWNLOAD_STATE, state);
        edit.commit();
    }

    public static boolean isFirstIn() {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        // Defaults to true, and goes back to true after clearSp because clearSp empties
        // SETTING_SP.
        return sp.getBoolean(FIRST_IN, true);
    }

    public static void setFirstIn(boolean isFirst) {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // commit writes synchronously and blocks the calling thread until the file is written; its
        // boolean result is ignored here and in every setter below.
        edit.putBoolean(FIRST_IN, isFirst);
        edit.commit();
    }

    public static int getRunningStep() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                RUNNING_DATA, Context.MODE_APPEND);
        // All running_* keys live in the RUNNING_DATA file and default to 0 until written.
        return shared.getInt("running_step", 0);
    }

    public static void setRunningStep(int step) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(RUNNING_DATA,
                Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("running_step", step);
        et.commit();
    }

    public static float getRunningKilometer() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                RUNNING_DATA, Context.MODE_APPEND);
        return shared.getFloat("running_kilometer", 0);
    }

    public static void setRunningKilometer(float kilometer) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(RUNNING_DATA,
                Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putFloat("running_kilometer", kilometer);
        et.commit();
    }

    /**
     * Adds kilometer to the stored total instead of replacing it, then rounds to two decimals,
     * e.g. 3.456 + 1.2 = 4.656, times 100 is 465.6, which rounds to 466 and gives 4.66.
     */
    public static void setTotalKilometer(float kilometer) {
        float total = getTotalKilometer();
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(RUNNING_DATA,
                Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        float newTotal = Math.round((total + kilometer) * 100) / 100.0f;
        et.putFloat("total_running_kilometer", newTotal);
        et.commit();
    }

    public static float getTotalKilometer() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                RUNNING_DATA, Context.MODE_APPEND);
        return shared.getFloat("total_running_kilometer", 0);
    }

    public static int getTotalRuningTime() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                RUNNING_DATA, Context.MODE_APPEND);
        return shared.getInt("total_running_time", 0);
    }

    public static void setTotalRuningTime(int time) {
        // The stored total is read first so the new value can be added to it.
        int taotal = getTotalRuningTime();
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(RUNNING_DATA,
                Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        // Plain int addition, so the total wraps to a negative value if it passes
        // Integer.MAX_VALUE.
        et.putInt("total_running_time", time + taotal);
        et.commit();
    }

    public static void setTotalSongNum(int num) {
        int total = getTotalSongNum();
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(RUNNING_DATA,
                Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        // Adds num to the stored count, like setTotalRuningTime.
        et.putInt("total_running_song_number", num + total);
        et.commit();
    }

    public static int getTotalSongNum() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                RUNNING_DATA, Context.MODE_APPEND);
        return shared.getInt("total_running_song_number", 0);
    }

    public static int getRunningTime() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                RUNNING_DATA, Context.MODE_APPEND);
        return shared.getInt("running_time", 0);
    }

    public static void setRunningTime(int time) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(RUNNING_DATA,
                Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        // Overwrites the per-run value, unlike the setTotal* methods, which accumulate.
        et.putInt("running_time", time);
        et.commit();
    }

    public static int getRunningSongNumber() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                RUNNING_DATA, Context.MODE_APPEND);
        return shared.getInt("running_song_number", 0);
    }

    public static void setRunningSongNumber(int songNumber) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(RUNNING_DATA,
                Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("running_song_number", songNumber);
        et.commit();
    }

    public static boolean getDataFlowSwitch() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                PERSONAL_CENTER, Context.MODE_APPEND);
        // Defaults to false until the user stores a choice.
        return shared.getBoolean("data_flow_switch", false);
    }

    public static void setDataFlowSwitch(boolean dataFlowSwitch) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                PERSONAL_CENTER, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("data_flow_switch", dataFlowSwitch);
        et.commit();
    }

    public static void setTargetMusicNum(int num) {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("target_music_num", num);
        edit.commit();
    }

    public static int getTargetMusicNum() {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        // Defaults to 10 until setTargetMusicNum is called.
        return sp.getInt("target_music_num", 10);
    }

    public static boolean getElectricityRemind() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        // The remind and switch values below all live in MARS5_SWITCH_REMIND; apart from
        // save_electricity and cadence_song, the boolean defaults are false.
        return shared.getBoolean("electricity_remind", false);
    }

    public static void setElectricityRemind(boolean electricityRemind) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("electricity_remind", electricityRemind);
        et.commit();
    }

    public static boolean getWholePointRemind() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        return shared.getBoolean("whole_point_remind", false);
    }

    public static void setWholePointRemind(boolean wholePointRemind) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("whole_point_remind", wholePointRemind);
        et.commit();
    }

    public static boolean getMileageRemind() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        return shared.getBoolean("mileage_remind", false);
    }

    public static void setMileageRemind(boolean mileageRemind) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("mileage_remind", mileageRemind);
        et.commit();
    }

    public static boolean getSaveElectricity() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        // Defaults to true.
        return shared.getBoolean("save_electricity", true);
    }

    public static void setSaveElectricity(boolean saveElectricity) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("save_electricity", saveElectricity);
        et.commit();
    }

    public static boolean getCadenceSongSwitch() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        // Key "cadence_song" is separate from "candence_song", used by getIsCandenceSong, so the
        // two getter and setter pairs hold independent values.
        return shared.getBoolean("cadence_song", true);
    }

    public static void setCadenceSongSwitch(boolean isOpen) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("cadence_song", isOpen);
        et.commit();
    }

    public static int getSportTargetStep() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        // Defaults to 10000 steps.
        return shared.getInt("target_step", 10000);
    }

    public static void setSportTargetStep(int targetStep) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("target_step", targetStep);
        et.commit();
    }

    public static int getBeyondUserPercent() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        return shared.getInt("beyond_user_percent", 0);
    }

    public static void setBeyondUserPercent(int percent) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("beyond_user_percent", percent);
        et.commit();
    }

    public static int getFirmwareVersion() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        // Both firmware version keys default to 1 until written.
        return shared.getInt("firmware_ver", 1);
    }

    public static void setFirmwareVersion(int version) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("firmware_ver", version);
        et.commit();
    }

    public static int getLastFirmwareVersion() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        return shared.getInt("firmware_last_version", 1);
    }

    public static void setLastFirmwareVersion(int version) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putInt("firmware_last_version", version);
        et.commit();
    }

    public static boolean getIsExistFirmware() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        // The key string is used as it stands; getter and setter must keep the same spelling.
        return shared.getBoolean("is_exit_firmware", false);
    }

    public static void setIsExistFirmware(boolean isExistFirmware) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("is_exit_firmware", isExistFirmware);
        et.commit();
    }

    public static boolean getIsObtainMusicList() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        // Defaults to true until setIsObtainMusicList(false) is stored.
        return shared.getBoolean("obtain_music_list", true);
    }

    public static void setIsObtainMusicList(boolean isObtainMusicList) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("obtain_music_list", isObtainMusicList);
        et.commit();
    }

    public static boolean getIsCandenceSong() {
        SharedPreferences shared = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(
                MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        // Defaults to true; independent of the cadence_song key.
        return shared.getBoolean("candence_song", true);
    }

    public static void setIsCandenceSong(boolean isObtainMusicList) {
        SharedPreferences sp = WatchApplication.getInstance().getApplicationContext()
                .getSharedPreferences(MARS5_SWITCH_REMIND, Context.MODE_APPEND);
        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("candence_song", isObtainMusicList);
        et.commit();
    }

    public static int getRandom(int max) {
        // Returns a value from 0 inclusive to max exclusive; max must be positive, or nextInt
        // throws IllegalArgumentException.
        Random ra = new Random();
        int random = ra.nextInt(max);
        return random;
    }

    public static void saveBitmapToFile(Bitmap bitmap, String fileName) {
        // Images go to the sportmusic/image folder under external storage; convertFileToBitmap
        // resolves names against sportmusic/, so to read an image back its name must include the
        // image/ prefix.
        String filePath = getSDPath() + "/sportmusic/image/";
        File dir = new File(filePath);
        if (!dir.exists())
            dir.mkdirs();

        File f = new File(filePath + fileName);
        try {
            // A failure here is only printed; the FileOutputStream below creates the file again if
            // it can.
            f.createNewFile();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

        FileOutputStream out;
        try {
            out = new FileOutputStream(f);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when storage is not mounted, the file is missing, decoding fails, or memory
     * runs out.
     */
    public static Bitmap convertFileToBitmap(String name) {
        Bitmap myBitmap = null;
        String fileString = null;
        String sdPath = getSDPath();
        if (!TextUtils.isEmpty(sdPath))
            fileString = sdPath + "/sportmusic/" + name;
        else
            return null;

        File file = new File(fileString);
        if (file.exists()) {
            if (file.exists()) {
                try {
                    myBitmap = BitmapFactory.decodeFile(fileString);
                } catch (java.lang.OutOfMemoryError e) {
                    System.gc();
                    myBitmap = null;
                    e.printStackTrace();
                }
            }
        }
        return myBitmap;
    }



    public static boolean netWorkIsWifi() {
        ConnectivityManager connectMgr = (ConnectivityManager) WatchApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Only the currently active network is checked; with no active network info is null and
        // the result is false.
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    public static boolean netWorkIsMobile() {
        ConnectivityManager connectMgr = (ConnectivityManager) WatchApplication.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // Same check as netWorkIsWifi but for mobile data, so at most one of the two returns true
        // at a time.
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    public static boolean deleteLocalSongFile(LoadedSong song) {
        boolean deleted = false;
        // A null song returns false without touching the disk.
        if (song == null)
            return deleted;
        String path = song.getListenFile();
        File file = new File(path);
        // Returns false when the file does not exist or could not be removed.
        deleted = file.delete();
        return deleted;
    }

    public static void deleteFile(String name) {
        String filePath = getSDPath() + "/sportmusic/" + name;
        File file = new File(filePath);
        // A missing file is ignored, and the result of delete is discarded.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Order matters: the account token is invalidated and SETTING_SP and RUNNING_DATA are cleared
     * before the splash screen starts, so it sees a logged-out state. No NEW_TASK flag is added,
     * so context should be an Activity.
     */
    public static void LoginAgain(Context context) {
        DroiAccount.getInstance(context).tokenInvalidate();
        Tools.clearSp();
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("from_logout", true);
        // CLEAR_TOP finishes any activities above an existing SplashActivity in the task; the
        // from_logout extra lets the splash screen tell this path apart from a normal launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static String getScreenShot(String fileName) {
        // Returns the path only when the screenshot file exists under sportmusic/share, otherwise
        // null.
        String filePath = getSDPath() + "/sportmusic/share/" + fileName;
        File f = new File(filePath);
        if (!f.exists()) {
            filePath = null;
        }
        return filePath;
    }

    public static void saveUserAccount(String account) {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ACCOUNT, account);
        editor.commit();
    }

    public static String getUserAccount() {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        // These three string getters return an empty string, never null, when nothing has been
        // saved or after clearSp.
        return sp.getString(ACCOUNT, "");
    }

    public static void saveAvatarUri(String uri) {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(AVATAR_URI, uri);
        editor.commit();
    }

    public static String getAvatarUri() {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        return sp.getString(AVATAR_URI, "");
    }

    public static void saveUserNickName(String nickName) {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(NICK_NAME, nickName);
        editor.commit();
    }

    public static String getUserNickName() {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        return sp.getString(NICK_NAME, "");
    }

    public static boolean hasSdcard() {
        // Same mounted check that getSDPath uses.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static Point getScreenMetrics(Context context){
        DisplayMetrics dm =context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // Point x is the width and y is the height in pixels for the context's current
        // orientation.
        return new Point(w_screen,h_screen);
    }

    /**
     * Empties SETTING_SP and RUNNING_DATA only; PERSONAL_CENTER and MARS5_SWITCH_REMIND keep their
     * values. Afterwards isFirstIn returns true, getTargetMusicNum 10 and getPlayMode 0.
     */
    public static void clearSp(){
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();

        SharedPreferences runningData = WatchApplication.getInstance().getApplicationContext().getSharedPreferences(RUNNING_DATA, Context.MODE_APPEND);
        SharedPreferences.Editor runningDataEditor = runningData.edit();
        runningDataEditor.clear();
        runningDataEditor.commit();
    }

    public static String getWeChatOpenid(){
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        // Stored under the key "openid" in SETTING_SP, so clearSp removes it too.
        return sp.getString("openid", "");
    }

    public static void setWeChatOpenid(String openid){
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("openid",openid);
        editor.commit();
    }

    public static OnlineSong translateOnline(LoadedSong song){
        // Copies only name, artist and id; every other OnlineSong field stays at its default.
        OnlineSong onlineSong = new OnlineSong();
        onlineSong.setSongName(song.getSongName());
        onlineSong.setArtistName(song.getArtistName());
        onlineSong.setSongId(song.getSongId());
        return onlineSong;
    }

    /**
     * The date is parsed as "yyyy-MM-dd" in the default time zone. The first ten characters of the
     * millisecond string are kept as seconds, so 1500000000000 becomes "1500000000". This holds
     * only while epoch milliseconds have exactly 13 digits. A date in another pattern gives null.
     */
    public static String getTimeStamp(String sportDate){
        String timeStamp = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // parse(String) stops once the pattern is matched, so trailing text after the date is
            // ignored rather than rejected.
            Date date =  sdf.parse(sportDate);
            long time = date.getTime();
            timeStamp = String.valueOf(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp == null ? null : timeStamp.substring(0,10);
    }

    public static String getCurrentStamp(){
        long currentTime = System.currentTimeMillis();
        // Milliseconds, 13 digits today, unlike the seconds string getTimeStamp returns.
        return String.valueOf(currentTime);
    }

    public static String getTodaySportDate(){
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date(currentTime);
        // Uses the same yyyy-MM-dd pattern that getTimeStamp parses, so the two can be chained.
        return sdf.format(date);
    }

    public static String getPreTwoData(){
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date(currentTime);
        calendar.setTime(date);
        // Calendar.add carries across month and year boundaries, so two days back from the first
        // of a month lands in the previous month.
        calendar.add(Calendar.DATE, -2);
        date = calendar.getTime();
        return sdf.format(date);
    }


    public static String getTomorrowData(){
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date(currentTime);
        calendar.setTime(date);
        // One day ahead, carried into the next month or year when needed.
        calendar.add(Calendar.DATE, 1);
        date = calendar.getTime();
        return sdf.format(date);
    }



    /**
     * weekDay is epoch seconds as a decimal string; a non-numeric value throws
     * NumberFormatException. The result is the date six days later in the default time zone.
     */
    public static String getWeekDate(String weekDay){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Seconds are multiplied by 1000 because Date takes milliseconds.
        Date date = new Date(Long.valueOf(weekDay)*1000);
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 6);
        date = calendar.getTime();
        return sdf.format(date);
    }

    public static String getYearDate(){
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date(currentTime);
        calendar.setTime(date);
        // Exactly 365 days back, so when a 29 February lies in between the result is one calendar
        // day later than the same date last year.
        calendar.add(Calendar.DATE, -365);
        date = calendar.getTime();
        return sdf.format(date);
    }

    public static int getWeekDay(String date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        Date date1 = new Date(Long.valueOf(date)*1000);
        calendar.setTime(date1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 for
        // Sunday through 6 for Saturday.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        Log.i("hph1","date="+date);
        Log.i("hph1","weekDay="+weekDay);
        return weekDay - 1;
    }

    public static LoadedSong translateLoadedSong(OnlineSong song){
        // The local file is assumed to be sportmusic/<song name>.mp3 under external storage; the
        // song name is used unchanged as the file name.
        String folder = getSDPath().concat(File.separator).concat("sportmusic");
        LoadedSong loadedSong = new LoadedSong();
        loadedSong.setSongId(song.getSongId());
        loadedSong.setSongName(song.getSongName());
        loadedSong.setArtistName(song.getArtistName());
        loadedSong.setArtistUrl(song.getArtistLogo());
        loadedSong.setListenFile(folder+"/"+song.getSongName()+".mp3");
        return loadedSong;
    }

    /**
     * 汉字转拼音
     *
     * @param inputString
     */
    public static String getPingYin(String inputString) {
        // Lowercase pinyin without tone marks, with ü written as v.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Only the first character after trimming is converted; an empty or all-blank string makes
        // input[0] throw, which the catch below turns into an empty result.
        char[] input = inputString.trim().toCharArray();
        String output = "";

        try {
            // A character in the Han range in the pattern is converted to its first listed
            // reading, so only one pronunciation is used for characters that have several.
            if (java.lang.Character.toString(input[0]).matches("[\\u4E00-\\u9FA5]+")) {
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[0], format);
                output += temp[0];
            } else if (input[0] >= 'A' && input[0] <= 'Z') {
                output += java.lang.Character.toString(input[0]);
                output = output.toLowerCase();
            } else
                output += java.lang.Character.toString(input[0]);
        } catch (Exception e) {
            // Any failure, including a missing reading, leaves output as an empty string.
            Log.e("Exception", e.toString());
        }
        return output;

    }

    public static String getPlayingSongName() {
        String name = null;
        try {
            try {
                // The current song may be a LoadedSong or an OnlineSong; the LoadedSong cast is
                // tried first, and a ClassCastException switches to the OnlineSong branch.
                LoadedSong loadedSong = (LoadedSong) WatchApplication.getMusicPlayer().getCurrentSong();
                name = loadedSong.getSongName();
            } catch (ClassCastException e) {
                OnlineSong onlineSong = (OnlineSong) WatchApplication.getMusicPlayer().getCurrentSong();
                name = onlineSong.getSongName();
            }
        } catch (Throwable e) {

        }
        return name;
    }

    public static String getPlayingSongArtistName() {
        String name = null;
        try {
            try {
                // Same two-step cast as getPlayingSongName; any other failure returns null.
                LoadedSong loadedSong = (LoadedSong) WatchApplication.getMusicPlayer().getCurrentSong();
                name = loadedSong.getArtistName();
            } catch (ClassCastException e) {
                OnlineSong onlineSong = (OnlineSong) WatchApplication.getMusicPlayer().getCurrentSong();
                name = onlineSong.getArtistName();
            }
        } catch (Throwable e) {

        }
        return name;
    }

    public static void setPlayMode(int i) {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("play_mode", i);
        editor.commit();
    }

    public static int getPlayMode() {
        SharedPreferences sp = WatchApplication.getInstance().getSharedPreferences(SETTING_SP, Context.MODE_PRIVATE);
        // Defaults to 0; the meaning of each mode number is defined by the callers.
        return sp.getInt("play_mode", 0);
    }
    
    /**
     * Builds the local-file form of the song and posts it on the default EventBus with code 4001;
     * subscribers receive it on the thread their subscription mode selects.
     */
    public static void updateLocalSong(OnlineSong currentSong){
    	LoadedSong loadedSong = translateLoadedSong(currentSong);
    	EventBean bean = new EventBean(4001);
    	bean.setSong(loadedSong);
    	EventBus.getDefault().post(bean);
    }


    /**
     * 删除目录（文件夹）以及目录下的文件
     * @param   filePath 被删除目录的文件路径
     * @return  目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            // The separator is added first so that the exists and isDirectory checks and the child
            // paths are built on a consistent form.
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        // A missing path, or one that is a plain file, returns false without deleting anything.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;
        // Children are removed depth-first: files through deleteFiles and subdirectories through
        // this method recursively.
        File[] files = dirFile.listFiles();
        //遍历删除文件夹下的所有文件(包括子目录)
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                //删除子文件
                flag = deleteFiles(files[i].getAbsolutePath());
                // The loop stops at the first failure, so part of the tree may already be gone
                // when false is returned.
                if (!flag) break;
            } else {
                //删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前空目录
        return dirFile.delete();
    }

    /**
     * 删除单个文件
     * @param   filePath 文件路径
     * @return  文件删除成功返回true，否则返回false
     */
    public static boolean deleteFiles(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        // 如果当前文件是文件且存在则删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    public static boolean isCanUseSim() {
        try {
            TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // True only when the SIM state is READY; absent, locked or unknown states give false,
            // as does any exception.
            return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes to the full path given and returns that path, or null when bitmap is null or writing
     * fails; the parent directory is not created, so a missing parent makes createNewFile throw
     * and the result is null.
     */
    public static String saveBitmapToFile(String bitName,Bitmap bitmap) {
        String s = null;
        if (bitmap != null) {
            File file = new File(bitName);
            try {
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                s=file.getPath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return s;
    }

    public static long StringToAscii(String value)
    {
        // Adds up UTF-16 code units, e.g. "abc" gives 97 + 98 + 99 = 294; order does not matter,
        // so "ab" and "ba" are equal, and an empty string gives 0.
        char[] chars = value.toCharArray();
        long sum=0;
        for (int i = 0; i < chars.length; i++) {
            sum+=chars[i];
        }
        return sum;
    }

    public static String cleanString(String str) {
        // replace is literal and removes every ".mp3", not only a suffix.
        str = str.replace(".mp3","");
        //过滤各种括号及其中内容
        String patternString1 = "(\\(.*?\\))?(\\[.*?\\])?(\\{.*?\\})?(\\（.*?\\）)?";
        Pattern pattern = Pattern.compile(patternString1);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("");
    }

    public static String removeString(String str){
        // Removes each shortest <...> span, e.g. "a<b>c</b>" gives "ac".
        return str.replaceAll("(\\<.*?\\>)", "");
    }

    //判断是否是数字
    public static boolean isNumeric(String str){
        // matches() needs the whole string to be ASCII digits, so "-1" and "1.5" give false, while
        // an empty string matches "*" and gives true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches() ? true : false;
    }
}
