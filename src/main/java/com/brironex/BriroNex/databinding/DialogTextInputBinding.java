/*
 * Inflates or binds the text-input dialog layout, whose FrameLayout root holds one
 * ValidationEditText. inflate builds the view tree detached, optionally adds it to the parent,
 * then hands it to bind. bind looks up the edit text by ID and throws a NullPointerException
 * naming the ID when it is missing.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.ValidationEditText;

public final class DialogTextInputBinding {
    @NonNull
    public final ValidationEditText editText;

    @NonNull
    public final FrameLayout rootView;

    public DialogTextInputBinding(@NonNull FrameLayout rootView, @NonNull ValidationEditText editText) {
        this.rootView = rootView;
        this.editText = editText;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static DialogTextInputBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, which
        // is the view bind casts to FrameLayout.
        View root = inflater.inflate(R.layout.dialog_text_input, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static DialogTextInputBinding bind(@androidx.annotation.NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.edit_text;
            ValidationEditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText != null) {
                return new DialogTextInputBinding((FrameLayout) rootView, editText);
            }
            break missingId;
        }
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
