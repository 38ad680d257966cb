/*
 * Background service that runs scan and clean jobs through a CleanPresenter and reports their
 * progress as broadcasts, and that reacts to screen unlocks by possibly opening
 * CleanDialogActivity. onCreate builds the presenter with its stores and scanner, attaches the
 * service as its CleanView and registers for USER_PRESENT. onStartCommand maps each intent action
 * to one presenter call. The presenter then calls back the CleanView methods, each of which sends
 * a broadcast, usually named after the request action, with the state in an "event" extra. Unlocks
 * pass through ServiceHandler to handleCleanTrigger, and a full scan remembers its start id so
 * that onScanFinished can stop the service.
 */
package com.vallaria.mhdd.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.vallaria.mhdd.bean.AllCacheBean;
import com.vallaria.mhdd.constant.Constants;
import com.vallaria.mhdd.data.CleanDataSource;
import com.vallaria.mhdd.data.CleanRecordStore;
import com.vallaria.mhdd.data.CleanRepository;
import com.vallaria.mhdd.data.CleanSettings;
import com.vallaria.mhdd.databaseclean.DatabaseCleanManager;
import com.vallaria.mhdd.event.ServiceStoppedEvent;
import com.vallaria.mhdd.manager.CleanListManager;
import com.vallaria.mhdd.manager.CleanType;
import com.vallaria.mhdd.presenter.CleanPresenter;
import com.vallaria.mhdd.presenter.CleanPresenterImpl;
import com.vallaria.mhdd.presenter.CleanView;
import com.vallaria.mhdd.ui.activity.CleanDialogActivity;
import com.vallaria.mhdd.util.AppStateUtils;
import com.vallaria.mhdd.util.CleanPrefs;
import com.vallaria.mhdd.util.CleanerManager;
import com.vallaria.mhdd.util.LogUtil;
import com.vallaria.mhdd.util.RandomUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import media.scanner.MediaScanner;

public class MindCleanService extends Service implements CleanView {
    private final static String TAG = MindCleanService.class.getSimpleName();
    /**
     * Built during field initialisation on the main thread, so the handler runs its messages on
     * the main looper.
     */
    private final ServiceHandler handler = new ServiceHandler(this);
    CleanPresenter presenter;
    private boolean isIdle = true;
    /** The start of the last full scan; stopping with it leaves later starts running. */
    private int scanStartId;
    /**
     * Only posts a message and does no work here. The handler drops the message if the service has
     * already been collected.
     */
    private final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handler.sendEmptyMessage(0);
        }
    };


    /**
     * The checks run in order: the global clean time, then the foreground condition, then the idle
     * flag, then a random dialog type with a check on that tag's own schedule. Any of them can end
     * the method without showing anything. The last dialog time is only saved after canShowScreen
     * passes. For example, if type 3 is drawn but SCREEN_TAG_3's time has not arrived, nothing is
     * written and no activity starts. Any type outside DIALOG_TYPE_1 to 7 also returns.
     */
    private void handleCleanTrigger() {
        if (!CleanPrefs.getInstance().isCleanTime(System.currentTimeMillis())) {
            LogUtil.i(TAG, "PhoneUnlockedReceiver clean time is not now!");
            return;
        }
        boolean isShowDialog = isShowDialogAllowed();
        if (!isShowDialog) {
            LogUtil.i(TAG, "handle isShowDialog false");
            return;
        }
        LogUtil.i(TAG, "PhoneUnlockedReceiver isIdle:" + this.isIdle);
        if (!this.isIdle) {
            LogUtil.i(TAG, "PhoneUnlockedReceiver phone is not isIdle!");
            return;
        }

        int type = RandomUtil.randomInt(1, 7);
        LogUtil.i(TAG, "handle type:" + type);
        String tag;

        if (type == CleanType.DIALOG_TYPE_1) {
            if (!canShowScreen(Constants.SCREEN_TAG_1)) {
                return;
            }
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            tag = Constants.SCREEN_TAG_1;
        } else if (type == CleanType.DIALOG_TYPE_2) {
            if (!canShowScreen(Constants.SCREEN_TAG_2)) {
                return;
            }
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            tag = Constants.SCREEN_TAG_2;
        } else if (type == CleanType.DIALOG_TYPE_3) {
            if (!canShowScreen(Constants.SCREEN_TAG_3)) {
                return;
            }
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            tag = Constants.SCREEN_TAG_3;
        } else if (type == CleanType.DIALOG_TYPE_4) {
            if (!canShowScreen(Constants.SCREEN_TAG_4)) {
                return;
            }
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            tag = Constants.SCREEN_TAG_4;
        } else if (type == CleanType.DIALOG_TYPE_5) {
            if (!canShowScreen(Constants.SCREEN_TAG_5)) {
                return;
            }
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            tag = Constants.SCREEN_TAG_5;
        } else if (type == CleanType.DIALOG_TYPE_6) {
            if (!canShowScreen(Constants.SCREEN_TAG_6)) {
                return;
            }
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            tag = Constants.SCREEN_TAG_6;
        } else if (type == CleanType.DIALOG_TYPE_7) {
            if (!canShowScreen(Constants.SCREEN_TAG_7)) {
                return;
            }
            CleanPrefs.getInstance().setLastDialogTime(System.currentTimeMillis());
            tag = Constants.SCREEN_TAG_7;
        } else {
            return;
        }
        CleanDialogActivity.start(this, tag);
    }

    /**
     * Both checks always run. Either one being true allows the dialog.
     */
    private boolean isShowDialogAllowed() {
        boolean topActivity = AppStateUtils.isTopActivity(this, getPackageName());
        boolean topApp = AppStateUtils.isTopApp(this);
        return topActivity || topApp;
    }

    /**
     * This check has a side effect: when it passes, it saves the current time as the tag's show
     * time before the activity is started. The next unlock is then checked against that new time.
     */
    private boolean canShowScreen(String tag) {
        if (!CleanPrefs.getInstance().isScreenTime(tag, System.currentTimeMillis())) {
            LogUtil.i(TAG, "showScreen clean time is not now!");
            return false;
        }
        LogUtil.i(TAG, "showScreen:" + tag);
        CleanPrefs.getInstance().setScreenShowTime(tag, System.currentTimeMillis());

        return true;
    }

    // Runs the clean-dialog check on any message, if the service is still alive
    protected static class ServiceHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a destroyed service in memory.
         */
        private final WeakReference<MindCleanService> serviceRef;

        public ServiceHandler(MindCleanService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "MyHandler handleMessage");
            if (this.serviceRef == null) {
                return;
            }
            MindCleanService service = this.serviceRef.get();
            if (service == null) {
                return;
            }
            service.handleCleanTrigger();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CleanSettings cleanSettings = CleanSettings.getInstance();
        CleanRecordStore cleanRecordStore = CleanRepository.getInstance(this);
        MediaScanner scanner = MediaScanner.getInstance();
        // The scanner is initialised before it is handed to the presenter below.
        scanner.init(this);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
        presenter = new CleanPresenterImpl(getApplicationContext(), cleanSettings, cleanRecordStore,
                DatabaseCleanManager.getInstance(),
                new CleanDataSource(), scanner);
        LogUtil.i(TAG, "CleanerService CleanerServicePresenter");
        presenter.attachView(this);
        // ContextCompat.registerReceiver needs an explicit exported flag. Exported lets the
        // system's USER_PRESENT broadcast reach the receiver.
        ContextCompat.registerReceiver(this, unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT),
                ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(unlockReceiver);
        CleanerManager.INSTANCE.release();
        EventBus.getDefault().post(new ServiceStoppedEvent());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        LogUtil.i(TAG, "onStartCommand: " + intent);

        try {
            if (intent == null || intent.getAction() == null) {
                stopSelf(startId);
                LogUtil.i(TAG, "stop self: " + startId);
                return super.onStartCommand(intent, flags, startId);
            }
        } catch (Throwable ignored) {

        }
        String action = intent.getAction();
        LogUtil.i(TAG, "onStartCommand ACTION: " + action);
        // Actions not listed here do nothing. Only the three full-scan actions record scanStartId,
        // which onScanFinished later uses to stop the service.
        switch (action) {
            case "android.woctsxi.tpql.intent.SCAN_ALL_BY_USER":
            case "android.woctsxi.tpql.intent.SCAN_ALL":
            case "android.woctsxi.tpql.intent.SCAN_BY_ALARM":
                scanStartId = startId;
                presenter.start();
                break;
            case "android.woctsxi.tpql.intent.CLEAN":
                int cleanType = intent.getIntExtra(Constants.EXTRA_CLEAN_TYPE, -1);
                // Clean type 16 uses the special clean list. Every other value, including the
                // default of -1 when the extra is missing, uses the default list.
                if (cleanType == 16) {
                    presenter.clean(cleanType, CleanListManager.getInstance().getSpecialCleanList());
                } else {
                    presenter.clean(cleanType, CleanListManager.getInstance().getDefaultCleanList());
                }
                break;
            case "android.woctsxi.tpql.intent.PHOTO":
                presenter.scanPhotos();
                break;
            case "android.woctsxi.tpql.intent.REDUNDANCY":
                presenter.scanRedundancy();
                break;
            case "android.woctsxi.tpql.intent.CLEAN_MEMORY":
                if (presenter != null)
                    presenter.cleanMemory(9);
                break;
            case "android.woctsxi.tpql.intent.SCAN_WECHAT":
                if (presenter != null)
                    presenter.scanWechat();
                break;
            case "android.woctsxi.tpql.intent.QUICK_CACHE":
                if (presenter != null)
                    presenter.scanQuickCache();
                break;
            case "android.woctsxi.tpql.intent.QUICK_PHOTO_CACHE":
                if (presenter != null)
                    presenter.scanQuickPhotoCache();
                break;
            case "android.woctsxi.tpql.intent.SHORT_VIDEO":
                presenter.scanShortVideo();
                break;
            case "android.woctsxi.tpql.intent.APK":
                presenter.scanApk();
                break;
            case "android.woctsxi.tpql.intent.LARGE_FILE":
                // The threshold is set right before each large-file scan, so it always applies to
                // that scan.
                presenter.setLargeFileThreshold(10);
                presenter.scanLargeFiles(getApplicationContext(), false);
                break;
            case "android.woctsxi.tpql.intent.QUICK_CLEAN_CACHE":
                if (presenter != null) {
                    List<String> cacheList = CleanListManager.getInstance().getQuickCleanList();
                    presenter.quickClean(26, cacheList, 0L);
                }
                break;

        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onQuickCacheProgress(String state, long currentSize, List<Object> currentCacheList) {
        if ("complete".equals(state)) {
            CleanPrefs.getInstance().setQuickCacheSize(currentSize);
        }
        Intent intent = new Intent("android.woctsxi.tpql.intent.QUICK_CACHE");
        intent.putExtra("event", state);
        sendBroadcast(intent);
    }

    @Override
    public void onQuickCleanFinished(String state, long cleanedSize, List<Object> currentCacheList) {
        Intent intent = new Intent("android.woctsxi.tpql.intent.QUICK_CLEAN_CACHE");
        intent.putExtra("event", state);
        intent.putExtra(Constants.EXTRA_CLEAN_RESULT, cleanedSize);
        sendBroadcast(intent);
        CleanPrefs.getInstance().setQuickCleaned(true);
        CleanPrefs.getInstance().setQuickCleanTime(System.currentTimeMillis());
    }

    @Override
    public void onCleanProgress(String state, long cleanedSize, List<Object> currentCacheList) {
        Intent intent = new Intent("android.woctsxi.tpql.intent.CLEAN");
        intent.putExtra("event", state);
        intent.putExtra(Constants.EXTRA_CLEAN_RESULT, cleanedSize);
        sendBroadcast(intent);
    }

    @Override
    public void sendApkPath(String path) {
        Intent intent = new Intent("android.woctsxi.tpql.intent.APK_PATH");
        intent.putExtra("event", "complete");
        intent.putExtra("android.woctsxi.tpql.intent.APK_PATH", path);
        sendBroadcast(intent);
    }

    @Override
    public void sendRedundancyEvent(String state) {
        Intent intent = new Intent("android.woctsxi.tpql.intent.REDUNDANCY");
        intent.putExtra("event", state);
        sendBroadcast(intent);
    }

    @Override
    public void sendPhotoEvent(String state) {
        Intent intent = new Intent("android.woctsxi.tpql.intent.PHOTO");
        intent.putExtra("event", state);
        sendBroadcast(intent);
    }

    @Override
    public void sendApkEvent(String state) {
        Intent intent = new Intent("android.woctsxi.tpql.intent.APK");
        intent.putExtra("event", state);
        sendBroadcast(intent);
    }

    @Override
    public void sendLargeFileEvent(String state) {
        Intent intent = new Intent("android.woctsxi.tpql.intent.LARGE_FILE");
        intent.putExtra("event", state);
        sendBroadcast(intent);
    }

    @Override
    public void sendLargeFileBeanEvent(String state, AllCacheBean bean) {
        Intent intent = new Intent("android.woctsxi.tpql.intent.LARGE_FILE");
        intent.putExtra("event", state);
        sendBroadcast(intent);
    }

    @Override
    public void onSizeUpdated(long size) {

    }

    @Override
    public void sendCleanMemoryResult(String state, String cleanMemory) {
        Intent intent = new Intent("android.woctsxi.tpql.intent.CLEAN_MEMORY_RESULT");
        intent.putExtra("event", state);
        intent.putExtra(Constants.EXTRA_CLEAN_RESULT, cleanMemory);
        sendBroadcast(intent);
    }

    @Override
    public void onScanFinished() {
        // Receivers must register for this exact action string.
        Intent intent = new Intent("android.woctsxi.tpql.intent.SCAN_FINSISH");
        intent.putExtra("event", "complete");
        sendBroadcast(intent);
        // For example, if the scan started with id 3 and a CLEAN request later arrived with id 4,
        // stopSelf(3) leaves the service running for the clean.
        try {
            // Stops only when no start request came after the scan's own.
            stopSelf(scanStartId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendCustomEvent(String state, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("event", state);
        sendBroadcast(intent);
    }

    @Override
    public void sendQuickPhotoCache(String state) {
        Intent intent = new Intent("android.woctsxi.tpql.intent.QUICK_PHOTO_CACHE");
        intent.putExtra("event", state);
        sendBroadcast(intent);
    }

    @Override
    public void sendShortVideoEvent(String state) {
        Intent intent = new Intent("android.woctsxi.tpql.intent.SHORT_VIDEO");
        intent.putExtra("event", state);
        sendBroadcast(intent);
    }
}
