/*
 * Builds the fixed drawing style for CSV charts in its constructor: a bold typeface, a map from
 * section code to fill color, and an ordered list of eight highlight bitmaps decoded from drawable
 * resources. CSVModel reads the colors when painting seats and steps through the bitmaps as
 * animation frames.
 */
package com.brironex.seatingchart.model.csv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import com.brironex.BriroNex.R;
import com.brironex.ui.utils.FontUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contains info about rendering concrete seating chart - bitmaps, color schema
 */

public class CSVStyle {
	/**
	 * Section codes O, OS, S and Y share one color and B, G, FC and PV another; any other code is
	 * absent from the map.
	 */
	private Map<String, Integer> mSectionColors;
	/**
	 * List order is frame order: CSVModel's timer index walks it from seat1 to seat8 and wraps
	 * back to the start.
	 */
	private List<Bitmap> mSelectedBitmaps;
	
	private Typeface mTypeface;
	/**
	 * Decodes all eight bitmaps every time it is constructed.
	 */
	public CSVStyle(Context context){
		mTypeface = FontUtils.getTypeface(context, FontUtils.Font.DINCOND_BOLD);
		int red = (Color.argb(255, 0xBD, 0x0D,0x07));
		int grey = (Color.argb(255, 0x96, 0x97,0xA7));
		
		Map<String, Integer> sectionColors = new HashMap<String, Integer>();
		sectionColors.put("O", red);
		sectionColors.put("OS", red);
		sectionColors.put("S", red);
		sectionColors.put("Y", red);
		
		sectionColors.put("B", grey);
		sectionColors.put("G", grey);
		sectionColors.put("FC", grey);
		sectionColors.put("PV", grey);
		
		mSectionColors = sectionColors;
			
		Resources res = context.getResources();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		bitmaps.add( BitmapFactory.decodeResource(res, R.drawable.seat1)); 
		bitmaps.add(BitmapFactory.decodeResource(res, R.drawable.seat2));
		bitmaps.add(BitmapFactory.decodeResource(res, R.drawable.seat3));
		bitmaps.add(BitmapFactory.decodeResource(res, R.drawable.seat4));
		bitmaps.add( BitmapFactory.decodeResource(res, R.drawable.seat5));
		bitmaps.add(BitmapFactory.decodeResource(res, R.drawable.seat6));
		bitmaps.add(BitmapFactory.decodeResource(res, R.drawable.seat7));
		bitmaps.add(BitmapFactory.decodeResource(res, R.drawable.seat8));
		
		mSelectedBitmaps = bitmaps;
	}

	public Map<String, Integer> getSectionColors() {
		return mSectionColors;
	}
	public List<Bitmap> getSelectedBitmaps() {
		return mSelectedBitmaps;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}
}
