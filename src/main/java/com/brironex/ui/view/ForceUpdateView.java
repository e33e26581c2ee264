/*
 * Builds a screen that asks the user to update either the app or, when showOsUpdate is set, the
 * operating system. In the OS case, the message names the minimum OS version taken from
 * DeviceManager. init inflates the layout and sets this view as the click listener of the update,
 * contact-support and view-orders buttons. onClick routes each tap to a method that runs the
 * matching Runnable if one is set. Callers supply those Runnables through the setters, and hiding
 * the view drops all three.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.DeviceManager;

public class ForceUpdateView extends LinearLayout implements View.OnClickListener {

    /**
     * These callbacks are optional; while one is null, its button does nothing.
     */
    public Runnable mOnUpdate;
    public Runnable mOnContactSupport;
    public Runnable mOnViewOrders;

    /**
     * Kept as a field so setViewOrdersVisibility can toggle it after init.
     */
    public View mViewOrdersButton;

    public ForceUpdateView(android.content.Context context, boolean showOsUpdate) {
        super(context);
        init(context, showOsUpdate);
    }

    public final void init(android.content.Context context, boolean showOsUpdate) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Because the view is clickable, touches on its empty areas are consumed here instead of
        // reaching views behind it.
        setClickable(true);

        // Below API 26, a plain color is set instead of the home_background drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.home_background));
        }
        else {
            setBackgroundResource(R.drawable.home_background);
        }

        inflate(context, R.layout.view_force_update, this);

        String titleText = context.getString(R.string.force_update_title);
        String messageText = context.getString(R.string.force_update_message);
        String updateText = context.getString(R.string.force_update_button);

        // The OS variant replaces all three texts, and its message is formatted with the minimum
        // OS name.
        if (showOsUpdate) {
            titleText = context.getString(R.string.force_update_os_title);
            messageText = context.getString(R.string.force_update_os_message, DeviceManager.getInstance().getMinVersionOsName());
            updateText = context.getString(R.string.force_update_os_button);
        }

        AppCompatTextView title = findViewById(R.id.title);
        AppCompatTextView message = findViewById(R.id.message);
        ActionButton update = findViewById(R.id.update);
        TextView contactSupport = findViewById(R.id.contact_support);
        mViewOrdersButton = findViewById(R.id.view_orders);

        title.setText(titleText);
        message.setText(messageText);
        update.setText(updateText);

        update.setOnClickListener(this);
        contactSupport.setOnClickListener(this);
        mViewOrdersButton.setOnClickListener(this);

        ViewExtensionsKt.addUnderline(contactSupport);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id because one listener serves all three buttons.
        int id = v.getId();
        if (id == R.id.update) {
            update();
        }
        else if (id == R.id.contact_support) {
            contactSupport();
        }
        else if (id == R.id.view_orders) {
            viewOrders();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Both INVISIBLE and GONE clear the callbacks, which releases whatever the Runnables
        // reference. Callers must set them again before showing the view.
        if (visibility != View.VISIBLE) {
            mOnUpdate = null;
            mOnContactSupport = null;
            mOnViewOrders = null;
        }
    }

    public void setOnUpdate(Runnable onUpdate) {
        mOnUpdate = onUpdate;
    }

    public void setOnContactSupport(Runnable onContactSupport) {
        mOnContactSupport = onContactSupport;
    }

    public void setOnViewOrders(Runnable onViewOrders) {
        mOnViewOrders = onViewOrders;
    }

    public void setViewOrdersVisibility(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the column.
        mViewOrdersButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void update() {
        // The null check is needed because callbacks are optional and are cleared whenever the
        // view is hidden.
        if (mOnUpdate != null) {
            mOnUpdate.run();
        }
    }

    public final void contactSupport() {
        if (mOnContactSupport != null) {
            mOnContactSupport.run();
        }
    }

    public final void viewOrders() {
        if (mOnViewOrders != null) {
            mOnViewOrders.run();
        }
    }
}
