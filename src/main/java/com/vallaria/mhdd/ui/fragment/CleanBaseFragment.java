/*
 * Base fragment for clean results, holding the clean type, the page's extra bean and whether the
 * fragment is resumed, with helpers for the status bar, the window background, events and the
 * cleaned flag.
 */
package com.vallaria.mhdd.ui.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.vallaria.mhdd.bean.CleanExtraBean;
import com.vallaria.mhdd.ui.activity.CleanBaseActivity;
import com.vallaria.mhdd.util.Analytics;

/**
 * Base of the clean result fragments: the clean type, the page's bean and whether it is resumed.
 */
public class CleanBaseFragment extends Fragment {
    protected CleanExtraBean extraBean;
    protected int type;
    /**
     * True only between onResume and onPause.
     */
    protected boolean isPageVisible;

    /**
     * Logs under the name "clean_event" through Analytics.
     */
    public static void reportEvent(int event) {
        Analytics.getInstance().onEvent("clean_event", event);
    }

    public void setType(int type) {
        this.type = type;
    }

    protected void initStatusBar(Activity activity, int color) {
        // Does nothing when the fragment has no activity, e.g. once it is detached.
        if (activity != null) {
            BarUtils.setStatusBarColor(activity, color);
        }
    }

    /**
     * Colours the activity's window, so it works before this fragment has a view.
     */
    protected void setPageBackground(int colorRes) {
        // 0 means no colour, so the window keeps its background.
        if (getActivity() != null && colorRes != 0) {
            getActivity().getWindow().setBackgroundDrawableResource(colorRes);
        }
    }

    protected void onCleanFinished(int type) {
        // Stores the flag through CleanRepository, so it is kept beyond this page.
        CleanBaseActivity.markCleaned(type);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPageVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPageVisible = false;
    }
}
