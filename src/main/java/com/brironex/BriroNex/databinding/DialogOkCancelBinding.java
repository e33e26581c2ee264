/*
 * Holds typed references to the views of an OK/Cancel dialog layout whose root is a ScrollView.
 * The static bind method looks up each required child by resource ID in a fixed order. It either
 * returns a binding holding all three views or throws once the first lookup fails; the constructor
 * itself does no checks.
 */
package com.brironex.BriroNex.databinding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.ActionButton;

public final class DialogOkCancelBinding {
    @NonNull
    public final ActionButton acceptButton;

    @NonNull
    public final ActionButton cancelButton;

    @NonNull
    public final AppCompatTextView messageText;

    @NonNull
    public final ScrollView rootView;

    public DialogOkCancelBinding(@NonNull ScrollView rootView, @NonNull ActionButton acceptButton,
            @NonNull ActionButton cancelButton, @NonNull AppCompatTextView messageText) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.cancelButton = cancelButton;
        this.messageText = messageText;
    }

    @androidx.annotation.NonNull
    public static DialogOkCancelBinding bind(@androidx.annotation.NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after the labelled block exits it names the
        // first view that was not found.
        int id;
        missingId: {
            id = R.id.accept_button;
            ActionButton acceptButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptButton != null) {
                id = R.id.cancel_button;
                ActionButton cancelButton = ViewBindings.findChildViewById(rootView, id);
                if (cancelButton != null) {
                    id = R.id.message_text;
                    AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
                    if (messageText != null) {
                        // The root is cast to ScrollView without a check, so a root of another
                        // type fails here with ClassCastException rather than the missing-view
                        // error.
                        return new DialogOkCancelBinding((ScrollView) rootView, acceptButton, cancelButton, messageText);
                    }
                }
            }
            break missingId;
        }
        // Reached only when a lookup returned null; getResourceName turns the int ID into its full
        // resource name for the message.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
