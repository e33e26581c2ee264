/*
 * Hosts a seating chart page bundled in the app's assets and bridges it with native code in both
 * directions. Native calls become `javascript:` URLs that invoke methods on the page's
 * `seatingChart` object, with arguments written as JavaScript literal text. The page calls back
 * through the inner bridge object exposed as `Android`, reading the event key and inventory map
 * and reporting seat and chart events to the single Listener. `init` must run first, because it
 * enables JavaScript, registers the bridge and loads the page.
 */
package com.brironex.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brironex.data.ColoredPrice;
import com.brironex.data.SelectedSeat;

import java.util.ArrayList;

public class SeatsIoWebView extends WebView {

    /**
     * Callbacks arrive from the bridge methods, which WebView runs on its own background thread
     * rather than the UI thread, so implementations that touch views must post to the main thread.
     */
    public interface Listener {
        void onSeatSelected(SelectedSeat seat);
        void onSeatDeselected(String key);
        void onSelectionInvalid(String nextHeldSeatKey);
        void onSelectionValid();
        void onChartRendered();
        void onChartRenderingFailed();
    }

    private String mEventKey;
    private Listener mListener;
    /**
     * The page reads this list on demand through getInventoryMap; setColors pushes new colors
     * without storing them here, so anything that reads the map again gets the list passed to
     * init.
     */
    private ArrayList<ColoredPrice> mColoredPrices;
    /**
     * init resets this to null, and getNumSeatsToSelect hands it to the page unchanged.
     */
    private Integer mNumSeatsToSelect;

    public SeatsIoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(String eventKey, SeatsIoWebView.Listener listener, ArrayList<ColoredPrice> coloredPrices, boolean forceLegacyChart) {
        mEventKey = eventKey;
        mListener = listener;
        mColoredPrices = coloredPrices;
        mNumSeatsToSelect = null;

        getSettings().setJavaScriptEnabled(true);
        // The bridge is added before loadUrl because an added interface only becomes visible to
        // the page on its next load.
        addJavascriptInterface(new SeatsIoJavascriptInterface(), "Android");
        // Remote inspection of the page is switched on only for debuggable builds.
        if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        String seatsIoUrl = forceLegacyChart ? "file:///android_asset/legacy_seats_io_chart.html" : "file:///android_asset/seats_io_chart.html";
        loadUrl(seatsIoUrl);
    }

    public void updatePriceRange(float minPrice, float maxPrice) {
        // Example: (10.0f, 25.5f) runs `this.seatingChart.updatePriceRange(10.0,25.5);`.
        executeSeatsFunction("updatePriceRange", String.valueOf(minPrice), String.valueOf(maxPrice));
    }

    public void deselectSeats(ArrayList<String> seatKeys) {
        // Example: keys "A-1" and "B 2" become ['A-1','B 2',]; JavaScript accepts the trailing
        // comma, and an empty list gives [].
        StringBuilder builder = new StringBuilder("[");
        for (String str : seatKeys) {
            builder.append(toJsStringLiteral(str)).append(",");
        }
        builder.append("]");
        executeSeatsFunction("deselectObjects", builder.toString());
    }

    public void setColors(ArrayList<ColoredPrice> coloredPrices) {
        executeSeatsFunction("updateInventoryMap", generateInventoryMap(coloredPrices));
    }

    /**
     * Builds an object literal keyed by each price value. For example, price 45 with color
     * "#ff0000" gives 45:{priceColor:'#ff0000', feeText:...}, and an empty list gives {}.
     */
    private String generateInventoryMap(ArrayList<ColoredPrice> coloredPrices) {
        StringBuilder builder = new StringBuilder("{");
        for (ColoredPrice coloredPrice : coloredPrices) {
            builder.append(String.format("%s:{priceColor:%s, feeText:%s},", coloredPrice.getPrice().getValue(), toJsStringLiteral(coloredPrice.getHexColor()), toJsStringLiteral(coloredPrice.getFeesAndTaxesText())));
        }
        builder.append("}");
        return builder.toString();
    }

    private static String toJsStringLiteral(String value) {
        // A null value becomes the four-letter text null inside quotes, not a JavaScript null.
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == ' ' || c == '-' || c == '_' || c == '.' || c == '#') {
                builder.append(c);
            } else {
                // Characters outside the BMP are escaped one UTF-16 unit at a time, which
                // JavaScript strings reassemble.
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        builder.append("'");
        return builder.toString();
    }

    private void executeSeatsFunction(String functionName, String... args) {
        // Arguments are inserted without escaping, so callers must pass ready-made JavaScript
        // literal text.
        StringBuilder startBuilder = new StringBuilder("javascript:this.seatingChart.");
        startBuilder.append(functionName).append("(");
        for (int i = 0; i < args.length; i++) {
            startBuilder.append(args[i]);
            if (i < args.length - 1) {
                startBuilder.append(",");
            }
        }
        startBuilder.append(");");
        loadUrl(startBuilder.toString());
    }

    private class SeatsIoJavascriptInterface {

        @JavascriptInterface
        public void selectSeat(String seatsIoKey, String section, String row, String seatNumber, String seatsIoCategoryKey, float price, String feesAndTaxesText, float deliveryFee, String id, String hexColor, String sectionId, String allInPriceText) {
            SelectedSeat seat = new SelectedSeat(seatsIoKey, row, section, seatNumber, seatsIoCategoryKey, price, feesAndTaxesText, deliveryFee, hexColor, id, sectionId, allInPriceText);
            if (mListener != null) {
                mListener.onSeatSelected(seat);
            }
        }

        @JavascriptInterface
        public void deselectSeat(String key) {
            if (mListener != null) {
                mListener.onSeatDeselected(key);
            }
        }

        @JavascriptInterface
        public String getEventKey() { return mEventKey; }

        @JavascriptInterface
        public String getInventoryMap() { return generateInventoryMap(mColoredPrices); }

        @JavascriptInterface
        public Integer getNumSeatsToSelect() { return mNumSeatsToSelect; }

        @JavascriptInterface
        public String getPublicKey() { return "YOUR_SEATS_IO_PUBLIC_KEY"; }

        @JavascriptInterface
        public void onChartRendered() {
            if (mListener != null) {
                mListener.onChartRendered();
            }
        }

        @JavascriptInterface
        public void onChartRenderingFailed() {
            if (mListener != null) {
                mListener.onChartRenderingFailed();
            }
        }

        @JavascriptInterface
        public void onSelectionInvalid(String[] nextHeldKey) {
            if (nextHeldKey != null && nextHeldKey.length > 0 && mListener != null) {
                mListener.onSelectionInvalid(nextHeldKey[0]);
            }
        }

        @JavascriptInterface
        public void onSelectionValid() {
            if (mListener != null) {
                mListener.onSelectionValid();
            }
        }
    }
}
