package com.brironex.seatingchart.model;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.brironex.data.hold.SeatsInfo;

import java.lang.ref.WeakReference;

/**
 * Base model of a seating chart.
 */
public abstract class SeatingChartModel {

	public static interface Callback {
        /**
         * Called when the drawable needs to be redrawn.  A view at this point
         * should invalidate itself (or at least the part of itself where the
         * drawable appears).
         *
         * @param who The drawable that is requesting the update.
         */
        void invalidateSeatingChart(SeatingChartModel who);
    }
	
	/**
	 * Held weakly so the model never keeps its view alive; stays null until setCallback is called.
	 */
	protected WeakReference<Callback> mCallback = null;
	
	/**
	 * The URL of this seating chart.
	 */
	private String mUrl;
	
	protected SeatingChartModel(String url) {
		mUrl = url;
	}
	
	/**
	 * Zero sizes are defaults for models without their own dimensions; subclasses override them.
	 */
	public float getWidth() {
		return 0;
	}
	
	public float getHeight() {
		return 0;
	}
	
	public float getSeatWidth() {
		return 0;
	}
	
	public Callback getCallback() {
		// Returns null both when no callback was set and when the referent has been collected.
		return mCallback != null ? mCallback.get() : null;
	}
	
	public final void setCallback(Callback callback) {
		mCallback = new WeakReference<SeatingChartModel.Callback>(callback);
	}
	
	/**
	 * Does nothing when no callback is reachable, so models can invalidate before being attached
	 * to a view.
	 */
	public void invalidateSelf() {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateSeatingChart(this);
        }
    }
	
	public String getUrl() {
		return mUrl;
	}
	
	public void draw(Canvas canvas) {
	}
	
	
	/**
	 * @param seatsInfo - seats range to select 
	 * @return point with coordinates of center of selected area, or NULL if no selected seats are found
	 */
	public PointF selectSeats(SeatsInfo seatsInfo){
		return null;
	} 
	
	public abstract void clearSelection(); 
	
	public void updateSize(float x, float y){
	}
	
}
