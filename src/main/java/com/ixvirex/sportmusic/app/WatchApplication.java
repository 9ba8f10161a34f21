/*
 * Builds the process-wide shared objects once in onCreate (the database session, the music player
 * and three sets of image loader options) and hands them out through static getters, which return
 * null until onCreate has run. showMusicNotify reads the shared player and Constants.PLAYING to
 * draw a remote-view notification under one fixed id, so each call replaces the previous one, and
 * cancleNotify removes it. Its buttons fire broadcasts limited to this package through broadcast.
 * Tapping the body reopens a screen chosen by backType.
 */
package com.ixvirex.sportmusic.app;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.ixvirex.sportmusic.DaoMaster;
import com.ixvirex.sportmusic.DaoSession;
import com.ixvirex.sportmusic.R;
import com.ixvirex.sportmusic.tools.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.selvanix.sdk.MusicPlayer;
import com.selvanix.sdk.entities.BaseSong;
import com.selvanix.sdk.entities.OnlineSong;

/**
 * The app's start: keeps the instance, the database session, the shared player and the image
 * loader's options.
 */
public class WatchApplication extends Application {

    private static final String DB_NAME = "sportmusic-db";

    /**
     * Set first in onCreate. showMusicNotify, cancleNotify and broadcast all use it as their
     * Context, so none of them may run before the application is created.
     */
    private static WatchApplication instance;
    private static DaoSession daoSession;
    private static MusicPlayer musicPlayer;
    private static DisplayImageOptions imageOptions;
    private static DisplayImageOptions circleOptions;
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
        return circleOptions;
    }

    /**
     * Returns the same options object as getCircleMusicOptions.
     */
    public static DisplayImageOptions getCircleRunningOptions() {
        return circleOptions;
    }

    public static DisplayImageOptions getAvatarOptions() {
        return avatarOptions;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, DB_NAME, null);
        // One session over the writable database serves the whole process.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        musicPlayer = new MusicPlayer(this);
        // The image loader must be initialised before any screen displays an image with these
        // options.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        imageOptions = options(R.drawable.default_song_image, false);
        circleOptions = options(R.drawable.default_song_image, true);
        avatarOptions = options(R.drawable.default_avatar, true);
    }

    /**
     * Each set shows defaultImage while loading, for an empty Uri and on failure, and caches in
     * memory and on disk. When circle is true a displayer is added that draws the image round.
     */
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

    private static final int MUSIC_NOTIFY_ID = 1;
    /**
     * The channel id is used only on Android 8 and later, where the channel is created before
     * posting.
     */
    private static final String MUSIC_NOTIFY_CHANNEL = "music";

    /**
     * Shows or refreshes the music notification: the current song, play/pause (ButtonId 2) and
     * close (ButtonId 3) sent as com.notifications.intent.action.ButtonClick, previous and next
     * sent as the actions the players listen for. Tapping it returns to the screen of backType:
     * 1 the running screen, 4 the play queue, otherwise the main screen.
     */
    public static void showMusicNotify(int backType) {
        BaseSong song = musicPlayer.getCurrentSong();
        RemoteViews views = new RemoteViews(instance.getPackageName(), R.layout.layout_music_notify);
        // With no current song, the name and artist keep whatever the layout sets.
        if (song != null) {
            views.setTextViewText(R.id.notify_song_name, song.getSongName());
            views.setTextViewText(R.id.notify_artist_name, song.getArtistName());
        }
        views.setImageViewResource(R.id.notify_play, Constants.PLAYING ? R.drawable.stop_orange : R.drawable.play_orange);
        // Play/pause and close share one action and differ only in the ButtonId extra, which
        // PendingIntent matching ignores. The distinct request codes 2 and 3 keep them as two
        // PendingIntents; otherwise FLAG_UPDATE_CURRENT would make both carry the last extra.
        views.setOnClickPendingIntent(R.id.notify_play, broadcast(2, new Intent("com.notifications.intent.action.ButtonClick").putExtra("ButtonId", 2)));
        views.setOnClickPendingIntent(R.id.notify_close, broadcast(3, new Intent("com.notifications.intent.action.ButtonClick").putExtra("ButtonId", 3)));
        views.setOnClickPendingIntent(R.id.notify_previous, broadcast(4, new Intent(Constants.ACTION_PLAY_PRIVOUS)));
        views.setOnClickPendingIntent(R.id.notify_next, broadcast(5, new Intent(Constants.ACTION_PLAY_NEXT)));

        // The screens are named, not referenced, so the application does not depend on them.
        Intent back = new Intent();
        if (backType == 1) {
            back.setClassName(instance, "com.ixvirex.sportmusic.ui.RunningActivity");
        } else if (backType == 4) {
            back.setClassName(instance, "com.ixvirex.sportmusic.ui.MusicListActivity");
            // The play queue learns whether to show the online or the loaded list from the type of
            // the current song. A null song counts as loaded.
            back.putExtra("type", song instanceof OnlineSong ? Constants.TYPE_ONLINE : Constants.TYPE_LOADED);
        } else {
            back.setClassName(instance, "com.ixvirex.sportmusic.ui.MainActivity");
        }
        // REORDER_TO_FRONT brings a running instance of the screen forward instead of stacking a
        // new one.
        back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        NotificationManager manager = (NotificationManager) instance.getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating the channel again on each call does no harm for an existing id. Low
            // importance posts the notification without sound.
            manager.createNotificationChannel(new NotificationChannel(MUSIC_NOTIFY_CHANNEL,
                    instance.getString(R.string.music_notify_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(instance, MUSIC_NOTIFY_CHANNEL);
        } else {
            builder = new Notification.Builder(instance);
        }
        // Ongoing stops the user from swiping the notification away, so only the close button or
        // cancleNotify removes it.
        builder.setSmallIcon(R.drawable.play_orange).setContent(views).setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(instance, 0, back,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The fixed id makes each call replace the notification already shown.
        manager.notify(MUSIC_NOTIFY_ID, builder.build());
    }

    public static void cancleNotify() {
        ((NotificationManager) instance.getSystemService(NOTIFICATION_SERVICE)).cancel(MUSIC_NOTIFY_ID);
    }

    private static PendingIntent broadcast(int requestCode, Intent intent) {
        // setPackage limits the broadcast to this app's receivers. FLAG_IMMUTABLE keeps the intent
        // from being changed by whoever sends it, and FLAG_UPDATE_CURRENT refreshes the extras of
        // a PendingIntent that already matches.
        intent.setPackage(instance.getPackageName());
        return PendingIntent.getBroadcast(instance, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
