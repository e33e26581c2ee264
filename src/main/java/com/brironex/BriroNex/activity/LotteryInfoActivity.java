package com.brironex.BriroNex.activity;

import android.os.Bundle;

public class LotteryInfoActivity extends InfoActivityBase {
    public enum Type {
        LEARN_MORE,
        TERMS_AND_CONDITIONS
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress view is hidden only once the "text" extra is found and rendered.
        showProgress();

        String infoText = getIntent().getStringExtra("text");
        if (infoText != null) {
            addMarkdownTextView(infoText, true);
            hideProgress();
        }
    }

    @Override
    public void updateViews() {
        hideProgress();
    }

    @Override
    public float getTextSize() {
        // Applied in sp by createTextView.
        return 18F;
    }
}
