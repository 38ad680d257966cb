/*
 * Singleton facade whose three getters each query DatabaseCleanManager for one category's paths.
 * Every call reads the database anew and returns a new list, which is empty when no database is
 * attached.
 */
package com.vallaria.mhdd.manager;

import com.vallaria.mhdd.databaseclean.DatabaseCleanManager;

import java.util.List;

/**
 * The paths of the last scans, read from DatabaseCleanManager's database by category.
 */
public class CleanListManager {
    /** Junk of the full scan. */
    public static final String DEFAULT = "default";
    /** Large files. */
    public static final String SPECIAL = "special";
    /** Cache files. */
    public static final String QUICK = "quick";
    private static final CleanListManager INSTANCE = new CleanListManager();

    public static CleanListManager getInstance() {
        return INSTANCE;
    }

    public List<String> getDefaultCleanList() {
        // No ordering is requested, so the rows come back in whatever order SQLite returns.
        return DatabaseCleanManager.getInstance().getPaths(DEFAULT);
    }

    public List<String> getSpecialCleanList() {
        return DatabaseCleanManager.getInstance().getPaths(SPECIAL);
    }

    public List<String> getQuickCleanList() {
        return DatabaseCleanManager.getInstance().getPaths(QUICK);
    }
}
