/*
 * Persists clean-dialog pacing and quick-clean results in the default SPUtils store under fixed
 * keys. A caller passes the current time to an isXxxTime check, then records that time with the
 * matching setter after showing. The check stays false until its interval has passed since the
 * recorded time.
 */
package com.vallaria.mhdd.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * Clean dialog timing and quick-clean state, kept in SPUtils.
 */
public class CleanPrefs {
    /** At least this long between two clean dialogs. */
    private static final long DIALOG_INTERVAL = 30 * 60 * 1000L;
    /** At least this long between two shows of one screen tag. */
    private static final long SCREEN_INTERVAL = 3 * 60 * 60 * 1000L;
    /**
     * Created eagerly, so every caller shares one instance; it holds no state beyond the SPUtils
     * keys.
     */
    private static final CleanPrefs INSTANCE = new CleanPrefs();

    public static CleanPrefs getInstance() {
        return INSTANCE;
    }

    public boolean isCleanTime(long now) {
        // An unset key reads as 0, so the first check passes. With last 1,000,000 and now
        // 2,800,000 the gap is 1,800,000, exactly the 30-minute interval, so it passes.
        return now - SPUtils.getInstance().getLong("last_dialog_time", 0) >= DIALOG_INTERVAL;
    }

    public void setLastDialogTime(long time) {
        SPUtils.getInstance().put("last_dialog_time", time);
    }

    public boolean isScreenTime(String tag, long now) {
        // Each tag has its own key, so showing one screen never delays another.
        return now - SPUtils.getInstance().getLong("screen_show_time_" + tag, 0) >= SCREEN_INTERVAL;
    }

    public void setScreenShowTime(String tag, long time) {
        SPUtils.getInstance().put("screen_show_time_" + tag, time);
    }

    public void setQuickCacheSize(long size) {
        SPUtils.getInstance().put("quick_cache_size", size);
    }

    public void setQuickCleaned(boolean cleaned) {
        SPUtils.getInstance().put("quick_cleaned", cleaned);
    }

    public void setQuickCleanTime(long time) {
        SPUtils.getInstance().put("quick_clean_time", time);
    }

    public void saveCleanState(int state) {
        SPUtils.getInstance().put("clean_state", state);
    }
}
