// Stand-in for the cloud backend's storage: one SQLite table on the phone holding every stored
// object as JSON (by class name), and a folder of the files kept for DroiFile.
package com.ixvirex.sdk.core;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class CloudStore extends SQLiteOpenHelper {
    public static final String ID = "_Id";
    private static CloudStore instance;
    private final Application application;

    private CloudStore(Application application) {
        super(application, "droi_cloud.db", null, 1);
        this.application = application;
    }

    /** The store of the running application (a new application gets its own store). */
    public static synchronized CloudStore get() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new CloudStore(application);
        }
        return instance;
    }

    public static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE objects (_Id INTEGER PRIMARY KEY AUTOINCREMENT, class TEXT NOT NULL, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    File filesDir() {
        File dir = new File(application.getFilesDir(), "droi_files");
        dir.mkdirs();
        return dir;
    }

    /** Stores the data of a class; a null id adds a new object. Returns the object's id. */
    public synchronized String save(String className, String id, JSONObject data) {
        ContentValues values = new ContentValues();
        if (id != null) {
            values.put(ID, Long.parseLong(id));
        }
        values.put("class", className);
        values.put("data", data.toString());
        long row = getWritableDatabase().insertWithOnConflict("objects", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (row == -1) {
            throw new IllegalStateException("cannot store " + className);
        }
        return String.valueOf(row);
    }

    /** Every stored object of a class, each with its id under "_Id". */
    public synchronized List<JSONObject> all(String className) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT _Id, data FROM objects WHERE class = ? ORDER BY _Id", new String[]{className});
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject(cursor.getString(1));
                row.put(ID, String.valueOf(cursor.getLong(0)));
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
