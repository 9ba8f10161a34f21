/*
 * Maps SportsData entities to rows for greenDAO. createTable builds the schema, bindValues writes
 * an entity's fields into a prepared statement in column order, and the readEntity methods read
 * them back from a cursor starting at a given column offset. The Properties ordinals, the CREATE
 * statement, bindValues and both readEntity methods must agree on column order, so moving one
 * column means changing all of them. The _id column is the key, filled in from the row id after
 * insert.
 */
package com.ixvirex.sportmusic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SPORTS_DATA".
 */
public class SportsDataDao extends AbstractDao<SportsData, Long> {

    public static final String TABLENAME = "SPORTS_DATA";

    /**
     * Properties of entity SportsData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match column positions: bindValues uses ordinal + 1, and the cursor reads use
         * offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SportDate = new Property(1, String.class, "sportDate", false, "SPORT_DATE");
        public final static Property TotalStep = new Property(2, Integer.class, "totalStep", false, "TOTAL_STEP");
        public final static Property OpenID = new Property(3, String.class, "openID", false, "OPEN_ID");
        public final static Property IsUpload = new Property(4, Boolean.class, "isUpload", false, "IS_UPLOAD");
        /**
         * Percent is a primitive float and its column is NOT NULL, so every row carries a value.
         */
        public final static Property Percent = new Property(5, float.class, "percent", false, "PERCENT");
    }


    public SportsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table. One row per day: a day saved again replaces its row.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'SPORTS_DATA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SPORT_DATE' TEXT UNIQUE ," + // 1: sportDate
                "'TOTAL_STEP' INTEGER," + // 2: totalStep
                "'OPEN_ID' TEXT," + // 3: openID
                "'IS_UPLOAD' INTEGER," + // 4: isUpload
                "'PERCENT' REAL NOT NULL );"); // 5: percent
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORTS_DATA'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, SportsData entity) {
        // Clearing first matters because null fields are skipped below: an unbound parameter is
        // NULL, not the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }

        String sportDate = entity.getSportDate();
        if (sportDate != null) {
            stmt.bindString(2, sportDate);
        }

        Integer totalStep = entity.getTotalStep();
        if (totalStep != null) {
            stmt.bindLong(3, totalStep);
        }

        String openID = entity.getOpenID();
        if (openID != null) {
            stmt.bindString(4, openID);
        }

        Boolean isUpload = entity.getIsUpload();
        if (isUpload != null) {
            // Booleans are stored as 1 or 0.
            stmt.bindLong(5, isUpload ? 1L : 0L);
        }
        // Always bound, matching the NOT NULL column.
        stmt.bindDouble(6, entity.getPercent());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public SportsData readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal, so the entity's columns need not start at column 0
        // of the cursor; a NULL column gives a null field.
        SportsData entity = new SportsData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sportDate
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // totalStep
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // openID
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // isUpload
        );
        // Percent is read without a null check, which matches its NOT NULL column.
        entity.setPercent(cursor.getFloat(offset + 5));
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, SportsData entity, int offset) {
        // Same column reads as above, but written into the given entity instead of a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSportDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTotalStep(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setOpenID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsUpload(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setPercent(cursor.getFloat(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(SportsData entity, long rowId) {
        // An INTEGER PRIMARY KEY column is SQLite's row id, so the row id returned by the insert
        // is the entity's new _id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(SportsData entity) {
        // A null entity has no key.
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
        return true;
    }

}
