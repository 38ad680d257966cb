/*
 * Shows the closing animation of a clean or speed-up flow, then swaps itself for a
 * QuickResultFragment that carries the computed title and hint. The factory methods store the
 * clean type, extra strings and flags. onCreateView inflates the layout once, and initViews calls
 * showResultIfNeeded, which runs initResultView to pick a PAG composition and texts by result type
 * and then starts playback. When playback progress reaches 1, animEndRunnable is posted after a
 * short delay, and tryFinishAndNavigate commits the result page only while the page is visible and
 * isAnimEnd is true. onResume retries both steps, so a page that was hidden when the animation
 * ended still navigates once it returns.
 */
package com.vallaria.mhdd.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.woctsxi.tpql.R;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.vallaria.mhdd.YoYoApplication;
import com.vallaria.mhdd.bean.CleanExtraBean;
import com.vallaria.mhdd.ui.activity.CleanBaseActivity;
import com.vallaria.mhdd.ui.activity.QuickCleanActivity;
import com.vallaria.mhdd.util.CleanPrefs;
import com.vallaria.mhdd.util.CleanTypeUtil;
import com.vallaria.mhdd.util.FileSizeUtil;
import com.vallaria.mhdd.util.RandomUtil;

import org.libpag.PAGFile;
import org.libpag.PAGView;

/**
 * Description 快速清理动画页面
 */

public class QuickAnimFragment extends CleanBaseFragment implements CleanBaseActivity.OnBackPressListener {
    private static final String TAG = "Ravlen:" + QuickAnimFragment.class.getName();
    LinearLayout topInfoContainer;
    PAGView resultAnim;
    TextView resultTitle;
    TextView resultHint;
    ConstraintLayout resultInfoContainer;
    /**
     * Extra strings from the caller. Several result branches read extras[0] as a count or percent
     * and extras[1] as a byte size, and each branch checks the array length first.
     */
    private String[] extras;
    /**
     * Clean type given to the factory. It selects the result branch through
     * CleanTypeUtil.getResultType, the delay after the animation, and the arguments of the result
     * fragment.
     */
    private int cleanType;
    /**
     * When true, branches use the second set of texts, which carry no counts or sizes, and
     * initViews calls onCleanFinished at once.
     */
    private boolean isAltResult;
    /**
     * Set only through newInstanceFull. When true, navigateToResult skips every type check and
     * builds the result page with this.cleanType.
     */
    private boolean isSpecialMode;
    /**
     * Color resource chosen in initResultView. It is applied to the page and passed on to the
     * result fragment.
     */
    private int bgColorRes;
    private int subType;
    /**
     * Kept across view recreation so that onCreateView inflates and wires the layout only once.
     */
    private View rootView;
    /**
     * Captured in onCreate. initViews, resetStatusBar and showResultIfNeeded read this field
     * instead of calling getActivity again.
     */
    private Activity activity;
    private boolean hasResumed;
    private boolean isCalledAd;
    /**
     * Posts to the main looper, so animation callbacks and delayed steps run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Has three states: null before any playback, false while playing, and true once the end has
     * been handled. The true value stops animEndRunnable from being posted twice, and
     * tryFinishAndNavigate requires it.
     */
    private Boolean isAnimEnd = null;
    /**
     * Kept as one instance so that onResume can remove a pending post before queueing another.
     */
    private final Runnable delayedShowResult = () -> {
        onDelayedShow();
    };
    /**
     * Styled title and hint built by the span-based branches. commitResultPage copies them into
     * extraBean for the result page.
     */
    private SpannableStringBuilder titleSpan, hintSpan;
    private String titleColor = "#333333";
    private String hintColor = "#333333";
    /**
     * Set the first time showResultIfNeeded gets past its checks, so the result view is set up and
     * played at most once.
     */
    private boolean isShowResult;
    /**
     * Taken from the extra bean when it supplies a notice type; otherwise it stays unknown.
     */
    private String noticeType = "unknown";

    /**
     * Stores the current time in milliseconds under a key ending in the given type. For example,
     * type 2 writes last_clean_type_run_time_2 in the default SPUtils preferences.
     */
    public static void recordCleanTime(int cleanType) {
        SPUtils.getInstance().put("last_clean_type_run_time_"+cleanType,System.currentTimeMillis());
    }


    /**
     * Builds the result fragment and replaces the contents of fragment_container with it. The
     * first argument to QuickResultFragment.newInstance is 49, 50 or 51 for types 66, 67 and 68,
     * and 0 otherwise; special mode takes priority over every type check. commitAllowingStateLoss
     * lets the commit go through even after the activity state has been saved, which can happen
     * when this runs from a delayed runnable.
     */
    private void navigateToResult(int cleanType, String[] extras) {
        // Returns without navigating when the fragment has no activity or its activity is
        // finishing.
        if(getActivity()==null || getActivity().isFinishing()){
            LogUtils.dTag(TAG, "activity is null");
            return;
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);


        Fragment fragment;
        if (isSpecialMode) {
            fragment = QuickResultFragment.newInstance(0, this.cleanType, 0, extras, bgColorRes, extraBean);
        } else if (cleanType == 5) {
            fragment = QuickResultFragment.newInstance(0, cleanType, 0, extras, bgColorRes, extraBean);
        } else if (cleanType == 16) {
            fragment = QuickResultFragment.newInstance(0, cleanType, 0, extras, bgColorRes, extraBean);
        } else if (cleanType == 66) {
            fragment = QuickResultFragment.newInstance(49, cleanType, 0, extras, bgColorRes, extraBean);
        } else if (cleanType == 67) {
            fragment = QuickResultFragment.newInstance(50, cleanType, 0, extras, bgColorRes, extraBean);
        } else if (cleanType == 68) {
            fragment = QuickResultFragment.newInstance(51, cleanType, 0, extras, bgColorRes, extraBean);
        } else {
            fragment = QuickResultFragment.newInstance(0, this.cleanType, 0, extras, bgColorRes, extraBean);
        }

        ft.replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Registers a listener and starts playback; only the update callback acts. When the PAG view
     * is missing it does nothing, and isAnimEnd stays unchanged.
     */
    private void playAnimation() {
        if (resultAnim != null) {
            isAnimEnd = false;
                resultAnim.addListener(new PAGView.PAGViewListener() {
                    @Override
                    public void onAnimationStart(PAGView pagView) {
                    }

                    @Override
                    public void onAnimationEnd(PAGView pagView) {
                    }

                    @Override
                    public void onAnimationCancel(PAGView pagView) {

                    }

                    @Override
                    public void onAnimationRepeat(PAGView pagView) {
                    }

                    @Override
                    public void onAnimationUpdate(PAGView pagView) {
                        float progress = (float) pagView.getProgress();
                        // Progress can report 1 on more than one update, so the flag check lets
                        // only the first such update schedule the end step.
                        if (progress == 1 && (isAnimEnd == null || !isAnimEnd)) {
                            isAnimEnd = true;
                            int delayTime = 500;
                            // Alternate results for types 31, 29 and 25 wait 1000 ms before
                            // onAnimEnd runs; every other case waits 500 ms.
                            if (isAltResult && (cleanType == 31 || cleanType == 29 || cleanType == 25)) {
                                delayTime = 1000;
                            }
                            mainHandler.postDelayed(animEndRunnable, delayTime);
                        }
                    }
                });
            resultAnim.play();
        }
    }

    /**
     * Collects the displayed title and hint as plain text and stores any built spans in extraBean
     * so the styling carries over, then navigates. When extraBean is null, no spans are passed on.
     */
    private void commitResultPage() {
        String resultTitle = this.resultTitle.getText().toString();
        String resultHint = this.resultHint.getText().toString();
        // This local array shadows the field, so the result page always receives {title, hint} as
        // shown on screen, not the caller's extras.
        String[] extras = new String[]{resultTitle, resultHint};
        if (extraBean != null) {
            if (titleSpan != null) {
                extraBean.setTitleSpan(titleSpan);
            }
            if (hintSpan != null) {
                extraBean.setHintSpan(hintSpan);
            }
        }
        navigateToResult(cleanType, extras);
    }

    /**
     * Types 66, 67 and 68 each set the same gradient drawable as the window background; other
     * types leave the window untouched. Any exception is swallowed.
     */
    private void setResultWindowBackground(int cleanType) {
        try {
            switch (cleanType) {
                case 66:
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_256eff_63ffa1));
                    }
                    break;
                case 67:
                    activity = getActivity();
                    if (activity != null) {
                        activity.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_256eff_63ffa1));
                    }
                    break;
                case 68:
                    activity = getActivity();
                    if (activity != null) {
                        activity.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_256eff_63ffa1));
                    }
                    break;
            }
        } catch (Exception e) {
            // background is optional, ignore failures
        }

    }

    /**
     * Fills the animation and texts for the result type derived from cleanType. The span-based
     * cases 26, 49, 50 and 51 set their text themselves and return early. The other cases store
     * plain strings in title and hint, then fall through to the shared tail that shows the views,
     * applies the background and sets the text. A result type with no case leaves both strings
     * null.
     */
    private void initResultView() {
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            LogUtils.dTag(TAG, "initNormalResultView activity is finishing");
            return;
        }
        String title = null;
        String hint = null;

        initStatusBar(activity, 0);

        // More than one clean type can map to the same result type, so case 0 below branches again
        // on the raw cleanType.
        int resultType = CleanTypeUtil.getResultType(cleanType);
        LogUtils.dTag(TAG, "resultType = " + resultType + ", mType = " + cleanType);
        switch (resultType) {
            case 1: {
                // Records the time under type 2 here, not under cleanType.
                recordCleanTime(2);
                bgColorRes = R.color.color_blue;
                scalePagView(0.5f);
                PAGFile pagFile = PAGFile.Load(getActivity().getAssets(), "acceleration_result_animation.pag");
                resultAnim.setComposition(pagFile);
                // The non-alternate texts put random numbers into format strings: a value from
                // randomInt(100, 800) in the hint and one from randomInt(5, 25) in the title.
                hint = isAltResult ? getString(R.string.app_speed_done2)
                        : getString(R.string.app_speed_done, String.valueOf(RandomUtil.randomInt(100, 800)));
                title = isAltResult ? getString(R.string.app_speed_title2)
                        : getString(R.string.app_speed_title, String.valueOf(RandomUtil.randomInt(5, 25)));
                CleanPrefs.getInstance().saveCleanState(100);
                break;
            }
            case 18: {
                bgColorRes = R.color.color_6236FF;
                scalePagView(0.5f);
                PAGFile pagFile = PAGFile.Load(getActivity().getAssets(), "clean_result_animation.pag");
                resultAnim.setComposition(pagFile);
                if (!isAltResult) {
                    // A non-empty extras array supplies the value for the hint format. Without it,
                    // the second text set is used, the same one the alternate result gets.
                    if (extras != null && extras.length > 0) {
                        hint = getString(R.string.network_speed_done, extras[0]);
                        title = getString(R.string.network_speed_title);
                    } else {
                        hint = getString(R.string.network_speed_done2);
                        title = getString(R.string.network_speed_title2);
                    }
                } else {
                    hint = getString(R.string.network_speed_done2);
                    title = getString(R.string.network_speed_title2);
                }
                break;
            }
            case 22: {
                bgColorRes = R.color.color_4650B6;
                scalePagView(0.5f);
                PAGFile pagFile = PAGFile.Load(getActivity().getAssets(), "clean_result_animation.pag");
                resultAnim.setComposition(pagFile);
                if (!isAltResult) {
                    hint = getString(R.string.safe_wifi_done);
                    title = getString(R.string.safe_wifi_title, String.valueOf(RandomUtil.randomInt(1, 20)));
                } else {
                    hint = getString(R.string.safe_wifi_done2);
                    title = getString(R.string.safe_wifi_title2);
                }
                break;
            }
            case 26: {
                bgColorRes = R.color.color_4650B6;
                scalePagView(0.5f);
                PAGFile pagFile = PAGFile.Load(getActivity().getAssets(), "clean_result_animation.pag");
                resultAnim.setComposition(pagFile);
                // Title and hint are built as SpanUtils spans, where setFontSize and
                // setForegroundColor style the segment appended just before them.
                SpanUtils hintBuilder;
                String hintTail;
                if (isAltResult) {
                    titleSpan = new SpanUtils().append("\u5f53\u524d\u7f51\u7edc").append("\u72b6\u6001\u826f\u597d")
                            .setFontSize(32, true).setForegroundColor(Color.parseColor("#FFB443")).create();
                    hintBuilder = new SpanUtils();
                    hintTail = "\u4f60\u7684\u7f51\u7edc\u521a\u521a\u5df2\u52a0\u901f\u8fc7\u5566\uff5e";
                } else {
                    SpanUtils titleBuilder = new SpanUtils().append("\u7f51\u7edc\u901f\u5ea6\u5df2\u63d0\u5347");
                    String percent;
                    // The percent comes from extras[0] only when the array holds at least two
                    // entries; for example, {35, x} gives 35%. Otherwise a random value from
                    // randomInt(20, 40) is used.
                    if (extras != null && extras.length > 1) {
                        percent = extras[0] + "%";
                    } else {
                        percent = RandomUtil.randomInt(20, 40) + "%";
                    }
                    titleSpan = titleBuilder.append(percent).setFontSize(32, true).setForegroundColor(Color.parseColor("#FFB443")).create();
                    hintBuilder = new SpanUtils().append("\u5df2\u5b8c\u6210").append(RandomUtil.randomInt(2, 6) + "\u9879").setFontSize(24, true)
                            .setForegroundColor(Color.parseColor("#FFB443"));
                    hintTail = "\u7f51\u7edc\u52a0\u901f";
                }
                // The tail is appended unstyled after any styled count, and both spans are then
                // shown directly.
                hintSpan = hintBuilder.append(hintTail).create();
                resultHint.setText(hintSpan);
                resultTitle.setText(titleSpan);
                // Returning here skips the shared tail, which would otherwise set the null
                // plain-text hint and title over these spans.
                return;
            }
            // Cases 49, 50 and 51 share this structure and differ only in their texts. The default
            // hint tail is replaced only in the alternate branch.
            case 49: {
                bgColorRes = R.color.color_4650B6;
                PAGFile pagFile = PAGFile.Load(getActivity().getAssets(), "quick_clean_result_animation.pag");
                resultAnim.setComposition(pagFile);
                SpanUtils hintBuilder;
                String hintTail = "\u5b89\u5168\u68c0\u6d4b";
                if (isAltResult) {
                    titleSpan = new SpanUtils().append("\u9664\u6e7f\u5b8c\u6bd5~").create();
                    hintBuilder = new SpanUtils();
                    hintTail = "\u5b9a\u671f\u9664\u6e7f\u4fdd\u62a4\u624b\u673a\u5065\u5eb7";
                } else {
                    titleSpan = new SpanUtils().append("\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u826f\u597d").create();
                    hintBuilder = new SpanUtils().append("\u5df2\u901a\u8fc7").append(RandomUtil.randomInt(3, 10) + "\u9879")
                            .setFontSize(24, true).setForegroundColor(Color.parseColor("#FCFF59"));
                }
                hintSpan = hintBuilder.append(hintTail).create();
                resultHint.setText(hintSpan);
                resultTitle.setText(titleSpan);
                return;
            }
            case 50: {
                bgColorRes = R.color.color_4650B6;
                PAGFile pagFile = PAGFile.Load(getActivity().getAssets(), "quick_clean_result_animation.pag");
                resultAnim.setComposition(pagFile);
                SpanUtils hintBuilder;
                String hintTail = "\u5b89\u5168\u68c0\u6d4b";
                if (isAltResult) {
                    titleSpan = new SpanUtils().append("\u9664\u5c18\u5b8c\u6bd5~").create();
                    hintBuilder = new SpanUtils();
                    hintTail = "\u5b9a\u671f\u6e05\u7406\uff0c\u7535\u8bdd\u8bed\u97f3\u66f4\u6e05\u6670";
                } else {
                    titleSpan = new SpanUtils().append("\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u826f\u597d").create();
                    hintBuilder = new SpanUtils().append("\u5df2\u901a\u8fc7").append(RandomUtil.randomInt(3, 10) + "\u9879")
                            .setFontSize(24, true).setForegroundColor(Color.parseColor("#FCFF59"));
                }
                hintSpan = hintBuilder.append(hintTail).create();
                resultHint.setText(hintSpan);
                resultTitle.setText(titleSpan);
                return;
            }
            case 51: {
                bgColorRes = R.color.color_4650B6;
                PAGFile pagFile = PAGFile.Load(getActivity().getAssets(), "quick_clean_result_animation.pag");
                resultAnim.setComposition(pagFile);
                SpanUtils hintBuilder;
                String hintTail = "\u5b89\u5168\u68c0\u6d4b";
                if (isAltResult) {
                    titleSpan = new SpanUtils().append("\u9664\u5c18\u5b8c\u6bd5~").create();
                    hintBuilder = new SpanUtils();
                    hintTail = "\u6e05\u7406\u540e\u589e\u5f3a\u9ea6\u514b\u98ce\u5f55\u53d6\u6e05\u6670\u5ea6";
                } else {
                    titleSpan = new SpanUtils().append("\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u826f\u597d").create();
                    hintBuilder = new SpanUtils().append("\u5df2\u901a\u8fc7").append(RandomUtil.randomInt(3, 10) + "\u9879")
                            .setFontSize(24, true).setForegroundColor(Color.parseColor("#FCFF59"));
                }
                hintSpan = hintBuilder.append(hintTail).create();
                resultHint.setText(hintSpan);
                resultTitle.setText(titleSpan);
                return;
            }
            // The generic result picks its composition and texts by the raw cleanType. It then
            // reports the mapped event and applies the overrides for types 26 and 25 before
            // setting the composition.
            case 0: {
                bgColorRes = R.color.one_key_clean_bg;
                PAGFile pagFile;
                if (cleanType == 15) {
                    scalePagView(0.5f);
                    pagFile = PAGFile.Load(getActivity().getAssets(), "clean_result_animation.pag");
                    hint = activity.getString(R.string.clean_to_fluent);
                    title = getString(R.string.phone_clean_done);

                } else if (cleanType == 16) {
                    // extras[0] fills the title and extras[1] is parsed as a byte count, so {3,
                    // 2048} passes 2048 to FileSizeUtil.formatSize. A value that is not an int, or
                    // is out of int range, is logged and leaves size at 0. With fewer than two
                    // extras, the other animation and the second text set are used.
                    if (extras != null && extras.length > 1) {
                        scalePagView(0.5f);
                        pagFile = PAGFile.Load(getActivity().getAssets(), "clean_result_animation.pag");
                        long size = 0;
                        try {
                            size = Integer.parseInt(extras[1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        hint = getString(R.string.big_file_clean_done, FileSizeUtil.formatSize(size));
                        title = getString(R.string.big_file_clean_title, extras[0]);
                    } else {
                        scalePagView(0.5f);
                        pagFile = PAGFile.Load(getActivity().getAssets(), "acceleration_result_animation.pag");
                        hint = getString(R.string.big_file_clean_done2);
                        title = getString(R.string.big_file_clean_title2);

                    }

                } else if (cleanType == 33) {
                    // Follows the same pattern as type 16, using the small-image strings.
                    if (extras != null && extras.length > 1) {
                        scalePagView(0.5f);
                        pagFile = PAGFile.Load(getActivity().getAssets(), "clean_result_animation.pag");
                        long size = 0;
                        try {
                            size = Integer.parseInt(extras[1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        hint = getString(R.string.small_image_clean_done, FileSizeUtil.formatSize(size));
                        title = getString(R.string.small_image_clean_title, extras[0]);
                    } else {
                        scalePagView(0.5f);
                        pagFile = PAGFile.Load(getActivity().getAssets(), "acceleration_result_animation.pag");
                        hint = getString(R.string.small_image_clean_done2);
                        title = getString(R.string.small_image_clean_title2);
                    }

                } else if (cleanType == 5) {
                    // Follows the same pattern again, but size is an int here.
                    if (extras != null && extras.length > 1) {
                        scalePagView(0.5f);
                        pagFile = PAGFile.Load(getActivity().getAssets(), "clean_result_animation.pag");
                        int size = 0;
                        try {
                            size = Integer.parseInt(extras[1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        hint = getString(R.string.apk_clean_done, FileSizeUtil.formatSize(size));
                        title = getString(R.string.apk_clean_title, extras[0]);
                    } else {
                        scalePagView(0.5f);
                        pagFile = PAGFile.Load(getActivity().getAssets(), "acceleration_result_animation.pag");
                        hint = getString(R.string.apk_clean_done2);
                        title = getString(R.string.apk_clean_title2);
                    }

                } else if (cleanType == 11) {
                    // Type 11 loads its animation without scaling the view. A first extra equal to
                    // the string 0 selects the third text set; any other first value is put into
                    // the title.
                    pagFile = PAGFile.Load(getActivity().getAssets(), "clean_common_transition_animation.pag");
                    if (!isAltResult) {
                        if (extras != null && extras.length > 0) {
                            if (!"0".equals(extras[0])) {
                                hint = getString(R.string.wechat_special_done);
                                title = getString(R.string.wechat_special_title, extras[0]);
                            } else {
                                hint = getString(R.string.wechat_special_done3);
                                title = getString(R.string.wechat_special_title3);
                            }
                        } else {
                            hint = getString(R.string.wechat_special_done2);
                            title = getString(R.string.wechat_special_title2);
                        }
                    } else {
                        hint = getString(R.string.wechat_special_done2);
                        title = getString(R.string.wechat_special_title2);
                    }

                } else if(cleanType==27){
                    scalePagView(0.5f);
                    pagFile = PAGFile.Load(getActivity().getAssets(), "clean_result_animation.pag");
                    hint = getString(R.string.fragment_clean_done);
                    title = getString(R.string.fragment_clean_title);

                } else {
                    // Every other type uses the quick-clean animation. The title depends on
                    // isAltResult, but the hint does not.
                    pagFile = PAGFile.Load(getActivity().getAssets(), "quick_clean_result_animation.pag");
                    hint = activity.getString(R.string.no_need_clean_process_hint);
                    title = getString(isAltResult ? R.string.no_need_clean_process : R.string.clean_process_done);
                }
                CleanBaseFragment.reportEvent(CleanTypeUtil.getEventType(cleanType));
                // These overrides run after the branch above, so their compositions replace
                // whatever the branch loaded. Type 26 also saves clean state 113 and reports event
                // 113.
                if (cleanType == 26) {
                    pagFile = PAGFile.Load(getActivity().getAssets(), "quick_clean_result_animation.pag");
                    CleanPrefs.getInstance().saveCleanState(113);
                    CleanBaseFragment.reportEvent(113);
                } else if (cleanType == 25) {
                    resultAnim.setRepeatCount(-1);
                    pagFile = PAGFile.Load(getActivity().getAssets(), "clean_transition_animation.pag");
                }
                resultAnim.setComposition(pagFile);
                break;
            }
            default:
                break;
        }
        // isAnimEnabled returns true in this class, so the views are made visible and the page
        // background is set whenever this point is reached.
        if (isAnimEnabled()) {
            if (resultHint != null) {
                resultHint.setVisibility(View.VISIBLE);
            }

            if (resultTitle != null) {
                resultTitle.setVisibility(View.VISIBLE);
            }

            setPageBackground(bgColorRes);
        }



        // For result types without a case, both strings are null here.
        resultHint.setText(hint);
        resultTitle.setText(title);
    }

    /**
     * Switches a CleanBaseActivity to a white status bar with dark mode off; any other activity is
     * left as it is.
     */
    private void resetStatusBar(int statusBarColor) {
        if (activity instanceof CleanBaseActivity) {
            ((CleanBaseActivity) activity).setStatusBarDarkMode(false);
            ((CleanBaseActivity) activity).setStatusBarColor(YoYoApplication.instance.getResources().getColor(com.just.agentweb.R.color.white));
        }
    }

    private void initData() {


    }

    /**
     * Scales the animation view's layout size in place. For a 600 by 600 px layout, a scale of 0.5
     * gives 300 by 300; the compound assignment truncates each result back to int.
     */
    private void scalePagView(float scale) {
        ViewGroup.LayoutParams lp = resultAnim.getLayoutParams();
        lp.width *= scale;
        lp.height *= scale;
    }

    /**
     * Creates the fragment with special mode off.
     */
    public static Fragment newInstance(int type, String[] addition, boolean altResult, int subType, CleanExtraBean extra) {
        return newInstanceFull(type, addition, altResult, subType, false, extra);
    }

    /**
     * Sets the fields directly on the new instance and also passes the type to setType. The notice
     * type is copied only when the extra bean exists and has one.
     */
    public static Fragment newInstanceFull(int type, String[] addition, boolean altResult, int subType, boolean isSpecialMode, CleanExtraBean extra) {
        QuickAnimFragment fragment = new QuickAnimFragment();
        fragment.cleanType = type;
        fragment.extras = addition;
        fragment.isAltResult = altResult;
        fragment.subType = subType;
        fragment.isSpecialMode = isSpecialMode;
        fragment.extraBean = extra;
        fragment.setType(type);
        if (extra != null && extra.getNoticeType() != null) {
            fragment.noticeType = extra.getNoticeType();
        }
        return fragment;
    }

    /**
     * Returns early for a finishing activity, a detached fragment, or a result already shown.
     * Otherwise it resets the status bar, fills the result view and starts playback. When
     * animation is disabled, it marks the end at once and posts animEndRunnable with no delay.
     */
    private void showResultIfNeeded() {
        LogUtils.iTag(TAG, "bbbbb bbbbb bbb");
        if (activity == null || activity.isFinishing()) {
            LogUtils.eTag(TAG, "Activity is destroy");
            return;
        }
        if (!isAdded()) {
            LogUtils.eTag(TAG, "Fragment not attached");
            return;
        }
        if (isShowResult) {
            LogUtils.dTag(TAG, "initNormalResultView isShowResult = " + isShowResult);
            return;
        }
        isShowResult = true;
        resetStatusBar(0);
        initResultView();
        if (isAnimEnabled()) {
            playAnimation();
        } else {
            if (isAnimEnd == null || !isAnimEnd) {
                isAnimEnd = true;
                mainHandler.post(animEndRunnable);
            }
        }
    }

    /**
     * Binds the views, then hides the title bar and disables back on a CleanBaseActivity. It tries
     * to show the result at once and also posts delayedShowResult as a second attempt, which
     * isShowResult turns into a no-op if the first attempt succeeded.
     */
    private void initViews(View view) {
        topInfoContainer = view.findViewById(R.id.top_info_container);
        resultAnim = view.findViewById(R.id.result_anim);
        resultTitle = view.findViewById(R.id.result_title);
        resultHint = view.findViewById(R.id.result_hint);
        resultInfoContainer = view.findViewById(R.id.result_info_container);

        if (activity instanceof CleanBaseActivity) {
            ((CleanBaseActivity) activity).setTitleBarVisible(false);
            ((CleanBaseActivity) activity).setBackEnabled(false);
        }

        if (isAnimEnabled()) {
            showResultIfNeeded();
        }
        mainHandler.post(delayedShowResult);
        // For alternate results, type 25, and type 11 without extras, the clean is reported
        // finished right away, before the animation plays.
        if (isAltResult || cleanType == 25
                || (cleanType == 11 && extras == null)) {
            onCleanFinished(cleanType);
        }

        if (isAnimEnabled()) {
            setResultWindowBackground(type);
        }
        LogUtils.iTag("Ravlen","class = QuickAnimFragment ,method = initViews "+activity);
    }

    /**
     * Shows the result only while the page is visible; onResume reposts this check.
     */
    private void onDelayedShow() {
        if (isPageVisible) {
            showResultIfNeeded();
        }
    }

    private final Runnable animEndRunnable = () -> {
        onAnimEnd();
    };

    /**
     * Clears any view animation and hands over to tryFinishAndNavigate, which may still wait for
     * the page to become visible.
     */
    private void onAnimEnd() {
        if (resultAnim != null) {
            resultAnim.clearAnimation();
        }
        tryFinishAndNavigate();
    }

    /**
     * Consumes every back press and re-enables back on a CleanBaseActivity. Errors are ignored,
     * and true is returned even when there is no activity.
     */
    @Override
    public boolean onBackHandled(int flag) {
        if (getActivity() != null) {
            try {
                if (getActivity() instanceof CleanBaseActivity) {
                    ((CleanBaseActivity) getActivity()).setBackEnabled(true);
                }
            } catch (Exception e) {

            }
        }
        return true;
    }

    /**
     * Captures the activity early. A QuickCleanActivity is told to prepare the animation page, and
     * the page background is set before the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        if (activity instanceof QuickCleanActivity) {
            ((QuickCleanActivity) activity).prepareAnimPage();
            if (isAnimEnabled()) {
                setPageBackground(R.color.color_4650B6);
            }
        }
    }

    /**
     * Inflates and initializes the layout only on the first call; later calls return the same root
     * view.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_clean_anim_transition, container, false);
            initViews(rootView);
            initData();
        }


        return rootView;
    }

    /**
     * Returns true here, so the branches in showResultIfNeeded and elsewhere that handle a false
     * value do not run in this class.
     */
    public boolean isAnimEnabled() {
        return true;
    }

    /**
     * Stops playback when the view is torn down. The retained root view keeps its PAG view, which
     * a later onCreateView returns as is.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (resultAnim != null) {
            if (resultAnim.isPlaying()) {
                resultAnim.stop();
            }
            resultAnim.clearAnimation();
        }
    }

    /**
     * needExecuteAnim holds when the PAG view exists and is idle. While the end has not been
     * handled, or after isCalledAd is set, a resumed page can retry showResultIfNeeded. If the
     * result is still not shown, the delayed check is reposted after 200 ms, replacing any pending
     * one. Otherwise tryFinishAndNavigate runs, which navigates if the animation ended while the
     * page was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean needExecuteAnim = resultAnim != null && !resultAnim.isPlaying() && isAnimEnabled();
        LogUtils.dTag(TAG, "onResume isAnimEnd = " + isAnimEnd + " ,isCalledAd =" + isCalledAd + " ,needExecuteAnim = " + needExecuteAnim);

        if (((isAnimEnd == null || !isAnimEnd) || isCalledAd)) {
            if (hasResumed || isCalledAd) {
                if (needExecuteAnim) {
                    showResultIfNeeded();
                }
            }
        }
        if (!isShowResult) {
            mainHandler.removeCallbacks(delayedShowResult);
            mainHandler.postDelayed(delayedShowResult, 200);
        } else {
            tryFinishAndNavigate();
        }
    }

    /**
     * Navigates only when the page is visible and isAnimEnd is true. Otherwise it only logs and
     * waits for onAnimEnd or onResume to call it again.
     */
    protected void tryFinishAndNavigate() {
        LogUtils.dTag(TAG, "report_ next isAnimEnd = " + isAnimEnd);
        if (isPageVisible && (isAnimEnd != null && isAnimEnd)) {
            commitResultPage();
        } else {
            LogUtils.dTag(TAG, "report_clean_finish_init_ad_transition_layout");
        }
    }
}
