// Stand-in for CircularReveal's RevealFrameLayout (io.codetail, not served): the platform draws
// circular reveals itself, so this is a plain FrameLayout.
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {
    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
