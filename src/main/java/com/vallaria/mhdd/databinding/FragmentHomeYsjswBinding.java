/*
 * Inflates fragment_home_ysjsw and wraps its LinearLayout root; both inflate overloads end in
 * bind, which casts the view to that type.
 */
package com.vallaria.mhdd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.vallaria.mhdd.R;

/** The view binding of fragment_home_ysjsw, written by hand. */
public final class FragmentHomeYsjswBinding implements ViewBinding {
    private final LinearLayout rootView;

    private FragmentHomeYsjswBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeYsjswBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHomeYsjswBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root itself; a true
        // attachToParent then adds it to parent, which must be non-null.
        View root = inflater.inflate(R.layout.fragment_home_ysjsw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentHomeYsjswBinding bind(View rootView) {
        // Throws ClassCastException when the given view is not a LinearLayout.
        return new FragmentHomeYsjswBinding((LinearLayout) rootView);
    }
}
