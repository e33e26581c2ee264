/*
 * Ticket-count selector variant that supplies its own layout and can switch to an updated look
 * with white backgrounds, replacement plus and minus icons and black count text.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.brironex.BriroNex.R;

public class HPTicketsNumberSelectionView extends TicketsNumberSelectionView {
    public HPTicketsNumberSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the variant layout into this view, attaching its children directly.
     */
    protected void initLayout(Context context) {
        inflate(context, R.layout.view_hp_tickets_number_selection, this);
    }

    /**
     * Each cast assumes the inflated layout holds these ids with these widget types; a missing id
     * or a different type fails at runtime with an exception, so this must run after the layout is
     * inflated.
     */
    public void useUpdatedDesign() {
        ((LinearLayout)findViewById(R.id.tickets_number_selection_layout)).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        ((FontTextView)findViewById(R.id.tickets_number_label)).setBackgroundColor(Color.WHITE);
        ((ImageButton)findViewById(R.id.tickets_decrease_button)).setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_hp_quantity_selector_minus, null));
        ((ImageButton)findViewById(R.id.tickets_increase_button)).setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_hp_quantity_selector_plus, null));
        ((FontTextView)findViewById(R.id.tickets_number_view)).setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }
}
