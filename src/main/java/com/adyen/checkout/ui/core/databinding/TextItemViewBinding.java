/*
 * Wraps the text_item_view layout, whose LinearLayout root contains a title text view, in a
 * binding with typed fields. inflate builds the layout detached, adds it to parent only when
 * asked, then hands it to bind. bind finds the title by ID or throws with the missing resource's
 * name.
 */
package com.adyen.checkout.ui.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.adyen.checkout.ui.core.R;

public final class TextItemViewBinding {
    public final AppCompatTextView textViewTitle;
    public final LinearLayout rootView;

    public TextItemViewBinding(LinearLayout rootView, AppCompatTextView textViewTitle) {
        this.rootView = rootView;
        this.textViewTitle = textViewTitle;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static TextItemViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View viewInflate = inflater.inflate(R.layout.text_item_view, parent, false);
        if (attachToParent) {
            // parent must be non-null here, or addView throws a NullPointerException.
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public static TextItemViewBinding bind(View rootView) {
        int id = R.id.textView_title;
        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (appCompatTextView != null) {
            // Casting assumes rootView came from this layout; a root other than a LinearLayout
            // fails with ClassCastException.
            return new TextItemViewBinding((LinearLayout) rootView, appCompatTextView);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
