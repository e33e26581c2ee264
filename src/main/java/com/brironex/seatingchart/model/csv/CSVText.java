/*
 * Represents a text cell: getText parses the raw value by type into a label, a size in grid cells,
 * a font scale and colors. CSVModel reserves rows from getAdditionalRows, setRect turns cell sizes
 * into pixel bounds and a font size, and draw fills any background, then centers the label.
 */
package com.brironex.seatingchart.model.csv;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brironex.data.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  CSV item which is to be rendered as text
 */
public class CSVText extends CSVItem {	
	/*** Attributes ***/
	private int height = 1;
	/**
	 * Span in grid columns, clamped to the column count in setRect; Integer.MAX_VALUE spans the
	 * whole row.
	 */
	private int width = 1;
	private String value = "";
	
	private int textColor = Color.parseColor("#303038");
	private int bgColor;
	
	/**
	 * Font scale relative to the grid unit; setRect multiplies it into fontSize, the pixel size
	 * used by draw.
	 */
	private float textSize;
	private float fontSize;
	
	private int textX;
	private int textY;	
	
	
	/*** Setters and getters ***/
	public void setType(CSVType type){
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
	
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
	
	 /*** Public methods ***/
	/**
	 * Factory method that builds a text item from a raw cell value of the given type.
	 */
	public static CSVText getText (String text,CSVType type){
		CSVText result = new CSVText();
		
		result.setType(type);
		
		switch (type){
			// For example "%Orchestra" becomes a two-row label spanning the whole width.
			case TEXT_ALL :
				result.setWidth(Integer.MAX_VALUE);
				result.setHeight(2);
				result.setValue(text.substring(1));	
				result.setTextSize(1.4f);			
				break;
			case TEXT_DYNAMIC:
				// For example "/4/Box A" splits into "", "4" and "Box A": width 4 cells, value
				// "Box A"; a non-numeric width falls back to 1.
				String[] tokens = text.split("/");
				
				if (tokens.length > 1){
					String widthToken = tokens[1];
					try{
						result.setWidth(Integer.parseInt(widthToken));
					} catch(NumberFormatException e){
						result.setWidth(1);
					}
				}
				
				if (tokens.length > 2){
					result.setValue(tokens[2]);					
				}	
				
				result.setTextSize(0.8f);
			
				break;
			case TEXT_ONE:				
				result.setValue(text.substring(1));
				result.setTextSize(0.6f);
				break;
			case TEXT_STAGE:
				result.setBgColor(Color.parseColor("#BD0D07"));
				result.setTextColor(Color.WHITE);
				result.setHeight(3);
				result.setWidth(Integer.MAX_VALUE);
				result.setValue(text.substring(1));	
				result.setTextSize(1.6f);	
				break;
			case TEXT_JSON:
				// Cells cannot hold commas, colons or quotes, so JSON is written with ';', '=' and
				// '<' '>' instead: {<Text>=<Box>;<Width>=2} becomes {"Text":"Box","Width":2}. If
				// parsing fails the defaults stay: one cell, empty text.
				String normalized = text.replaceAll(";", ",");
				normalized = normalized.replaceAll("=", ":");
				normalized = normalized.replaceAll("<", "\"");
				normalized = normalized.replaceAll(">", "\"");
				
				JSONObject object = null;
				try {
					object = new JSONObject(normalized);
				} catch (JSONException e) {
				}
				
				if (object != null){
					result.setValue(JsonUtils.optString(object, "Text", ""));

					result.setWidth(JsonUtils.optInt(object, "Width", 0));
					result.setHeight(JsonUtils.optInt(object, "Height", 0));
					result.setTextSize((float) object.optDouble("TextSize", 0));					
					
					result.setBgColor(optColor(object,"BGColor"));
					result.setTextColor(optColor(object,"TextColor"));
				}
				
				break;
		}
		
		return result;
	}
	
	private static int optColor(JSONObject object, String name){
		int value = 0; 
		JSONObject color = object == null ? null : object.optJSONObject(name);
		if (color != null){
			int r = JsonUtils.optInt(color,  "R", 0);
			int g = JsonUtils.optInt(color,  "G", 0);
			int b = JsonUtils.optInt(color,  "B", 0);
			// Alpha defaults to 0, so a color object without A is fully transparent.
			int a = JsonUtils.optInt(color,  "A", 0);
			
			value = Color.argb(a, r,g,b);
		}
		
		return value;
	}
	
	public void draw(Paint paint, Canvas canvas){
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(fontSize);
		
		if (bgColor != 0){
			paint.setColor(bgColor);
			canvas.drawRect(mRect, paint);
		}
		
		paint.setColor(textColor);
		// Ascent is negative, so subtracting half of descent plus ascent puts the text's vertical
		// middle at textY.
		float yBaseline = textY - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(value, textX ,yBaseline , paint);		
	}

	public int getAdditionalRows() {
		// Height 3 gives 2 extra rows; heights 0 and 1 give none.
		return Math.max(1, getHeight()) -1;
	}
	

	@Override
	public boolean isValid() {
		return true;
	}
	
	/**
	 * Prepares draw info (bounds, text position and font size) for this item.
	 */
	@Override
	public void setRect(int x, int y, int size, int rowsCount) {
		// With unit 30, 10 columns, width 4 and height 1: the rect spans x to x+120 and y to y+30,
		// text is centered at (x+60, y+15), and a 0.8 scale gives font size 24.
		mRect = new Rect(x, y, x + Math.min(width, rowsCount) * size, y+ height * size);
		textX = x + (Math.min(width, rowsCount) * size)/2;
		textY = y + height * size / 2;		
		
		fontSize = textSize * size;
	}

}
