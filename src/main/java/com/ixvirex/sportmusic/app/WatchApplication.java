package com.ixvirex.sportmusic.app;

import android.app.Application;

import com.ixvirex.sportmusic.DaoMaster;
import com.ixvirex.sportmusic.DaoSession;
import com.ixvirex.sportmusic.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.selvanix.sdk.MusicPlayer;

/**
 * The app's start: keeps the instance, the database session, the shared player and the image
 * loader's options.
 */
public class WatchApplication extends Application {

    private static final String DB_NAME = "sportmusic-db";

    private static WatchApplication instance;
    private static DaoSession daoSession;
    private static MusicPlayer musicPlayer;
    private static DisplayImageOptions imageOptions;
    private static DisplayImageOptions circleMusicOptions;
    private static DisplayImageOptions circleRunningOptions;
    private static DisplayImageOptions avatarOptions;

    public static WatchApplication getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static MusicPlayer getMusicPlayer() {
        return musicPlayer;
    }

    public static DisplayImageOptions getImageOptions() {
        return imageOptions;
    }

    public static DisplayImageOptions getCircleMusicOptions() {
        return circleMusicOptions;
    }

    public static DisplayImageOptions getCircleRunningOptions() {
        return circleRunningOptions;
    }

    public static DisplayImageOptions getAvatarOptions() {
        return avatarOptions;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, DB_NAME, null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        musicPlayer = new MusicPlayer(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        imageOptions = options(R.drawable.default_song_image, false);
        circleMusicOptions = options(R.drawable.default_song_image, true);
        circleRunningOptions = options(R.drawable.default_song_image, true);
        avatarOptions = options(R.drawable.default_avatar, true);
    }

    private static DisplayImageOptions options(int defaultImage, boolean circle) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (circle) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        return builder.build();
    }
}
