package com.brironex.seatingchart.model.csv;

import android.graphics.Rect;

/**
 * Base item class. Line from CSV file is converted to CSVItem inheritor
 */
public class CSVItem {
	public Rect mRect;
	
	public void setRect (int x, int y,int size, int rowsCount){
		// Seats take one unit square; rowsCount is ignored here and used only by subclasses.
		mRect = new Rect (x,y,x+size,y+size);
	}
	
	public static CSVItem getEmptyItem(){
		return new CSVItem();
	}
	
	public boolean isValid(){
		return false;
	}	
	
	 /**
     * Factory method to convert raw cell value to concrete CSVItem potential candidate
     */
	public static CSVItem getSCItem(String arg){
		CSVItem token = new CSVItem();
		
		// Null or one-character tokens, including empty cells, stay plain items that are never
		// laid out.
		if (arg != null && arg.length() >1){
			// The first character selects the type; any other character yields a seat.
			CSVType type = CSVType.getSCType(arg.substring(0,1));
			switch (type){
				case NON_TEXT:
					token= new CSVSeat(arg);
					break;
				case TEXT_ALL:
				case TEXT_ONE:
				case TEXT_DYNAMIC:
				case TEXT_STAGE:
				case TEXT_JSON:
					token = CSVText.getText(arg,type);
					break;
			}
		}
		return token;
	}
}
