/*
 * Binds the add-credit-card account screen, a LinearLayoutCompat root holding four required
 * children. inflate creates the layout detached from parent, attaches it only when asked, and
 * passes the root to bind. bind resolves the children by ID in order and fails with a
 * NullPointerException naming the first absent one. getRoot returns the same root that bind
 * received.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.ActionButton;
import com.brironex.ui.view.AddCreditCardView;
import com.brironex.ui.view.IconHeaderView;
import com.brironex.ui.view.LoadingView;

public final class FragmentAccountAddCreditCardBinding {
    @NonNull
    public final ActionButton actionButton;

    @NonNull
    public final AddCreditCardView addCardView;

    @NonNull
    public final IconHeaderView header;

    @NonNull
    public final LinearLayoutCompat rootView;

    @NonNull
    public final LoadingView loadingView;

    public FragmentAccountAddCreditCardBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull ActionButton actionButton, @NonNull AddCreditCardView addCardView,
            @NonNull IconHeaderView header, @NonNull LoadingView loadingView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.addCardView = addCardView;
        this.header = header;
        this.loadingView = loadingView;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static FragmentAccountAddCreditCardBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is false so inflate returns the layout's own root; adding it to the
        // parent afterwards keeps that root as the value bind casts to LinearLayoutCompat.
        View root = inflater.inflate(R.layout.fragment_account_add_credit_card, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, despite its Nullable
            // annotation.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static FragmentAccountAddCreditCardBinding bind(@androidx.annotation.NonNull View rootView) {
        // Tracks the ID being looked up; if loading_view is the only absent child, three lookups
        // succeed and the exception names loading_view.
        int id;
        missingId: {
            id = R.id.action_button;
            ActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
                id = R.id.add_card_view;
                AddCreditCardView addCardView = ViewBindings.findChildViewById(rootView, id);
                if (addCardView != null) {
                    id = R.id.header;
                    IconHeaderView header = ViewBindings.findChildViewById(rootView, id);
                    if (header != null) {
                        id = R.id.loading_view;
                        LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
                        if (loadingView != null) {
                            // The unchecked cast requires the root to be a LinearLayoutCompat.
                            return new FragmentAccountAddCreditCardBinding((LinearLayoutCompat) rootView, actionButton, addCardView, header, loadingView);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
