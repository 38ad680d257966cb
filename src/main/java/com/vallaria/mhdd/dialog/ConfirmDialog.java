/*
 * Wraps an AppCompat AlertDialog around a custom inflated layout and offers chained setters that
 * fill its title, subtitle, content and two buttons and attach their click handlers. The
 * constructor creates the dialog and finds the views by id. The setters change those views, and
 * show() sets the inflated view as the dialog's content only after the dialog is shown, starts the
 * OK button's animation and widens the window to the display width. With a null activity no dialog
 * or view exists, so every setter, show() and dismiss() does nothing because of its null check.
 */
package com.vallaria.mhdd.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.woctsxi.tpql.R;

import androidx.appcompat.app.AlertDialog;

import com.vallaria.mhdd.widget.AnimButton;

public class ConfirmDialog {
    TextView titleView;
    TextView contentView;
    TextView subtitleView;
    TextView cancelView;
    AnimButton okButton;
    View rootView;
    AlertDialog dialog;
    Activity activity;
    private BackPressListener backPressListener;
    private View horizontalLine;
    private View verticalLine;

    /**
     * A null activity leaves the dialog and all views null. The transparent window background lets
     * the layout's own shape show through, and touches outside the dialog do not close it.
     */
    public ConfirmDialog(Activity activity, int layoutId) {
        if (activity != null) {
            this.dialog = new AlertDialog.Builder(activity).create();
            Window window = this.dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
            this.dialog.setCanceledOnTouchOutside(false);
            initViews(activity, layoutId);
        }
    }

    /**
     * Any id missing from the given layout leaves that field null, and the setter that uses it
     * then quietly does nothing.
     */
    private void initViews(Activity activity, int layoutId) {
        this.activity = activity;
        this.rootView = activity.getLayoutInflater().inflate(layoutId, null);
        this.titleView = this.rootView.findViewById(R.id.tv_title);
        this.subtitleView = this.rootView.findViewById(R.id.tv_subtitle);
        this.contentView = this.rootView.findViewById(R.id.tv_content);
        this.cancelView = this.rootView.findViewById(R.id.btn_cancel);
        this.okButton = this.rootView.findViewById(R.id.btn_ok);
        this.horizontalLine = this.rootView.findViewById(R.id.middle_horizontal_line);
        this.verticalLine = this.rootView.findViewById(R.id.middle_vertical_line);
    }

    /**
     * Also stops the OK button's animation, which show() started.
     */
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        if (this.okButton != null) {
            this.okButton.stopAnim();
        }
    }

    public ConfirmDialog setBackPressListener(BackPressListener listener) {
        this.backPressListener = listener;
        return this;
    }

    /**
     * The back press listener only takes effect after this is called. The back key is always
     * consumed, even with no listener set, so once this is bound back never closes the dialog. All
     * other keys return false and keep their default handling. The event action is not checked, so
     * every back key event that reaches the dialog calls the listener.
     */
    public ConfirmDialog bindKeyListener() {
        if (this.dialog != null) {
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    if (ConfirmDialog.this.backPressListener != null) {
                        ConfirmDialog.this.backPressListener.onBackPressed();
                    }
                    return true;
                }
            });
        }
        return this;
    }

    public ConfirmDialog setCancelClickListener(View.OnClickListener listener) {
        if (this.cancelView != null) {
            this.cancelView.setOnClickListener(listener);
        }
        return this;
    }

    public ConfirmDialog setCancelText(int text) {
        if (this.cancelView != null) {
            this.cancelView.setText(text);
        }
        return this;
    }

    /**
     * LinkMovementMethod makes clickable spans in the content react to taps, for example links in
     * a Spanned string.
     */
    public ConfirmDialog setContent(CharSequence content) {
        if (this.contentView != null) {
            this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            this.contentView.setText(content);
        }
        return this;
    }

    public ConfirmDialog setOkClickListener(View.OnClickListener listener) {
        if (this.okButton != null) {
            this.okButton.setOnClickListener(listener);
        }
        return this;
    }

    public ConfirmDialog setOkText(int text) {
        if (this.okButton != null) {
            this.okButton.setText(text);
        }
        return this;
    }

    /**
     * Makes the subtitle visible before setting its text, so callers that never call this keep
     * whatever visibility the layout gives it.
     */
    public ConfirmDialog setSubtitle(String str) {
        if (this.subtitleView != null) {
            this.subtitleView.setVisibility(View.VISIBLE);
            this.subtitleView.setText(str);
        }
        return this;
    }

    public ConfirmDialog setTitleText(int text) {
        if (this.titleView != null) {
            this.titleView.setText(text);
        }
        return this;
    }

    /**
     * Shows only while the activity is not finishing and the dialog is not already up, so repeated
     * calls do not show it twice. The content view is set after show() because AlertDialog
     * installs its own content the first time it is shown, and setting ours afterwards replaces
     * it.
     */
    public void show() {
        if (this.dialog != null) {
            if (activity != null && !activity.isFinishing() && !this.dialog.isShowing()) {
                this.dialog.show();
                this.dialog.setContentView(this.rootView);
                if (this.okButton != null) {
                    // Posting delays the animation start until the button has been attached and
                    // laid out.
                    this.okButton.post(new Runnable() {
                        @Override
                        public void run() {
                            ConfirmDialog.this.okButton.startAnim(2, -1);
                        }
                    });
                }
                // Full screen width, centered
                Window window = this.dialog.getWindow();
                Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The window width becomes the display width in pixels, for example 1080 on a
                // 1080-pixel-wide screen, and the dialog is centered.
                attributes.width = defaultDisplay.getWidth();
                attributes.gravity = Gravity.CENTER;
                window.setAttributes(attributes);
            }
        }
    }

    public interface BackPressListener {
        void onBackPressed();
    }
}
