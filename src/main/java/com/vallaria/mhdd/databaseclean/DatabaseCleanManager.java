/*
 * A process-wide singleton that owns one SQLiteDatabase of scan findings. Callers attach or ensure
 * a connection, replace a category's rows in one transaction, delete rows by path and read a
 * category's paths back. Every access goes through synchronized methods on the one instance, so
 * these calls never interleave.
 */
package com.vallaria.mhdd.databaseclean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vallaria.mhdd.bean.AllCacheBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app's SQLite database of scan findings: a row per found file (path, size, category).
 */
public class DatabaseCleanManager {
    private static final DatabaseCleanManager INSTANCE = new DatabaseCleanManager();
    private SQLiteDatabase db;

    public static DatabaseCleanManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call opens a connection and creates the table if it is missing; the result is not
     * attached until passed to attachDataSource.
     */
    public SQLiteDatabase provideDatabaseSource(Context context) {
        SQLiteDatabase database = context.openOrCreateDatabase("clean_findings.db", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS findings (path TEXT, size INTEGER, category TEXT)");
        return database;
    }

    public synchronized void attachDataSource(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens the database from context when none is attached or its file is gone. */
    public synchronized void ensureDataSource(Context context) {
        // A deleted database file can leave the old handle open, so the path check forces a fresh
        // open.
        if (db == null || !db.isOpen() || !new File(db.getPath()).exists()) {
            attachDataSource(provideDatabaseSource(context));
        }
    }

    /**
     * Needs an attached database. The delete and the inserts share one transaction, so if any step
     * throws, the old rows stay. An empty list just clears the category.
     */
    public synchronized void replace(String category, List<AllCacheBean> beans) {
        db.beginTransaction();
        try {
            db.delete("findings", "category = ?", new String[]{category});
            for (AllCacheBean bean : beans) {
                ContentValues values = new ContentValues();
                values.put("path", bean.getPath());
                values.put("size", bean.getSize());
                values.put("category", category);
                db.insert("findings", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void remove(String path) {
        // Deletes every row with that path, whatever its category.
        db.delete("findings", "path = ?", new String[]{path});
    }

    public synchronized List<String> getPaths(String category) {
        List<String> paths = new ArrayList<>();
        if (db == null) {
            return paths;
        }
        try (Cursor cursor = db.query("findings", new String[]{"path"}, "category = ?",
                new String[]{category}, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
