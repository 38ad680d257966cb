/*
 * Singleton returning fixed scan parameters: the external storage root, the junk file suffixes and
 * a size threshold.
 */
package com.vallaria.mhdd.data;

import android.os.Environment;

import java.io.File;

/**
 * Fixed scan settings: the scan root (external storage), the junk suffixes and the default
 * large-file threshold.
 */
public class CleanSettings {
    private static final CleanSettings INSTANCE = new CleanSettings();
    private static final String[] JUNK_SUFFIXES = {".log", ".tmp"};

    public static CleanSettings getInstance() {
        return INSTANCE;
    }

    public File getScanRoot() {
        // Looked up on every call, not cached.
        return Environment.getExternalStorageDirectory();
    }

    public String[] getJunkSuffixes() {
        return JUNK_SUFFIXES;
    }

    /** In bytes. */
    public long getLargeFileThreshold() {
        // 10 × 1024 × 1024 = 10,485,760 bytes.
        return 10L * 1024 * 1024;
    }
}
