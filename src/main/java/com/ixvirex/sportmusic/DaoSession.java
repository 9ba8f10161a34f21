/*
 * Creates and holds one DAO each for LoadedSong and SportsData over a single database, and
 * registers both with the inherited session by entity class. Each DAO gets its own clone of the
 * shared config from the map, with its identity scope set up from the given type. clear() empties
 * those two identity scopes.
 */
package com.ixvirex.sportmusic;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig loadedSongDaoConfig;
    private final DaoConfig sportsDataDaoConfig;

    private final LoadedSongDao loadedSongDao;
    private final SportsDataDao sportsDataDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class. A missing entry makes get return null,
        // and the clone call then throws a NullPointerException.
        loadedSongDaoConfig = daoConfigMap.get(LoadedSongDao.class).clone();
        loadedSongDaoConfig.initIdentityScope(type);

        sportsDataDaoConfig = daoConfigMap.get(SportsDataDao.class).clone();
        sportsDataDaoConfig.initIdentityScope(type);

        loadedSongDao = new LoadedSongDao(loadedSongDaoConfig, this);
        sportsDataDao = new SportsDataDao(sportsDataDaoConfig, this);

        registerDao(LoadedSong.class, loadedSongDao);
        registerDao(SportsData.class, sportsDataDao);
    }
    
    public void clear() {
        loadedSongDaoConfig.getIdentityScope().clear();
        sportsDataDaoConfig.getIdentityScope().clear();
    }
    
    public LoadedSongDao getLoadedSongDao() {
        return loadedSongDao;
    }
    
    public SportsDataDao getSportsDataDao() {
        return sportsDataDao;
    }
    
}
