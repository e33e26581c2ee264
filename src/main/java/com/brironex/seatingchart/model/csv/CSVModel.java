/*
 * Parses raw comma-separated rows into a seating grid: each cell becomes a seat, a text label or
 * an empty item, and seats are grouped by section and also kept in a flat list. reloadData then
 * places every valid item on a grid of 30-pixel units. draw paints seats in their section's color,
 * then texts on top. Selecting seats starts a timer whose ticks cycle the style's highlight
 * bitmaps and request a redraw through the callback.
 */
package com.brironex.seatingchart.model.csv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.CountDownTimer;

import com.brironex.data.hold.SeatsInfo;
import com.brironex.seatingchart.model.SeatingChartModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *Seating map model built from CSV format rows 
 */

public class CSVModel extends SeatingChartModel {	
	/**
	 * Color for any section name missing from the style's color map.
	 */
	private static final int FRONT_MEZ_GREY = Color.parseColor("#70717D");	
	
	// text items of all rows
	private List<CSVText> mTexts;
	// to group by sections, such Map is utilized
	private Map<String, List<CSVSeat>> mSections;
	// plain list of all seats
	private List<CSVSeat> mAllSeats;
	/**
	 * One item list per raw row; mExtraRows holds one count per entry and is walked in step with
	 * it.
	 */
	private List<List<CSVItem>> mRows;
	// number of additional empty rows following each row of mRows
	private List<Integer> mExtraRows;
	
	private CSVStyle mStyle;
	// current position of selected circles animation 
	private int mSelectedCount;
	
	/**
	 * Grid height in units: one per raw row plus the extra rows claimed by tall texts.
	 */
	private int mRowsCount;
	/**
	 * Set from the first row's cell count; later rows are not checked against it.
	 */
	private int mColsCount;	
	
	private int width;
	private int height;
	private CountDownTimer timer;
	/*** for drawing seats ***/
	Paint mPaint;
	
	public CSVModel(String url, String[] raw, CSVStyle style) {		
		super(url);
		
		if (style == null){
			new IllegalArgumentException("style should not be null on CSVModel");
		}
		mStyle = style;
		mPaint = new Paint();
		mPaint.setTypeface(style.getTypeface());
		
		mStyle = style;
		List<List<CSVItem>> rows = new LinkedList<List<CSVItem>>();
		List<Integer> extraRowCounts = new LinkedList<Integer>();
		List<CSVText> texts = new LinkedList<CSVText>();
		Map<String, List<CSVSeat>> sections = new HashMap<String, List<CSVSeat>>();
		List<CSVSeat> allSeats = new LinkedList<CSVSeat>();
		mColsCount = 0;
		mRowsCount = 0;
		if (raw != null){
			for (String rawRow : raw){
				// The -1 limit keeps trailing empty cells, so they still count as columns.
				String[] rowTokens = rawRow.split(",",-1);
				
				if (mColsCount == 0){
					mColsCount = rowTokens.length;
				}
				
				List<CSVItem> currRow = new LinkedList<CSVItem>();
				int extraRows  = 0; 			
				for (String token : rowTokens){
						CSVItem item = CSVItem.getSCItem(token);
						currRow.add(item);
						if (item instanceof CSVText){
							CSVText text = (CSVText) item;
							texts.add(text);
							// The tallest text in the row decides; a text of height 3 claims 2
							// extra rows.
							extraRows = Math.max(extraRows, text.getAdditionalRows());
						} else if (item instanceof CSVSeat) {
							
							CSVSeat seat = (CSVSeat) item ;
							
							String sectionName = seat.getSection(); 
							List<CSVSeat> cats = sections.get(sectionName);
							if (cats == null){
								cats = new LinkedList<CSVSeat>();
								sections.put(sectionName, cats);
							}
							cats.add(seat);
							allSeats.add(seat);
						}
				}
				// global models rows - current row + number of additional rows to handle 'stretch' properties of some items
				mRowsCount++;
				rows.add(currRow);
				mRowsCount += extraRows;
				extraRowCounts.add(extraRows);
			}
		}
		
		mRows = rows;
		mExtraRows = extraRowCounts;
		mSections = sections;
		mTexts = texts;
		mAllSeats  = allSeats;
		
		// Runs last because it reads mRows and mExtraRows to place items.
		reloadData();		
	}

	@Override
	public float getWidth() {
		return width;
	}
	
	@Override
	public float getHeight() {
		return height;
	}
	
	@Override
	public float getSeatWidth() {
		return 30;
	}
	
	@Override
	public void updateSize(float x, float y){
	};
	
	@Override
	public void draw(Canvas canvas) {
		for (Map.Entry<String, List<CSVSeat>> categoryList : mSections.entrySet()){			
			String categoryName = categoryList.getKey();
			
			List<CSVSeat> categorySeats = categoryList.getValue();
			mPaint.setColor(getColor(categoryName));
			for (CSVSeat seat : categorySeats){
				// Seats read the highlight bitmap through this back-reference when drawn selected.
				if (seat.parent != this){
					seat.parent = this;
				}
				seat.draw(mPaint,canvas);
			}
		
		}
		
		for (CSVText text :  mTexts){
			text.draw(mPaint,canvas);
		}
	}
	
	public Bitmap getHighlitedBitmap(){
		Bitmap result = null;
		List<Bitmap> bitmaps = mStyle.getSelectedBitmaps();
		
		if (bitmaps != null && bitmaps.size() > mSelectedCount){
			result =  bitmaps.get(mSelectedCount);
		}
		
		return result;
	}
	
	@Override
	public PointF selectSeats(SeatsInfo info) {
		for (CSVSeat seat : mAllSeats){
			seat.setSelected(false);
		}
		
		List<CSVSeat> toCheck = new ArrayList<CSVSeat>();
		
		for (String category : info.getSeats()){
			CSVSeat seat = new CSVSeat(info.getSectionCode(),info.getRow(),category);
			toCheck.add(seat);
		}
		
		Rect totalSelected = new Rect();
		boolean isAny = false;
		for (CSVSeat checkItem : toCheck){
			for (CSVSeat seat : mAllSeats){
				if (seat.equals(checkItem)){
					totalSelected.union(seat.mRect);
					seat.setSelected(true);
					isAny = true;
				}
			}
		}
		
		// The timer runs only while something is selected; with no match it is stopped and null is
		// returned.
		if (isAny){
			startTimer();
			return new PointF(totalSelected.centerX(),totalSelected.centerY());
		} else {
			stopTimer();
		}
		
		return null;
	}
	
	/**
	 * Arranges rows and calculates rectangles of every valid item.
	 * 'Stretch' properties of text items (width/height) are handled by their setRect.
	 */
	private void reloadData(){
		// retrieve size of units
		int unit = (int) getSeatWidth();
		// With 10 columns and 5 grid rows: width 300, height 5*30+40+50 = 240; the first row
		// starts at y = 50.
		width = mColsCount  * unit;
		
		int y = 50; 
		height = mRowsCount * unit + 40 + 50;
		
		Iterator<Integer> extraRows = mExtraRows.iterator();
		for (List<CSVItem> currRow : mRows){
			int x = 0;
			
			for (CSVItem item : currRow){
				// each token is to know it's bounds
				if (item.isValid()){
					item.setRect(x,y,unit, mColsCount);
				}
				x += unit;
			}
			
			y += unit;			
			// A row whose text claims one extra row advances y by 60 instead of 30.
			y += extraRows.next() * unit;
		}
	}

	private int getColor(String sectionTitle) {		
		Integer value = mStyle.getSectionColors().get(sectionTitle);
		return value == null? FRONT_MEZ_GREY : value;
	}
	
	@Override
	public void clearSelection() {
		for (CSVSeat seat : mAllSeats){
			seat.setSelected(false);
		}
		stopTimer();
	} 
	
	private void stopTimer(){
		if (timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	private void startTimer(){
		if (timer != null){
			timer.cancel();
		}
		
		// Ticks every 200 ms for 360 seconds; each tick moves to the next highlight frame,
		// wrapping to 0 past the end or when there are no frames, then asks for a redraw.
		timer = new CountDownTimer(360000, 200) {
		     public void onTick(long millisUntilFinished) {
		    	mSelectedCount++;
		    	List<Bitmap> bitmaps = mStyle.getSelectedBitmaps();
		 		if (bitmaps == null || mSelectedCount >= bitmaps.size()){
		 			mSelectedCount = 0;
		 		}
		 		invalidateSelf();
		     }

		     public void onFinish() {
		    	 // Restarts the countdown so the animation keeps cycling until stopTimer cancels
		    	 // it.
		    	 timer.start();
		     }
		};
		
		timer.start();
	}	
}
