/*
 * Shows the quick-clean result on the given colour: the title and hint come from extras, unless
 * the bean's spans replace them. A button closes the activity, and back is turned on again for the
 * page.
 */
package com.vallaria.mhdd.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.vallaria.mhdd.R;
import com.vallaria.mhdd.bean.CleanExtraBean;
import com.vallaria.mhdd.ui.activity.CleanBaseActivity;

/**
 * The quick-clean result: the title and hint of the animation page on its colour, and a button
 * that closes the page.
 */
public class QuickResultFragment extends CleanBaseFragment {
    private String[] extras;
    private int bgColorRes;

    /**
     * The values are set on fields directly rather than in an arguments bundle.
     */
    public static Fragment newInstance(int resultType, int cleanType, int subType, String[] extras, int bgColorRes, CleanExtraBean extraBean) {
        QuickResultFragment fragment = new QuickResultFragment();
        fragment.setType(cleanType);
        fragment.extras = extras;
        fragment.bgColorRes = bgColorRes;
        fragment.extraBean = extraBean;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_result, container, false);
        // 0 keeps the layout's own background.
        if (bgColorRes != 0) {
            view.setBackgroundResource(bgColorRes);
        }
        // extras[0] is the title and extras[1] the hint; a null or shorter array leaves the text
        // empty.
        CharSequence title = extras != null && extras.length > 0 ? extras[0] : null;
        CharSequence hint = extras != null && extras.length > 1 ? extras[1] : null;
        // A bean span wins over the extras text, so styled text can replace the plain string.
        if (extraBean != null && extraBean.getTitleSpan() != null) {
            title = extraBean.getTitleSpan();
        }
        if (extraBean != null && extraBean.getHintSpan() != null) {
            hint = extraBean.getHintSpan();
        }
        ((TextView) view.findViewById(R.id.result_title)).setText(title);
        ((TextView) view.findViewById(R.id.result_hint)).setText(hint);
        // Closes the whole activity, not just this fragment.
        view.findViewById(R.id.btn_finish).setOnClickListener(v -> requireActivity().finish());
        // The animation page turned back off; the result page can be left with it.
        if (getActivity() instanceof CleanBaseActivity) {
            ((CleanBaseActivity) getActivity()).setBackEnabled(true);
        }
        return view;
    }
}
