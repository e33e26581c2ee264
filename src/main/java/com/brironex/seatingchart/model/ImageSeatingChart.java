package com.brironex.seatingchart.model;

import android.graphics.Bitmap;

public class ImageSeatingChart extends SeatingChartModel {

	/**
	 * The image to be drawn by the drawable.
	 */
	public Bitmap image;
	
	/**
	 * Builds a drawable using a bitmap image.
	 * 
	 * @param image the image to be drawn.
	 */
	public ImageSeatingChart(String listingGuid, Bitmap image) {
		super(listingGuid);
		this.image = image;
	}

	/**
	 * An image chart has no seats to select, so there is no selection state to reset.
	 */
	@Override
	public void clearSelection() {
	}

}
