/*
 * Collects the nine required views of the barcode layout under a LinearLayout root. inflate builds
 * R.layout.fragment_barcode, adds it to parent only when asked, and passes the root to bind. bind
 * looks up the ids in a fixed order and throws on the first missing one, naming it. Otherwise it
 * passes the views to the constructor, which stores them in final fields.
 */
package com.brironex.BriroNex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBindings;

import com.brironex.BriroNex.R;
import com.brironex.ui.view.WebImageView;

public final class FragmentBarcodeBinding {
    public final LinearLayout rootView;

    /**
     * Typed as plain View, so a view of any class with id animated_barcode_scan_line satisfies the
     * lookup.
     */
    @NonNull
    public final View animatedBarcodeScanLine;

    @NonNull
    public final AppCompatTextView assignedCustomerLabel;

    @NonNull
    public final WebImageView barcode;

    @NonNull
    public final FrameLayout barcodeContainer;

    @NonNull
    public final AppCompatTextView barcodeCountLabel;

    /**
     * Three ComposeView fields follow; bind only locates these hosts and sets no content on them.
     */
    @NonNull
    public final ComposeView composeBarcodePlaceholder;

    @NonNull
    public final ComposeView composeDinesVoucherBalanceButton;

    @NonNull
    public final ComposeView composeScreenshotWarning;

    @NonNull
    public final AppCompatTextView seatAndSectionLabel;

    /**
     * Stores each argument without checks; several parameters share a type, so arguments given out
     * of order would compile and silently swap views.
     */
    public FragmentBarcodeBinding(@NonNull LinearLayout rootView, @NonNull View animatedBarcodeScanLine,
                                   @NonNull AppCompatTextView assignedCustomerLabel, @NonNull WebImageView barcode,
                                   @NonNull FrameLayout barcodeContainer, @NonNull AppCompatTextView barcodeCountLabel,
                                   @NonNull ComposeView composeBarcodePlaceholder,
                                   @NonNull ComposeView composeDinesVoucherBalanceButton,
                                   @NonNull ComposeView composeScreenshotWarning,
                                   @NonNull AppCompatTextView seatAndSectionLabel) {
        this.rootView = rootView;
        this.animatedBarcodeScanLine = animatedBarcodeScanLine;
        this.assignedCustomerLabel = assignedCustomerLabel;
        this.barcode = barcode;
        this.barcodeContainer = barcodeContainer;
        this.barcodeCountLabel = barcodeCountLabel;
        this.composeBarcodePlaceholder = composeBarcodePlaceholder;
        this.composeDinesVoucherBalanceButton = composeDinesVoucherBalanceButton;
        this.composeScreenshotWarning = composeScreenshotWarning;
        this.seatAndSectionLabel = seatAndSectionLabel;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, because it is used directly to add the
     * inflated root.
     */
    @NonNull
    public static FragmentBarcodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot is false so that the inflated root, not the parent, is returned and bound.
        View root = inflater.inflate(R.layout.fragment_barcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBarcodeBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order written; if both barcode and seat_and_section_label were
        // missing, only barcode would be reported, because it comes first.
        missingId: {
            // id is set before each lookup so that, after a break, it names the view that was not
            // found.
            id = R.id.animated_barcode_scan_line;
            View animatedBarcodeScanLine = ViewBindings.findChildViewById(rootView, id);
            if (animatedBarcodeScanLine == null) {
                break missingId;
            }

            id = R.id.assigned_customer_label;
            AppCompatTextView assignedCustomerLabel = ViewBindings.findChildViewById(rootView, id);
            if (assignedCustomerLabel == null) {
                break missingId;
            }

            id = R.id.barcode;
            WebImageView barcode = ViewBindings.findChildViewById(rootView, id);
            if (barcode == null) {
                break missingId;
            }

            id = R.id.barcode_container;
            FrameLayout barcodeContainer = ViewBindings.findChildViewById(rootView, id);
            if (barcodeContainer == null) {
                break missingId;
            }

            id = R.id.barcode_count_label;
            AppCompatTextView barcodeCountLabel = ViewBindings.findChildViewById(rootView, id);
            if (barcodeCountLabel == null) {
                break missingId;
            }

            id = R.id.compose_barcode_placeholder;
            ComposeView composeBarcodePlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (composeBarcodePlaceholder == null) {
                break missingId;
            }

            id = R.id.compose_dines_voucher_balance_button;
            ComposeView composeDinesVoucherBalanceButton = ViewBindings.findChildViewById(rootView, id);
            if (composeDinesVoucherBalanceButton == null) {
                break missingId;
            }

            id = R.id.compose_screenshot_warning;
            ComposeView composeScreenshotWarning = ViewBindings.findChildViewById(rootView, id);
            if (composeScreenshotWarning == null) {
                break missingId;
            }

            id = R.id.seat_and_section_label;
            AppCompatTextView seatAndSectionLabel = ViewBindings.findChildViewById(rootView, id);
            if (seatAndSectionLabel == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after all nine lookups succeed, so a root of the
            // wrong type throws ClassCastException here rather than during the lookups.
            return new FragmentBarcodeBinding((LinearLayout) rootView, animatedBarcodeScanLine, assignedCustomerLabel,
                    barcode, barcodeContainer, barcodeCountLabel, composeBarcodePlaceholder,
                    composeDinesVoucherBalanceButton, composeScreenshotWarning, seatAndSectionLabel);
        }
        // getResourceName turns the numeric id into a readable name such as one ending in
        // id/barcode, and the NullPointerException below carries it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
