/*
 * Maps a cell's first character to its item kind; getSCType returns the constant whose symbol
 * matches, or NON_TEXT, which makes the cell a seat.
 */
package com.brironex.seatingchart.model.csv;

public enum CSVType {
	NON_TEXT (""),
	TEXT_ONE ("^"),
	TEXT_DYNAMIC ("/"),
	TEXT_JSON ("{"),
	TEXT_ALL ("%"),
	TEXT_STAGE("!");

	private String val;
	
	private CSVType (String val){
		this.val = val;
	}
	
	public String getVal(){
		return val;
	}
	
	public static CSVType getSCType (String val) {
		CSVType result = NON_TEXT;
		
		for (CSVType current : CSVType.values()){
			if (current.getVal().equals(val)){
				result = current;
				break;
			}
		}
		
		return result;
	}
}
