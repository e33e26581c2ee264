/*
 * Scans an SVG document with a pull parser and builds a map from seat id to an SVGBlock holding
 * that seat's rectangle, fill and id. parse sets the parser up and hands it to parseSeats, which
 * visits every start tag, copies its attributes and passes them to addSeat. addSeat takes the
 * rectangle from a path's tt_rect attribute or from a rect's x, y, width and height, and parseRect
 * turns the four strings into a RectF. Results collect in the seats field, which is replaced on
 * each parse.
 */
package com.brironex.seatingchart.model.svg;

import android.graphics.RectF;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TTSVGParser {

    /**
     * Rebuilt by each parseSeats call, so an instance keeps only the last document's seats.
     */
    private Map<String, SVGBlock> seats;

    public Map<String, SVGBlock> parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, attribute names are matched exactly as written,
            // prefix included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            parser.nextTag();
            return parseSeats(parser);
        } finally {
            in.close();
        }
    }

    private Map<String, SVGBlock> parseSeats(XmlPullParser parser) throws XmlPullParserException, IOException {
        seats = new HashMap<>();
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                Map<String, String> attributes = new HashMap<>();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                String tagName = parser.getName();
                addSeat(tagName, attributes);
            }
            parser.next();
        }
        return seats;
    }

    private void addSeat(String tagName, Map<String, String> attributes) {
        String seatId = attributes.get("seat");
        if (seatId != null && !seatId.isEmpty()) {
            // If the rect is a path, it will contain all of the path data and some tt specific data.
            RectF seatRect = null;
            if (tagName.equalsIgnoreCase("path")) {
                String rectString = attributes.get("tt_rect");
                if (rectString != null && !rectString.isEmpty()) {
                    String[] coordsStrings = rectString.split(",");
                    // Needs at least four comma-separated parts in x,y,width,height order; any
                    // extra parts are ignored.
                    if (coordsStrings.length > 3) {
                        seatRect = parseRect(coordsStrings[0], coordsStrings[1], coordsStrings[2], coordsStrings[3]);
                    }
                }
            } else {
                // If the rect is a rect, set x, y, width, and height values directly from attributes.
                seatRect = parseRect(attributes.get("x"), attributes.get("y"), attributes.get("width"), attributes.get("height"));
            }

            String fill = attributes.get("fill");
            if (seatRect != null) {
                SVGBlock svgBlock = new SVGBlock(seatRect, fill, seatId);
                // A later element with the same seat id replaces the earlier one.
                seats.put(seatId, svgBlock);
            }
        }
    }

    private RectF parseRect(String x, String y, String width, String height) {
        Float xCoord = null, yCoord = null, widthVal = null, heightVal = null;
        try {
            xCoord = Float.valueOf(x);
            yCoord = Float.valueOf(y);
            widthVal = Float.valueOf(width);
            heightVal = Float.valueOf(height);
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }
        if (xCoord != null && yCoord != null && widthVal != null && heightVal != null) {
            // Width and height become right and bottom edges: x=10, y=20, width=30, height=40
            // gives left 10, top 20, right 40, bottom 60.
            return new RectF(xCoord, yCoord, xCoord + widthVal, yCoord + heightVal);
        }
        return null;
    }
}
