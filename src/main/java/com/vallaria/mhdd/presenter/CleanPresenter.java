/*
 * Declares the scan and clean jobs a presenter offers; a view is attached first, and each job
 * later reports how it ended through that view's callbacks.
 */
package com.vallaria.mhdd.presenter;

import android.content.Context;

import java.util.List;

/**
 * Scan and clean jobs; each reports to the attached view.
 */
public interface CleanPresenter {
    void attachView(CleanView view);

    void start();

    void clean(int type, List<String> paths);

    void scanPhotos();

    void scanRedundancy();

    void cleanMemory(int type);

    void scanWechat();

    void scanQuickCache();

    void scanQuickPhotoCache();

    void scanShortVideo();

    void scanApk();

    void setLargeFileThreshold(int mb);

    /**
     * In the implementation, includeMedia decides whether image, video and audio files may count
     * as large files.
     */
    void scanLargeFiles(Context context, boolean includeMedia);

    void quickClean(int type, List<String> paths, long delayMs);
}
