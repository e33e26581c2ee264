/*
 * Gives typed access to the fragment_card_scanning layout: a LinearLayout root that holds a scan
 * ImageView. inflate builds the view detached, adds it to parent only when asked, then passes it
 * to bind. bind locates the scan button and throws with its resource name if it is absent.
 */
package com.adyen.checkout.card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.adyen.checkout.card.R;

public final class FragmentCardScanningBinding {
    public final ImageView scanButton;
    public final LinearLayout rootView;

    public FragmentCardScanningBinding(LinearLayout rootView, ImageView scanButton) {
        this.rootView = rootView;
        this.scanButton = scanButton;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static FragmentCardScanningBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false leaves attachment to the addView below, while parent still supplies layout
        // parameters; parent must be non-null when attachToParent is true.
        View viewInflate = inflater.inflate(R.layout.fragment_card_scanning, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public static FragmentCardScanningBinding bind(View rootView) {
        int id = R.id.scan_button;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (imageView != null) {
            // The cast assumes the root is a LinearLayout; any other root throws
            // ClassCastException.
            return new FragmentCardScanningBinding((LinearLayout) rootView, imageView);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
