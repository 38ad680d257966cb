/*
 * Inflates fragment_mine_sdqlds and wraps its LinearLayout root; both inflate overloads end in
 * bind, which casts the view to that type.
 */
package com.vallaria.mhdd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.vallaria.mhdd.R;

/** The view binding of fragment_mine_sdqlds, written by hand. */
public final class FragmentMineSdqldsBinding implements ViewBinding {
    private final LinearLayout rootView;

    private FragmentMineSdqldsBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentMineSdqldsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentMineSdqldsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root itself; a true
        // attachToParent then adds it to parent, which must be non-null.
        View root = inflater.inflate(R.layout.fragment_mine_sdqlds, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMineSdqldsBinding bind(View rootView) {
        // Throws ClassCastException when the given view is not a LinearLayout.
        return new FragmentMineSdqldsBinding((LinearLayout) rootView);
    }
}
