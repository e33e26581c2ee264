/*
 * Shows one barcode image per URL passed in the launch intent, in a swipeable pager. A page
 * indicator and a 1-based "current of total" counter follow the pager, and an optional line of
 * seat information is shown below. newInstance and onCreate share the "barcode_urls" and
 * "seats_info" extra keys. The window is forced to full brightness in onResume, and the saved
 * value is put back in onPause.
 */
package com.brironex.BriroNex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.adapter.BarcodesAdapter;
import com.brironex.ui.view.ViewPagerIndicator;

import java.util.ArrayList;

public class BarcodePagerActivity extends ActivityBase {

    private TextView mBarcodeCounter;
    private ViewPager mBarcodePager;
    private ViewPagerIndicator mBarcodePagerIndicator;
    private MaterialMenuView mBackButton;
    private ArrayList<String> mBarcodeUrls;
    private TextView mSeatsInfoLabel;

    private float mPreviousBrightness;

    /**
     * Builds the launch intent; the extra keys must match the ones read in onCreate.
     */
    public static Intent newInstance(Context context, ArrayList<String> barcodeUrls, String seatsInfo) {
        Intent intent = new Intent(context, BarcodePagerActivity.class);
        intent.putExtra("barcode_urls", barcodeUrls);
        intent.putExtra("seats_info", seatsInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_pager);
        mBarcodeCounter = (TextView) findViewById(R.id.order_barcode_counter);
        mBarcodePager = (ViewPager) findViewById(R.id.order_barcode_pager);
        mBarcodePagerIndicator = (ViewPagerIndicator) findViewById(R.id.order_barcode_pager_indicator);
        mBackButton = (MaterialMenuView) findViewById(R.id.back_button);
        mSeatsInfoLabel = (TextView) findViewById(R.id.seats_info_label);

        mBackButton.setIconState(MaterialMenuDrawable.IconState.X);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBarcodeUrls = getIntent().getStringArrayListExtra("barcode_urls");

        BarcodesAdapter barcodeAdapter = new BarcodesAdapter(this, mBarcodeUrls, null);
        mBarcodePager.setAdapter(barcodeAdapter);

        mBarcodePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Splits the highlight between the current page and the next one: an offset of
                // 0.25 gives 0.75 to position and the rest to position + 1.
                mBarcodePagerIndicator.setSelectedPages(position, position + 1, 1.f - positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based position to 1-based, so page 0 of three URLs shows 1 and 3.
                mBarcodeCounter.setText(getString(R.string.order_barcode_count, position + 1, mBarcodeUrls.size()));
            }

        });

        // The indicator and counter are set here for the first page, because onPageSelected is
        // only called once the page changes.
        mBarcodePagerIndicator.setCount(mBarcodeUrls.size());
        mBarcodePagerIndicator.setSelectedPage(0);
        mBarcodeCounter.setText(getString(R.string.order_barcode_count, 1, mBarcodeUrls.size()));

        String seatsInfo = getIntent().getStringExtra("seats_info");
        // The label is hidden when the seat extra is missing or empty.
        if (TextUtils.isEmpty(seatsInfo)) {
            mSeatsInfoLabel.setVisibility(View.GONE);
        } else {
            mSeatsInfoLabel.setVisibility(View.VISIBLE);
            mSeatsInfoLabel.setText(seatsInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBarcodePager.setAdapter(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saves the window's own brightness before forcing the maximum of 1.0. A saved -1 (the
        // platform's "no override" value) hands control back to the system setting when it is
        // restored.
        mPreviousBrightness = getWindow().getAttributes().screenBrightness;
        setBrightness(1.0f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores the saved value so the raised brightness lasts only while this screen is in the
        // foreground.
        setBrightness(mPreviousBrightness);
    }

    private void setBrightness(float brightness) {
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = brightness;
        getWindow().setAttributes(layout);
    }
}
