/*
 * Gives single-instance access to the local greenDAO tables for LoadedSong and SportsData, taken
 * from the DaoSession that WatchApplication supplies. Song lookups combine the flags HasCollected,
 * HasDownLoad, HasPlayed, IsMusicPower and IsSlowType with AND, along with song id or name.
 * Sports-data lookups filter by date, date range, open ID or upload flag. Every query runs
 * synchronously on the calling thread and returns a list, which is empty rather than null when
 * nothing matches. getDailyRankPercent is the one exception: it builds a Rank.Request and hands it
 * to a cloud script, and its result arrives only through a callback.
 */
package com.ixvirex.sportmusic.tools;

import android.content.Context;
import android.util.Log;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.core.DroiCloud;
import com.ixvirex.sportmusic.DaoSession;
import com.ixvirex.sportmusic.LoadedSong;
import com.ixvirex.sportmusic.LoadedSongDao;
import com.ixvirex.sportmusic.SportsData;
import com.ixvirex.sportmusic.SportsDataDao;
import com.ixvirex.sportmusic.app.WatchApplication;
import com.ixvirex.sportmusic.bean.Rank;
import com.selvanix.sdk.entities.OnlineSong;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DbHelper {

    private static final String TAG = "Dbhelper";
    private LoadedSongDao mLoadedSongDao;
    private SportsDataDao mSportsDataDao;
    private static Context appContext;
    private DaoSession mDaoSession;

    /**
     * Built once on the first getInstance call and then reused; its DAO fields are filled only
     * there and never reassigned afterwards.
     */
    private static DbHelper instance;

    private DbHelper() {
    }

    /**
     * On the first call this builds the instance and copies the session's two DAOs into it, so
     * WatchApplication.getDaoSession() must already return a session at that point. Later calls
     * return the same object without reading the session again.
     */
    public static DbHelper getInstance() {

        if (instance == null) {
            instance = new DbHelper();
            instance.mDaoSession = WatchApplication.getDaoSession();
            instance.mLoadedSongDao = instance.mDaoSession.getLoadedSongDao();
            instance.mSportsDataDao = instance.mDaoSession.getSportsDataDao();

        }
        return instance;
    }
    /**
     * Passing true to dropTable makes the drop conditional, so dropping a table that does not
     * exist does not fail. Until createAllTable runs again, every LoadedSong query fails.
     */
    public void dropLoadSongTable() {
        LoadedSongDao.dropTable(mDaoSession.getDatabase(), true);
    }

    public void dropSportDataTable() {
        SportsDataDao.dropTable(mDaoSession.getDatabase(), true);
    }
    /**
     * The true argument creates each table only if it is missing, so calling this while the tables
     * exist leaves their rows untouched.
     */
    public void createAllTable() {
        LoadedSongDao.createTable(mDaoSession.getDatabase(), true);
        SportsDataDao.createTable(mDaoSession.getDatabase(), true);
    }

    /**
     * insertOrReplace overwrites a row with the same primary key instead of failing, and returns
     * that row's id.
     */
    public long insert(LoadedSong song) {
        Log.i(TAG, "insert");
        return mLoadedSongDao.insertOrReplace(song);
    }
    public long insert(SportsData sportsData) {
        return mSportsDataDao.insertOrReplace(sportsData);
    }
    public void deleteSong(LoadedSong entity) {
        Log.i(TAG, "deleteSong");
        mLoadedSongDao.delete(entity);
    }
    public void deleteAllSong() {
        mLoadedSongDao.deleteAll();
    }
    public void deleteAllData() {
        mSportsDataDao.deleteAll();
    }

    public void deleteSongById(long id) {
        mLoadedSongDao.deleteByKey(id);
        Log.i(TAG, "delete");
    }

    /**
     * Returns at once on null or an empty list; otherwise each entry is deleted separately through
     * deleteSong, so each one also writes its own log line.
     */
    public void deleteSongList(List<LoadedSong> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            deleteSong(list.get(i));
        }
    }

    /**
     * Returns true only if some row with this song id is both collected and downloaded, since all
     * three conditions must hold. A null onlineSong throws at getSongId.
     */
    public boolean collectSongHasDownLoaded(OnlineSong onlineSong) {
        List<LoadedSong> noteList;
        QueryBuilder<LoadedSong> mqBuilder = mLoadedSongDao.queryBuilder();
        mqBuilder.where(LoadedSongDao.Properties.HasCollected.eq(true),LoadedSongDao.Properties.HasDownLoad.eq(true), LoadedSongDao.Properties.SongId.eq(onlineSong.getSongId()));
        noteList = mqBuilder.build().list();
        if (noteList.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Same as collectSongHasDownLoaded without the collected condition, so any downloaded row with
     * this song id is enough to return true.
     */
    public boolean OnlineSongHasDownLoaded(OnlineSong onlineSong) {
        List<LoadedSong> noteList;
        QueryBuilder<LoadedSong> mqBuilder = mLoadedSongDao.queryBuilder();
        mqBuilder.where(LoadedSongDao.Properties.HasDownLoad.eq(true), LoadedSongDao.Properties.SongId.eq(onlineSong.getSongId()));
        noteList = mqBuilder.build().list();
        if (noteList.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Maps the online song's fields into a new LoadedSong, storing the artist logo as ArtistUrl.
     * It sets only HasCollected (true) and IsMusicPower (false) among the flags, then stores the
     * row through insert.
     */
    public void insertCollectMusic(OnlineSong onlineSong) {
        LoadedSong loadedSong = new LoadedSong();
        loadedSong.setSongId(onlineSong.getSongId());
        loadedSong.setSongName(onlineSong.getSongName());
        loadedSong.setListenFile(onlineSong.getListenFile());
        loadedSong.setArtistName(onlineSong.getArtistName());
        loadedSong.setArtistUrl(onlineSong.getArtistLogo());
        loadedSong.setHasCollected(true);
        loadedSong.setIsMusicPower(false);
        long result = insert(loadedSong);
        Log.i("wangchao", "result==" + result);
    }

    // get song played by difference bpm
    public List<LoadedSong> getPlayedSongByType(boolean isSlow) {
        List<LoadedSong> noteList;
        QueryBuilder<LoadedSong> mqBuilder = mLoadedSongDao.queryBuilder();
        // Pass Constants.SONG_TYPE_SLOW (true) or SONG_TYPE_FAST (false) as isSlow; the row must
        // also be played and a music-power song.
        mqBuilder.where(LoadedSongDao.Properties.HasPlayed.eq(true), LoadedSongDao.Properties.IsMusicPower.eq(true), LoadedSongDao.Properties.IsSlowType.eq(isSlow));
        noteList = mqBuilder.build().list();
        return noteList;
    }

    /**
     * The same filter as getPlayedSongByType without the type condition, so the result covers the
     * played rows of both types.
     */
    public List<LoadedSong> getListenedSong() {
        List<LoadedSong> noteList;
        QueryBuilder<LoadedSong> mqBuilder = mLoadedSongDao.queryBuilder();
        mqBuilder.where(LoadedSongDao.Properties.HasPlayed.eq(true), LoadedSongDao.Properties.IsMusicPower.eq(true));
        noteList = mqBuilder.build().list();
        return noteList;
    }

    /**
     * Returns every music-power row, whether played or not and of either type.
     */
    public List<LoadedSong> loadMusicPowerSong() {
        List<LoadedSong> noteList;
        QueryBuilder<LoadedSong> mqBuilder = mLoadedSongDao.queryBuilder();
        mqBuilder.where(LoadedSongDao.Properties.IsMusicPower.eq(true));
        noteList = mqBuilder.build().list();
        return noteList;
    }

    public List<LoadedSong> getSlowTypeSong() {
        List<LoadedSong> noteList;
        QueryBuilder<LoadedSong> mqBuilder = mLoadedSongDao.queryBuilder();
        mqBuilder.where(LoadedSongDao.Properties.IsSlowType.eq(true), LoadedSongDao.Properties.IsMusicPower.eq(true));
        noteList = mqBuilder.build().list();
        Log.i("wangchao", "get slow song from db");
        return noteList;
    }

    public List<LoadedSong> getFsatTypeSong() {
        List<LoadedSong> noteList;
        QueryBuilder<LoadedSong> mqBuilder = mLoadedSongDao.queryBuilder();
        mqBuilder.where(LoadedSongDao.Properties.IsSlowType.eq(false), LoadedSongDao.Properties.IsMusicPower.eq(true));
        noteList = mqBuilder.build().list();
        Log.i("wangchao", "get fast song from db");
        return noteList;
    }

    /**
     * Picks at most one played music-power row of the given type. Because limit(1) has no
     * ordering, the database decides which row it is. That row is deleted and returned; for
     * example, if three rows match, one is removed and two remain. Returns null when nothing
     * matches.
     */
    public LoadedSong deleteOneSongByType(boolean isSlow) {
        List<LoadedSong> noteList;
        QueryBuilder<LoadedSong> mqBuilder = mLoadedSongDao.queryBuilder();
        mqBuilder.where(LoadedSongDao.Properties.IsSlowType.eq(isSlow), LoadedSongDao.Properties.IsMusicPower.eq(true), LoadedSongDao.Properties.HasPlayed.eq(true)).limit(1);
        noteList = mqBuilder.build().list();
        LoadedSong song = null;
        if (noteList.size() > 0) {
            song = noteList.get(0);
            mLoadedSongDao.delete(noteList.get(0));
        }
        return song;
    }

    /**
     * Returns collected rows whether or not they are downloaded or played.
     */
    public List<LoadedSong> getCollectSongs() {
        List<LoadedSong> noteList;
        QueryBuilder<LoadedSong> mqBuilder = mLoadedSongDao.queryBuilder();
        mqBuilder.where(LoadedSongDao.Properties.HasCollected.eq(true));
        noteList = mqBuilder.build().list();
        return noteList;
    }


    /**
     * Matches on song name, not id, so two different songs with the same name give the same
     * answer.
     */
    public boolean isCollected(String fileName) {
        List<LoadedSong> list ;
        QueryBuilder<LoadedSong> mqBuilder = mLoadedSongDao.queryBuilder();
        mqBuilder.where(LoadedSongDao.Properties.SongName.eq(fileName),LoadedSongDao.Properties.HasCollected.eq(true));
        list = mqBuilder.build().list();
        if(list.size() == 0){
            return false;
        }

        return true;
    }

    /**
     * 根据日期查询该天的运动数据。
     *
     * @param sportDate 日期（20160120）
     * @return 某一天的运动数据
     */
    public List<SportsData> getSportTotalStep(String sportDate)
    {
        //获取某一天的步数
        List<SportsData> sportDataList;
        // SportDate is matched as an exact string and OpenID is not filtered, so rows for that
        // date from every user are returned.
        QueryBuilder<SportsData> mQBuilder = mSportsDataDao.queryBuilder();
        mQBuilder.where(SportsDataDao.Properties.SportDate.eq(sportDate));
        sportDataList = mQBuilder.build().list();
        return sportDataList;
    }


    public List<SportsData> getUserAllSportData(String openid){
        //获取全部的步数
        List<SportsData> sportsDataList;
        QueryBuilder<SportsData> mBuilder = mSportsDataDao.queryBuilder();
        // Filters on OpenID only, so the result holds every date stored for that user.
        mBuilder.where(SportsDataDao.Properties.OpenID.eq(openid));
        sportsDataList = mBuilder.build().list();
        return sportsDataList;
    }
    /**
     * 查询该时间段内的运动数据。
     *
     * @param startDate 开始日期（20160120）
     * @param endtDate 结束日期
     * @return 该时间段内的运动数据
     */
    public List<SportsData> getSportTotalStep(String startDate, String endtDate)
    {
        //获取某一时间段的步数
        List<SportsData> sportDataList;
        QueryBuilder<SportsData> mQBuilder = mSportsDataDao.queryBuilder();
        // between is inclusive at both ends and compares text, so it follows calendar order only
        // for fixed-width year-month-day strings like the documented one. OpenID is not filtered
        // here.
        mQBuilder.where(SportsDataDao.Properties.SportDate.between(startDate, endtDate));
        sportDataList = mQBuilder.build().list();
        return sportDataList;
    }

    public List<SportsData> getSportDataIsUpload(boolean isUpload)
    {
        List<SportsData> sportsDataList;
        QueryBuilder<SportsData> mQBuilder = mSportsDataDao.queryBuilder();
        // Returns only rows whose IsUpload equals the argument.
        mQBuilder.where(SportsDataDao.Properties.IsUpload.eq(isUpload));
        sportsDataList = mQBuilder.build().list();
        return sportsDataList;
    }
    /**
     * 云端获取某天的排名
     *
     * @param openID 用户
     * @param startDate 某天
     * @param callback 回调
     */
    public void  getDailyRankPercent(String openID,String startDate, DroiCallback<Rank.Response> callback) {


        // The request carries the user and the date; the reply reaches the caller only through
        // callback, decoded as Rank.Response, and this method returns nothing itself.
        Rank.Request rank_req = new Rank.Request();
        rank_req.openID = openID;
        rank_req.date = startDate;
        DroiCloud.callCloudServiceInBackground("sort.lua", rank_req,
                callback, Rank.Response.class);
    }


    /**
     * Compares by song name rather than id and also requires IsMusicPower; a null info throws at
     * getSongName.
     */
    public boolean isMusicPower(LoadedSong info) {
        QueryBuilder<LoadedSong> mqBuilder = mLoadedSongDao.queryBuilder();
        mqBuilder.where(LoadedSongDao.Properties.SongName.eq(info.getSongName()), LoadedSongDao.Properties.IsMusicPower.eq(true));
        List<LoadedSong> list = mqBuilder.build().list();
        if (list.size() == 0) {
            return false;
        }
        return true;
    }
}
