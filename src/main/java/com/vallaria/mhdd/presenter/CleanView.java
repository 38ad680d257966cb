/*
 * Declares the callbacks through which the presenter reports scans and cleans; CleanPresenterImpl
 * calls them from its main-looper Handler, most with the state "complete", and some also carry a
 * byte size or found items.
 */
package com.vallaria.mhdd.presenter;

import com.vallaria.mhdd.bean.AllCacheBean;

import java.util.List;

/**
 * The presenter's callbacks, called on the main thread.
 */
public interface CleanView {
    void onQuickCacheProgress(String state, long currentSize, List<Object> currentCacheList);

    void onQuickCleanFinished(String state, long cleanedSize, List<Object> currentCacheList);

    void onCleanProgress(String state, long cleanedSize, List<Object> currentCacheList);

    void sendApkPath(String path);

    void sendRedundancyEvent(String state);

    void sendPhotoEvent(String state);

    void sendApkEvent(String state);

    void sendLargeFileEvent(String state);

    /**
     * Called once per large file found, with state "scanning", before sendLargeFileEvent.
     */
    void sendLargeFileBeanEvent(String state, AllCacheBean bean);

    void onSizeUpdated(long size);

    void sendCleanMemoryResult(String state, String cleanMomery);

    void onScanFinished();

    void sendCustomEvent(String state, String action);

    void sendQuickPhotoCache(String state);

    void sendShortVideoEvent(String state);
}
