/*
 * Inflates fragment_ranking and exposes its LinearLayout root plus three ImageViews found by id;
 * both inflate overloads end in bind, which looks the views up once, so the fields stay fixed for
 * the binding's life.
 */
package com.vallaria.mhdd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.vallaria.mhdd.R;

/** The view binding of fragment_ranking, written by hand. */
public final class FragmentRankingBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageView imgRankingItem1;

    public final ImageView imgRankingItem2;

    public final ImageView imgRankingItem3;

    private FragmentRankingBinding(LinearLayout rootView, ImageView imgRankingItem1,
            ImageView imgRankingItem2, ImageView imgRankingItem3) {
        this.rootView = rootView;
        this.imgRankingItem1 = imgRankingItem1;
        this.imgRankingItem2 = imgRankingItem2;
        this.imgRankingItem3 = imgRankingItem3;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentRankingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentRankingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the returned view is the layout root itself; a true
        // attachToParent then adds it to parent, which must be non-null.
        View root = inflater.inflate(R.layout.fragment_ranking, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentRankingBinding bind(View rootView) {
        // The root cast throws if the layout root is not a LinearLayout; findViewById gives null
        // for an id the layout lacks, leaving that field null.
        return new FragmentRankingBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.img_ranking_item1),
                rootView.findViewById(R.id.img_ranking_item2),
                rootView.findViewById(R.id.img_ranking_item3));
    }
}
