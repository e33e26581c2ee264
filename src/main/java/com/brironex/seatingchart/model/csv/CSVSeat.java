/*
 * Holds one seat's section, row and seat identifiers, either parsed from a "section:row:seat" cell
 * or given directly to build a lookup key. Two seats are equal only when all three identifiers are
 * non-null and match. Drawing fills the seat's rectangle and, when selected, overlays the parent
 * model's current highlight frame.
 */
package com.brironex.seatingchart.model.csv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Seat item of a CSV seating chart
 */
public class CSVSeat extends CSVItem {	
	/*** Attributes ***/
	private String section;
	private String seat;
	private String seatRow;
	
	/**
	 * Set by CSVModel.draw; must be non-null before a selected seat is drawn.
	 */
	public CSVModel parent;
	
	private boolean selected;
	
	public CSVSeat(String sectionCode, String row, String seat){
		this.section = sectionCode;
		this.seat = seat;
		this.seatRow = row;		
	}
	
	public CSVSeat (String csv){
		// For example "A:3:12" gives section A, row 3, seat 12; split drops trailing empty tokens,
		// so "A:3:" leaves seat null and that seat never equals another.
		String[] tokens = csv.split(":");
		if (tokens.length > 0){
			setSection(tokens[0]);
			if (tokens.length > 1){
				setSeatRow(tokens[1]);
				if (tokens.length >2){
					setSeat (tokens[2] == null ? "" : tokens[2]);
				}
			}
		} 
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getSeat() {
		return seat;
	}
	
	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getSeatRow() {
		return seatRow;
	}

	public void setSeatRow(String seatRow) {
		this.seatRow = seatRow;
	}
	
	@Override
	public boolean isValid() {
		return true;
	}
	/*** Public methods ***/
	
	/**
	 * Draws the seat rectangle in the specified paint and, when selected,
	 * the current highlight bitmap over it
	 */
	public void draw(Paint paint, Canvas canvas){
		// Nothing is drawn until setRect has given the seat a rectangle.
		if (mRect != null){
			canvas.drawRect(mRect, paint);
			if (selected){
				Bitmap bitmap = parent.getHighlitedBitmap();
				if (bitmap != null){
					canvas.drawBitmap(bitmap, null, mRect, paint);
				}
			}
		}
	}
	
	public void setSelected (boolean value){
		selected = value;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result =false;
		// Exact class check, so subclasses never compare equal to a seat.
		if (obj != null && obj.getClass() == CSVSeat.class){
			CSVSeat csvSeat = (CSVSeat)obj;
			if (this.section != null && this.section.equals(csvSeat.getSection())){
				if (this.seatRow != null && this.seatRow.equals( csvSeat.getSeatRow())){
					result = this.seat != null && seat.equals( csvSeat.getSeat());
				}
			}
		}
		
		return result;
	}


}
