/*
 * Seating chart view for a generic model that changes only its defaults: a white background and
 * the selected state, both set at construction.
 */
package com.brironex.seatingchart;

import android.content.Context;
import android.graphics.Color;

import com.brironex.seatingchart.model.SeatingChartModel;

public class CSVSeatingChartView extends SeatingChartView {

    public CSVSeatingChartView(Context context, SeatingChartModel model) {
        super(context, model);

        setBackgroundColor(Color.WHITE);
        setSelected(true);
    }
}
