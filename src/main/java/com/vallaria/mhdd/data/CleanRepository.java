/*
 * Stores each type's last clean time as a long under a per-type key and compares it with the
 * current time on every query.
 */
package com.vallaria.mhdd.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * CleanRecordStore over SharedPreferences; a type counts as cleaned for 10 minutes.
 */
public class CleanRepository implements CleanRecordStore {
    /**
     * 10 × 60 × 1000 = 600000 ms.
     */
    private static final long CLEANED_WINDOW = 10 * 60 * 1000L;
    private static CleanRepository instance;
    private final Context context;
    private final SharedPreferences prefs;

    private CleanRepository(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("clean_record", Context.MODE_PRIVATE);
    }

    public static synchronized CleanRepository getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Builds a new instance only when a different application context arrives, so repeated
        // calls share one.
        if (instance == null || instance.context != app) {
            instance = new CleanRepository(app);
        }
        return instance;
    }

    @Override
    public void markCleaned(int type) {
        // The key is "cleaned_" plus the type, e.g. cleaned_3; apply writes to disk in the
        // background, but the new value is readable at once.
        prefs.edit().putLong("cleaned_" + type, System.currentTimeMillis()).apply();
    }

    @Override
    public boolean isCleaned(int type) {
        // A type never marked reads 0, so the difference is the whole current epoch time and the
        // result is false.
        return System.currentTimeMillis() - prefs.getLong("cleaned_" + type, 0) < CLEANED_WINDOW;
    }
}
