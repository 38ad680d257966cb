/*
 * Inflates fragment_home_sdqlds and wraps its ScrollView root; both inflate overloads end in bind,
 * which casts the view to that type.
 */
package com.vallaria.mhdd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.viewbinding.ViewBinding;
import com.vallaria.mhdd.R;

/** The view binding of fragment_home_sdqlds, written by hand. */
public final class FragmentHomeSdqldsBinding implements ViewBinding {
    private final ScrollView rootView;

    private FragmentHomeSdqldsBinding(ScrollView rootView) {
        this.rootView = rootView;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentHomeSdqldsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHomeSdqldsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root itself; a true
        // attachToParent then adds it to parent, which must be non-null.
        View root = inflater.inflate(R.layout.fragment_home_sdqlds, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentHomeSdqldsBinding bind(View rootView) {
        // Throws ClassCastException when the given view is not a ScrollView.
        return new FragmentHomeSdqldsBinding((ScrollView) rootView);
    }
}
