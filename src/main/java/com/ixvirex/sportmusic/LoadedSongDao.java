/*
 * Maps LoadedSong entities to and from the LOADED_SONG table for the greenDAO base class, which
 * calls these hooks while it inserts, updates, loads and deletes. Properties, createTable,
 * bindValues and both readEntity methods share one column order: id, songId, songName, then the
 * nine optional columns. As a result, cursor offset n and statement bind index n+1 refer to the
 * same field. updateKeyAfterInsert and getKey keep the entity's id in step with the SQLite row id,
 * which serves as the key.
 */
package com.ixvirex.sportmusic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOADED_SONG".
 */
public class LoadedSongDao extends AbstractDao<LoadedSong, Long> {

    public static final String TABLENAME = "LOADED_SONG";

    /**
     * Properties of entity LoadedSong.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset of its column and is one less than its bind index.
         * For example, SongName has ordinal 2, is read at offset+2 and is bound at index 3. The
         * fourth argument marks Id as the only primary-key property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SongId = new Property(1, long.class, "songId", false, "SONG_ID");
        public final static Property SongName = new Property(2, String.class, "songName", false, "SONG_NAME");
        public final static Property ListenFile = new Property(3, String.class, "listenFile", false, "LISTEN_FILE");
        public final static Property ArtistName = new Property(4, String.class, "artistName", false, "ARTIST_NAME");
        public final static Property HasPlayed = new Property(5, Boolean.class, "hasPlayed", false, "HAS_PLAYED");
        public final static Property ArtistUrl = new Property(6, String.class, "artistUrl", false, "ARTIST_URL");
        public final static Property IsSlowType = new Property(7, Boolean.class, "isSlowType", false, "IS_SLOW_TYPE");
        public final static Property SongTime = new Property(8, Integer.class, "songTime", false, "SONG_TIME");
        public final static Property HasDownLoad = new Property(9, Boolean.class, "hasDownLoad", false, "HAS_DOWN_LOAD");
        public final static Property HasCollected = new Property(10, Boolean.class, "hasCollected", false, "HAS_COLLECTED");
        public final static Property IsMusicPower = new Property(11, Boolean.class, "isMusicPower", false, "IS_MUSIC_POWER");
    }


    public LoadedSongDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used by DaoSession, which passes itself so that the DAO belongs to that session.
     */
    public LoadedSongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY, so it takes SQLite's row id. SONG_ID is UNIQUE, so two
        // songs with the same songId cannot both be stored.
        db.execSQL("CREATE TABLE " + constraint + "'LOADED_SONG' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SONG_ID' INTEGER NOT NULL UNIQUE ," + // 1: songId
                "'SONG_NAME' TEXT NOT NULL ," + // 2: songName
                "'LISTEN_FILE' TEXT," + // 3: listenFile
                "'ARTIST_NAME' TEXT," + // 4: artistName
                "'HAS_PLAYED' INTEGER," + // 5: hasPlayed
                "'ARTIST_URL' TEXT," + // 6: artistUrl
                "'IS_SLOW_TYPE' INTEGER," + // 7: isSlowType
                "'SONG_TIME' INTEGER," + // 8: songTime
                "'HAS_DOWN_LOAD' INTEGER," + // 9: hasDownLoad
                "'HAS_COLLECTED' INTEGER," + // 10: hasCollected
                "'IS_MUSIC_POWER' INTEGER);"); // 11: isMusicPower
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOADED_SONG'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, LoadedSong entity) {
        // Clearing first means any index skipped below binds NULL, not a value left over from an
        // earlier use of the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the INTEGER PRIMARY KEY column gets NULL and SQLite assigns
        // the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSongId());
        // songName is bound with no null check to match its NOT NULL column. bindString rejects
        // null, so the entity must carry a name.
        stmt.bindString(3, entity.getSongName());

        String listenFile = entity.getListenFile();
        if (listenFile != null) {
            stmt.bindString(4, listenFile);
        }

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(5, artistName);
        }

        Boolean hasPlayed = entity.getHasPlayed();
        if (hasPlayed != null) {
            // Booleans are stored as 1 or 0 and read back as true for any nonzero value.
            stmt.bindLong(6, hasPlayed ? 1L : 0L);
        }

        String artistUrl = entity.getArtistUrl();
        if (artistUrl != null) {
            stmt.bindString(7, artistUrl);
        }

        Boolean isSlowType = entity.getIsSlowType();
        if (isSlowType != null) {
            stmt.bindLong(8, isSlowType ? 1L : 0L);
        }

        Integer songTime = entity.getSongTime();
        if (songTime != null) {
            // The Integer unboxes and widens to long for binding.
            stmt.bindLong(9, songTime);
        }

        Boolean hasDownLoad = entity.getHasDownLoad();
        if (hasDownLoad != null) {
            stmt.bindLong(10, hasDownLoad ? 1L : 0L);
        }

        Boolean hasCollected = entity.getHasCollected();
        if (hasCollected != null) {
            stmt.bindLong(11, hasCollected ? 1L : 0L);
        }

        Boolean isMusicPower = entity.getIsMusicPower();
        if (isMusicPower != null) {
            stmt.bindLong(12, isMusicPower ? 1L : 0L);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first entity column. A NULL id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public LoadedSong readEntity(Cursor cursor, int offset) {
        // offset is the index of the id column in the cursor row, which lets this entity's columns
        // sit after other columns. Values are read in Properties order. songId and songName skip
        // the null check because their columns are NOT NULL. For example, a HAS_PLAYED value of 2
        // gives getShort 2, which is nonzero, so hasPlayed becomes true.
        LoadedSong entity = new LoadedSong( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // songId
                cursor.getString(offset + 2), // songName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // listenFile
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // artistName
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // hasPlayed
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // artistUrl
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isSlowType
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // songTime
                cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // hasDownLoad
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // hasCollected
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // isMusicPower
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, LoadedSong entity, int offset) {
        // Uses the same mapping as the method above but overwrites the fields of an existing
        // entity instead of creating one. A field is set to null wherever its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSongId(cursor.getLong(offset + 1));
        entity.setSongName(cursor.getString(offset + 2));
        entity.setListenFile(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArtistName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHasPlayed(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setArtistUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSlowType(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setSongTime(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHasDownLoad(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setHasCollected(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsMusicPower(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(LoadedSong entity, long rowId) {
        // Writes the new row id into the entity so that later key-based calls on it find the
        // stored row. For rowId 7, the entity's id becomes 7 and 7 is returned.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(LoadedSong entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this DAO may be updated.
        return true;
    }

}
