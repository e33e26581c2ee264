/*
 * Extends the looping pager to report horizontal scroll progress to the two visible pages when
 * they are ParallaxPage fragments. Pages are looked up through the adapter's weak references, so
 * pages that are not created yet or have been collected are skipped.
 */
package com.brironex.ui.view.carousel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

public class ParallaxCarouselPager extends CarouselPager {
    public ParallaxCarouselPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        // Safe to cast because setAdapter rejects anything that is not a CarouselAdapter.
        CarouselAdapter adapter = (CarouselAdapter) getAdapter();

        Fragment left = adapter.getFragment(position);
        if (left != null && left instanceof ParallaxPage) {
            ((ParallaxPage) left).onPageHorizontalParallax(-positionOffset, -positionOffsetPixels);
        }

        // Example with a width of 1000 and an offset of 0.25 (250 px): the left page gets -0.25
        // and -250, and the right page gets 0.75 and 750.
        Fragment right = adapter.getFragment(position + 1);
        if (right != null && right instanceof ParallaxPage) {
            ((ParallaxPage) right).onPageHorizontalParallax(1.0f - positionOffset, getWidth() - positionOffsetPixels);
        }
    }

    public abstract static class ParallaxPage extends Fragment {
        public abstract void onPageHorizontalParallax(float width, int pixels);
    }
}
