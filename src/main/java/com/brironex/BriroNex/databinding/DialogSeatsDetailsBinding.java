/*
 * Binds the single required text view of a details dialog laid out inside a ScrollView: bind
 * either returns the binding or, when the view is absent, throws a NullPointerException naming the
 * missing ID.
 */
package com.brironex.BriroNex.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;

public final class DialogSeatsDetailsBinding {
    @NonNull
    public final AppCompatTextView mainText;

    @NonNull
    public final ScrollView rootView;

    public DialogSeatsDetailsBinding(@NonNull ScrollView rootView, @NonNull AppCompatTextView mainText) {
        this.rootView = rootView;
        this.mainText = mainText;
    }

    @androidx.annotation.NonNull
    public static DialogSeatsDetailsBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.main_text;
            AppCompatTextView mainText = ViewBindings.findChildViewById(rootView, id);
            if (mainText != null) {
                // The root must be a ScrollView; the cast is unchecked, so another root type
                // throws ClassCastException.
                return new DialogSeatsDetailsBinding((ScrollView) rootView, mainText);
            }
            break missingId;
        }
        // Only reached when main_text was not found.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
