/*
 * Binds the brand_view layout's two child views to typed fields so callers avoid repeated lookups.
 * inflate merges the layout into a required parent and then binds against that parent, so rootView
 * is the parent itself. bind looks up the single-brand image and then the brands list, throwing if
 * either is absent.
 */
package com.adyen.checkout.card.databinding;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.adyen.checkout.card.R;
import com.adyen.checkout.ui.core.internal.ui.view.RoundCornerImageView;

public final class BrandViewBinding {
    public final RoundCornerImageView imageViewSingleBrand;
    public final RecyclerView recyclerViewBrandsList;
    public final View rootView;

    public BrandViewBinding(View rootView, RoundCornerImageView imageViewSingleBrand, RecyclerView recyclerViewBrandsList) {
        this.rootView = rootView;
        this.imageViewSingleBrand = imageViewSingleBrand;
        this.recyclerViewBrandsList = recyclerViewBrandsList;
    }

    public static BrandViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent != null) {
            // The two-argument inflate attaches the layout to parent, which is why bind can find
            // the children under parent.
            inflater.inflate(R.layout.brand_view, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }

    public static BrandViewBinding bind(View rootView) {
        // id is reassigned before each lookup, so the thrown message names whichever view was
        // missing first.
        int id = R.id.imageView_singleBrand;
        RoundCornerImageView roundCornerImageView = (RoundCornerImageView) ViewBindings.findChildViewById(rootView, id);
        if (roundCornerImageView != null) {
            id = R.id.recyclerView_brandsList;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                return new BrandViewBinding(rootView, roundCornerImageView, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
