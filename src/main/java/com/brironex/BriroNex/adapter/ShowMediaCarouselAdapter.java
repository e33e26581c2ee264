/*
 * Builds the pages of a vertical parallax carousel from a list of Media, one MediaPage fragment
 * per item. createItem puts the item's image URL and the current vertical scroll into the page's
 * arguments. The page loads the image when its view is created, applies that scroll at once, and
 * then follows later scroll values through onPageVerticalParallax. The fragment manager and the
 * list go to the base class, which holds the items as mItems.
 */
package com.brironex.BriroNex.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.data.media.Media;
import com.brironex.ui.view.WebImageView;
import com.brironex.ui.view.carousel.VerticalParallaxCarouselAdapter;

import java.util.ArrayList;

/** The show page's image carousel: one full-bleed image a page, moving at half the page scroll. */
public class ShowMediaCarouselAdapter extends VerticalParallaxCarouselAdapter<Media> {

    public ShowMediaCarouselAdapter(FragmentManager fragmentManager, ArrayList<Media> medias, int showId, AnalyticsFields.Source source) {
        super(fragmentManager, medias);
    }

    @Override
    protected MultiParallaxPage createItem(int position, int verticalScroll) {
        // Called for each page the base class needs; position indexes mItems directly.
        return MediaPage.newInstance(mItems.get(position).getImageUrl(), verticalScroll);
    }

    public static class MediaPage extends MultiParallaxPage {
        private WebImageView mImageView;

        /**
         * The values travel in the arguments bundle, so a page that the fragment manager recreates
         * still has them.
         */
        static MediaPage newInstance(String imageUrl, int verticalScroll) {
            MediaPage page = new MediaPage();
            Bundle args = new Bundle();
            args.putString("imageUrl", imageUrl);
            args.putInt("verticalScroll", verticalScroll);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mImageView = new WebImageView(inflater.getContext());
            String imageUrl = requireArguments().getString("imageUrl");
            if (imageUrl != null) {
                mImageView.setImageURI(Uri.parse(imageUrl));
            }
            // Applies the starting scroll. This runs after mImageView is set, so the null check in
            // onPageVerticalParallax lets it through.
            onPageVerticalParallax(requireArguments().getInt("verticalScroll"));
            return mImageView;
        }

        @Override
        public void onPageVerticalParallax(int verticalScroll) {
            // Scroll values that arrive before onCreateView has made the image view are dropped.
            if (mImageView != null) {
                // Integer division halves the scroll, so a scroll of 101 moves the image by 50
                // pixels.
                mImageView.setTranslationY(verticalScroll / 2);
            }
        }

        @Override
        public void onPageHorizontalParallax(float progress, int totalOffset) {
        }
    }
}
