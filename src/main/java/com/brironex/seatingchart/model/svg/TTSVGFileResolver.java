/*
 * Supplies typefaces to AndroidSVG when it draws text: a family that matches a bundled app font is
 * loaded from FontUtils, and anything else falls back to the library's own lookup.
 */
package com.brironex.seatingchart.model.svg;

import android.content.Context;
import android.graphics.Typeface;

import com.caverock.androidsvg.SVGExternalFileResolver;
import com.brironex.ui.utils.FontUtils;

public class TTSVGFileResolver extends SVGExternalFileResolver {
    private Context context;

    public TTSVGFileResolver(Context context) {
        this.context = context;
    }

    @Override
    public Typeface resolveFont(String fontFamily, int fontWeight, String fontStyle) {
        // The family gets ".otf" appended, so family "Foo" is looked up as the font named
        // "Foo.otf".
        FontUtils.Font briroNexFont = FontUtils.Font.fromName(fontFamily + ".otf");
        if (briroNexFont != null) {
            return FontUtils.getTypeface(context, briroNexFont);
        }
        return super.resolveFont(fontFamily, fontWeight, fontStyle);
    }
}
