/*
 * Untitled dialog that shows one text and one button, both set from string resources, where the
 * button closes the dialog.
 */
package com.brironex.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brironex.BriroNex.R;

public class InformationAlertDialog extends Dialog {

    private TextView mMainTextView;
    private TextView mButton;
    public InformationAlertDialog(Context context, int dialogTextResId, int buttonTextResId) {
        super(context);
        // init must run first because it assigns the two text views that the next lines fill.
        init(context);

        mMainTextView.setText(dialogTextResId);
        mButton.setText(buttonTextResId);

    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_information_alert);
        if (getWindow() != null) {
            // Transparent window background, so only the inflated layout is drawn, without the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mMainTextView = (TextView) findViewById(R.id.main_textview);
        mButton = (TextView) findViewById(R.id.bottom);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationAlertDialog.this.dismiss();
            }
        });
        // Touches outside do not close the dialog, leaving the button or the back key as the way
        // out.
        setCanceledOnTouchOutside(false);
    }

}
