/*
 * Scans the files the data source lists and deletes chosen paths, each job on CleanerManager's
 * worker, then posts the result to the view through a main-looper Handler. Scans that build clean
 * lists turn each match into an AllCacheBean of path and size and replace that category's rows in
 * DatabaseCleanManager. Count-only scans just log how many files matched and report. Deletion
 * drops each deleted path from the database, asks the MediaScanner to rescan it and marks the
 * clean type done in the record store. attachView must come before any job's result is posted,
 * because every callback uses view.
 */
package com.vallaria.mhdd.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vallaria.mhdd.bean.AllCacheBean;
import com.vallaria.mhdd.data.CleanDataSource;
import com.vallaria.mhdd.data.CleanRecordStore;
import com.vallaria.mhdd.data.CleanSettings;
import com.vallaria.mhdd.databaseclean.DatabaseCleanManager;
import com.vallaria.mhdd.manager.CleanListManager;
import com.vallaria.mhdd.util.CleanerManager;
import com.vallaria.mhdd.util.FileSizeUtil;
import com.vallaria.mhdd.util.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import media.scanner.MediaScanner;

/**
 * Runs each job on CleanerManager's worker and reports to the view on the main thread. Scans that
 * feed a clean list replace that category's rows in DatabaseCleanManager.
 */
public class CleanPresenterImpl implements CleanPresenter {
    private static final String TAG = "CleanPresenterImpl";
    /**
     * The state string every job hands to the view when it ends.
     */
    private static final String COMPLETE = "complete";
    /**
     * hasSuffix compares these against a lower-cased file name, so they must stay lower case;
     * FileListActivity reuses these lists.
     */
    public static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic"};
    public static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".mkv", ".mov", ".avi", ".webm"};
    private static final String[] AUDIO_SUFFIXES = {".mp3", ".aac", ".wav", ".m4a", ".flac", ".ogg", ".amr"};
    private final Context context;
    private final CleanSettings settings;
    private final CleanRecordStore recordStore;
    private final DatabaseCleanManager databaseCleanManager;
    private final CleanDataSource dataSource;
    private final MediaScanner scanner;
    /**
     * Posting through the main looper makes every view callback run on the main thread, whatever
     * thread the worker uses.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CleanView view;
    /**
     * Held in bytes; volatile so a value set on one thread is seen by a later scanLargeFiles call
     * made on another.
     */
    private volatile long largeFileThreshold;

    public CleanPresenterImpl(Context context, CleanSettings settings, CleanRecordStore recordStore,
                              DatabaseCleanManager databaseCleanManager, CleanDataSource dataSource,
                              MediaScanner scanner) {
        this.context = context;
        this.settings = settings;
        this.recordStore = recordStore;
        this.databaseCleanManager = databaseCleanManager;
        this.dataSource = dataSource;
        this.scanner = scanner;
        // Only the starting value comes from settings; setLargeFileThreshold changes this field
        // alone, so it can drift from the value CleanSettings keeps.
        this.largeFileThreshold = settings.getLargeFileThreshold();
        databaseCleanManager.ensureDataSource(context);
    }

    @Override
    public void attachView(CleanView view) {
        this.view = view;
    }

    @Override
    public void start() {
        CleanerManager.INSTANCE.execute(() -> {
            // Junk means any file whose name ends with one of the settings' suffixes; the DEFAULT
            // list is replaced, not merged.
            List<AllCacheBean> junk = find(f -> f.isFile() && hasSuffix(f, settings.getJunkSuffixes()));
            databaseCleanManager.replace(CleanListManager.DEFAULT, junk);
            long total = totalSize(junk);
            // The total size reaches the view before onScanFinished, so the view has the size when
            // it is told the scan is over.
            mainHandler.post(() -> {
                view.onSizeUpdated(total);
                view.onScanFinished();
            });
        });
    }

    @Override
    public void clean(int type, List<String> paths) {
        CleanerManager.INSTANCE.execute(() -> {
            // bytes counts only files whose deletion succeeded; the type is marked cleaned even
            // when nothing was deleted.
            long bytes = delete(paths);
            recordStore.markCleaned(type);
            // A fresh List<Object> is built because the view's parameter is List<Object>, which a
            // List<String> is not.
            mainHandler.post(() -> view.onCleanProgress(COMPLETE, bytes, new ArrayList<Object>(paths)));
        });
    }

    @Override
    public void quickClean(int type, List<String> paths, long delayMs) {
        CleanerManager.INSTANCE.execute(() -> {
            long bytes = delete(paths);
            recordStore.markCleaned(type);
            // Only the report is delayed; the files are already deleted when the delay starts,
            // e.g. delayMs 2000 calls back about two seconds after the deletions end.
            mainHandler.postDelayed(() -> view.onQuickCleanFinished(COMPLETE, bytes, new ArrayList<Object>(paths)),
                    delayMs);
        });
    }

    @Override
    public void scanQuickCache() {
        CleanerManager.INSTANCE.execute(() -> {
            // Matches any path segment ending in "cache", e.g. "/android/data/x/cache/a.tmp" and
            // also "/webcache/a.tmp", because relativePath is lower case and the test is a plain
            // contains.
            List<AllCacheBean> cache = find(f -> f.isFile() && relativePath(f).contains("cache/"));
            databaseCleanManager.replace(CleanListManager.QUICK, cache);
            long total = totalSize(cache);
            mainHandler.post(() -> view.onQuickCacheProgress(COMPLETE, total, new ArrayList<Object>(cache)));
        });
    }

    @Override
    public void scanPhotos() {
        // count logs only the number of matches; the view learns that the scan ended, not what it
        // found.
        count("photos", f -> f.isFile() && hasSuffix(f, IMAGE_SUFFIXES), () -> view.sendPhotoEvent(COMPLETE));
    }

    @Override
    public void scanShortVideo() {
        count("videos", f -> f.isFile() && hasSuffix(f, VIDEO_SUFFIXES), () -> view.sendShortVideoEvent(COMPLETE));
    }

    @Override
    public void scanQuickPhotoCache() {
        // The leading "/" in the pattern works even for a ".thumbnails" directory right under the
        // root, since relativePath always starts with "/".
        count("thumbnails", f -> f.isFile() && relativePath(f).contains("/.thumbnails/"),
                () -> view.sendQuickPhotoCache(COMPLETE));
    }

    @Override
    public void scanRedundancy() {
        count("empty", f -> {
            // f.list() returns null for a plain file, and for a directory it cannot read, so such
            // a directory is never counted; a file counts when its length is zero.
            String[] children = f.list();
            return f.isFile() ? f.length() == 0 : children != null && children.length == 0;
        }, () -> view.sendRedundancyEvent(COMPLETE));
    }

    @Override
    public void scanWechat() {
        // There is no isFile test, so directories under the prefix count too; e.g. with root
        // "/sdcard", "/sdcard/Tencent/MicroMsg/a" gives "/tencent/micromsg/a" and matches,
        // whatever the case.
        count("wechat", f -> relativePath(f).startsWith("/tencent/micromsg/"),
                () -> view.sendCustomEvent(COMPLETE, "android.woctsxi.tpql.intent.SCAN_WECHAT"));
    }

    @Override
    public void scanApk() {
        CleanerManager.INSTANCE.execute(() -> {
            // The APK scan leaves the database alone; each path goes to the view one by one, then
            // the complete event follows.
            List<File> apks = dataSource.listFiles(f -> f.isFile() && hasSuffix(f, ".apk"));
            mainHandler.post(() -> {
                for (File apk : apks) {
                    view.sendApkPath(apk.getPath());
                }
                view.sendApkEvent(COMPLETE);
            });
        });
    }

    @Override
    public void setLargeFileThreshold(int mb) {
        // The long multipliers keep the product from overflowing int: 100 gives 104857600, while
        // 4096 MB done in int arithmetic would wrap around.
        largeFileThreshold = mb * 1024L * 1024L;
    }

    @Override
    public void scanLargeFiles(Context context, boolean includeMedia) {
        // Read on the calling thread before the job is queued, so the job keeps the threshold that
        // held at call time even if it changes later.
        long threshold = largeFileThreshold;
        CleanerManager.INSTANCE.execute(() -> {
            // && binds tighter than ||, so the three media exclusions apply only when includeMedia
            // is false; a file exactly at the threshold counts as large.
            List<AllCacheBean> large = find(f -> f.isFile() && f.length() >= threshold
                    && (includeMedia || !hasSuffix(f, IMAGE_SUFFIXES) && !hasSuffix(f, VIDEO_SUFFIXES)
                    && !hasSuffix(f, AUDIO_SUFFIXES)));
            databaseCleanManager.replace(CleanListManager.SPECIAL, large);
            mainHandler.post(() -> {
                for (AllCacheBean bean : large) {
                    // Every found file goes out with state "scanning" before the single complete
                    // event.
                    view.sendLargeFileBeanEvent("scanning", bean);
                }
                view.sendLargeFileEvent(COMPLETE);
            });
        });
    }

    @Override
    public void cleanMemory(int type) {
        CleanerManager.INSTANCE.execute(() -> {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Freed memory is measured as the change in available memory around the kills.
            long before = availableMemory(am);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // When a process lists no packages, its process name is used as the package to
                    // kill.
                    String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
                    for (String pkg : packages) {
                        // Skips this app's own package so the cleaner never stops itself.
                        if (!pkg.equals(context.getPackageName())) {
                            am.killBackgroundProcesses(pkg);
                        }
                    }
                }
            }
            // Clamped at zero because other activity can lower available memory meanwhile, e.g.
            // 1.2 GB before and 1.1 GB after reports 0.
            String freed = FileSizeUtil.formatSize(Math.max(0, availableMemory(am) - before));
            recordStore.markCleaned(type);
            mainHandler.post(() -> view.sendCleanMemoryResult(COMPLETE, freed));
        });
    }

    private long availableMemory(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /** Walks for the filter, logs the count and reports. */
    private void count(String name, FileFilter filter, Runnable report) {
        // The report runs even when nothing matched, so the view always gets its complete event.
        CleanerManager.INSTANCE.execute(() -> {
            LogUtil.i(TAG, name + " found: " + dataSource.listFiles(filter).size());
            mainHandler.post(report);
        });
    }

    /**
     * Each size is read at scan time; a file that changes later keeps its old size in the bean.
     */
    private List<AllCacheBean> find(FileFilter filter) {
        List<AllCacheBean> beans = new ArrayList<>();
        for (File f : dataSource.listFiles(filter)) {
            beans.add(new AllCacheBean(f.getPath(), f.length()));
        }
        return beans;
    }

    private long delete(List<String> paths) {
        long bytes = 0;
        for (String path : paths) {
            File file = new File(path);
            // The size is read before deleting, since a deleted file reports length 0; a missing
            // path adds nothing because delete fails.
            long size = file.length();
            if (file.delete()) {
                bytes += size;
                databaseCleanManager.remove(path);
            }
            // Every path is rescanned, whether or not its deletion succeeded, so the media index
            // matches the disk either way.
            scanner.scanFile(path);
        }
        return bytes;
    }

    private static long totalSize(List<AllCacheBean> beans) {
        long total = 0;
        for (AllCacheBean bean : beans) {
            total += bean.getSize();
        }
        return total;
    }

    /** The lower-case path below the scan root, starting with "/". */
    private String relativePath(File f) {
        // f must lie under the scan root: e.g. root "/storage/emulated/0" and
        // "/storage/emulated/0/DCIM/a.jpg" give "/dcim/a.jpg", while a path shorter than the root
        // throws StringIndexOutOfBoundsException.
        return f.getPath().substring(settings.getScanRoot().getPath().length()).toLowerCase(Locale.ROOT);
    }

    /**
     * Only the file name is lower-cased, so suffixes must be given in lower case; no suffixes
     * means false.
     */
    public static boolean hasSuffix(File f, String... suffixes) {
        String name = f.getName().toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
