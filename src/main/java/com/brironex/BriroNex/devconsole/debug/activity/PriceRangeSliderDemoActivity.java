/*
 * Demo screen that fills four PriceRangeSlider views with 0, 1, 6 and all 15 colored price points
 * and shows a short toast with the rounded min and max whenever any of them reports a range
 * change. onCreate must look up all four views before setupDemoSliders runs, because that method
 * uses every field without a null check. Each point is built from the same index of two parallel
 * constant arrays.
 */
package com.brironex.BriroNex.devconsole.debug.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brironex.BriroNex.R;
import com.brironex.data.ColoredPrice;
import com.brironex.data.Price;
import com.brironex.ui.view.pricerangeslider.PriceRangeSlider;

import java.util.ArrayList;

public class PriceRangeSliderDemoActivity extends AppCompatActivity implements PriceRangeSlider.Listener {

    /**
     * PRICES and COLORS are read by the same index, so COLORS must have at least as many entries
     * as PRICES; both hold 15 today.
     */
    private static final String[] PRICES = new String[] {"50", "60", "70", "80", "90", "100", "110", "150", "210",
            "240", "250", "300", "325", "330", "335"};
    private static final String[] COLORS = new String[] {"#B942D5", "#332B7A", "#8BBB28", "#C92A74", "#41C2E8",
            "#3FE8CD", "#B942D5", "#332B7A", "#3FE8CD", "#B942D5", "#332B7A", "#8BBB28", "#C92A74", "#41C2E8",
            "#3FE8CD"};

    private PriceRangeSlider mSliderEmpty;
    private PriceRangeSlider mSliderSingle;
    private PriceRangeSlider mSliderManyLabels;
    private PriceRangeSlider mSliderManyDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_range_slide_demo);

        mSliderEmpty = findViewById(R.id.slider_empty);
        mSliderSingle = findViewById(R.id.slider_single);
        mSliderManyLabels = findViewById(R.id.slider_many_label);
        mSliderManyDots = findViewById(R.id.slider_many_dots);

        setupDemoSliders();
    }

    private void setupDemoSliders() {
        mSliderEmpty.setPricePoints(getColoredPrices(0));
        mSliderSingle.setPricePoints(getColoredPrices(1));
        mSliderManyLabels.setPricePoints(getColoredPrices(6));
        mSliderManyDots.setPricePoints(getColoredPrices(PRICES.length));

        mSliderEmpty.setListener(this);
        mSliderSingle.setListener(this);
        mSliderManyLabels.setListener(this);
        mSliderManyDots.setListener(this);
    }

    /**
     * Builds the first count points. A count above PRICES.length is clamped to it, and 0 or a
     * negative count returns an empty list.
     */
    private ArrayList<ColoredPrice> getColoredPrices(int count) {
        ArrayList<ColoredPrice> coloredPrices = new ArrayList<>();

        if (count > PRICES.length) {
            count = PRICES.length;
        }

        for (int i = 0; i < count; i++) {
            // Passes "$", the raw string with a "$" prefix twice, and its parsed float. For
            // example, "325" gives "$325", "$325" and 325.0.
            Price price = new Price("$", "$" + PRICES[i], "$" + PRICES[i], Float.parseFloat(PRICES[i]));
            coloredPrices.add(new ColoredPrice(price, COLORS[i], "fees", false));
        }

        return coloredPrices;
    }

    @Override
    public void onRangeChanged(ColoredPrice minPrice, ColoredPrice maxPrice) {
        Toast.makeText(this, "Min = " + minPrice.getPrice().getDisplayRounded() + "; Max = " + maxPrice.getPrice()
                .getDisplayRounded(), Toast.LENGTH_SHORT).show();
    }
}
