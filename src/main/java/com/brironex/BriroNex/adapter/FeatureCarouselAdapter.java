/*
 * Supplies the pages of a vertical-parallax carousel of featured slides, each built as a
 * FeatureCarouselPage fragment from one slide. The adapter passes each page its slide data,
 * whether to use the web or mobile image URL, the current vertical scroll, its position and an
 * extra text margin, all through the fragment's arguments bundle. A page inflates its layout,
 * fills the image, title and subtitle, and opens the slide's href through the host activity when
 * tapped. Vertical scroll and horizontal paging both go through setOffsetsAndAlpha, which moves
 * the image and text and fades the text. A static fragment height, shared by all pages and learned
 * from the first laid-out view, scales the vertical fade.
 */
package com.brironex.BriroNex.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.constants.AnalyticsFields.Source;
import com.brironex.BriroNex.interfaces.OnHrefClickListener;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.utils.MathUtils;
import com.brironex.data.FeaturedCarouselSlide;
import com.brironex.ui.view.WebImageView;
import com.brironex.ui.view.carousel.VerticalParallaxCarouselAdapter;

import java.util.ArrayList;

public class FeatureCarouselAdapter extends VerticalParallaxCarouselAdapter<FeaturedCarouselSlide>  {
    private boolean mUseWebImageUrl = false;
    private int mInitialTextTopMargin = 0;

    public FeatureCarouselAdapter(FragmentManager fragmentManager, ArrayList<FeaturedCarouselSlide> items, boolean useWebImageUrl, int initialTextTopMargin) {
        super(fragmentManager, items);
        mInitialTextTopMargin = initialTextTopMargin;
        mUseWebImageUrl = useWebImageUrl;
    }

    @Override
    protected MultiParallaxPage createItem(int position, int verticalScroll) {
        // The current vertical scroll is handed in so a newly created page starts at the same
        // parallax offset as pages already showing.
        return FeatureCarouselPage.newInstance(mItems.get(position), mUseWebImageUrl, verticalScroll, position, mInitialTextTopMargin);
    }

    public static class FeatureCarouselPage extends MultiParallaxPage {
        String mImageUrl =  "";
        String mTitle =  "";
        String mSubtitle =  "";
        String mHref =  "";

        private WebImageView mImageView;
        private View mSlideTextContainer;


        /**
         * Last vertical fade, kept so a horizontal fade multiplies with it instead of overwriting
         * it.
         */
        float mTextVerticalAlpha = 1f;
        int mVerticalScroll = 0;
        int mPosition = -1;

        private OnHrefClickListener mHrefClickListener;
        int mTextTopMargin = 0;

        /**
         * Static, so once one page has measured a nonzero height every later page reuses it; while
         * it is 0 the vertical fade stays at full opacity.
         */
        private static int sFragmentHeight = 0;   // not set initially; filled in once a page view has a height
        /**
         * Only values a Bundle can carry are stored, so the fragment can be recreated from its
         * arguments; the image URL is chosen here, so the page never needs to know which flag was
         * set.
         */
        static FeatureCarouselPage newInstance(FeaturedCarouselSlide carouselItem, boolean useWebImageUrl, int verticalScroll, int position, int textTopMargin) {
            FeatureCarouselPage instance = new FeatureCarouselPage();
            Bundle args = new Bundle();
            args.putInt("id", carouselItem.getId());
            args.putString("imageUrl", useWebImageUrl ? carouselItem.getWebImageUrl() : carouselItem.getMobileImageUrl());
            args.putString("title", carouselItem.getTitle());
            args.putString("subtitle", carouselItem.getSubtitle());
            args.putString("href", carouselItem.getHref());
            args.putInt("verticalScroll", verticalScroll);
            args.putInt("position", position);
            args.putInt("textTopMargin", textTopMargin);
            instance.setArguments(args);
            return instance;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                getArguments().getInt("id");
                mImageUrl = getArguments().getString("imageUrl");
                mTitle = getArguments().getString("title");
                mSubtitle = getArguments().getString("subtitle");
                mHref = getArguments().getString("href");
                mVerticalScroll = getArguments().getInt("verticalScroll");
                mPosition = getArguments().getInt("position");
                mTextTopMargin = getArguments().getInt("textTopMargin");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("verticalScroll", mVerticalScroll);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The listener is taken only from a host that implements it; otherwise taps on the
            // page do nothing.
            if (context instanceof OnHrefClickListener) {
                mHrefClickListener = (OnHrefClickListener) context;
            }
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_feature_carousel_slide, container, false);
            mImageView = view.findViewById(R.id.feature_carousel_slide_image);
            mSlideTextContainer = view.findViewById(R.id.feature_carousel_slide_text_container);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSlideTextContainer.getLayoutParams();
            // Adds to the margin set in the layout rather than replacing it.
            params.topMargin += mTextTopMargin;
            mSlideTextContainer.setLayoutParams(params);
            mImageView.setImageURI(Uri.parse(mImageUrl));
            ((TextView)view.findViewById(R.id.feature_carousel_slide_textview_title)).setText(mTitle);
            TextView subtitleTextView = (TextView)view.findViewById(R.id.feature_carousel_slide_textview_subtitle);
            // An empty subtitle is shown as-is, with no arrow.
            if (mSubtitle.isEmpty()) {
                subtitleTextView.setText(mSubtitle);
            } else {
                Drawable arrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_right_feature_carousel);
                if (arrowDrawable != null) {
                    arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
                    ImageSpan mifSpan = new ImageSpan(arrowDrawable, ImageSpan.ALIGN_BASELINE);
                    // Two spaces are appended and the image span covers only the last one, so the
                    // arrow replaces the second space and the first remains as a gap, e.g. "See
                    // more" becomes "See more " followed by the arrow.
                    String valueString = mSubtitle + "  ";
                    SpannableString spannableValueString = new SpannableString(valueString);
                    spannableValueString.setSpan(mifSpan, valueString.length() - 1, valueString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    subtitleTextView.setText(spannableValueString);
                } else {
                    subtitleTextView.setText(mSubtitle);
                }
            }

            // With the height already known the initial offsets and fade can be applied at once;
            // otherwise they wait until the view has been measured.
            if (sFragmentHeight != 0) {
                setOffsetsAndAlpha(true, mVerticalScroll, getVerticalAlpha(mVerticalScroll));
            } else {
                view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed on its first call so the offsets are applied once, not on every
                        // frame.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        int height = view.getHeight();
                        if (height != 0) {
                            sFragmentHeight = height;
                        }
                        setOffsetsAndAlpha(true, mVerticalScroll, getVerticalAlpha(mVerticalScroll));
                        return true;
                    }
                });
            }

            view.setOnClickListener((_view) -> {
                // Do nothing if no listener was supplied for individual feature carousel cards
                if (!TextUtils.isEmpty(mHref) && mHrefClickListener != null) {
                    mHrefClickListener.onHrefClick(mHref, AnalyticsFields.Source.CAROUSEL);
                    // SEGMENT: TRACK SELECT CAROUSEL ITEM
                    SegmentManager.getInstance().trackSelectCarouselItem(mTitle, mPosition, mHref);
                }
            });

            return view;
        }

        @Override
        public void onPageVerticalParallax(int verticalScroll) {
            setOffsetsAndAlpha(true, verticalScroll, getVerticalAlpha(verticalScroll));
        }

        @Override
        public void onPageHorizontalParallax(float progress, int totalOffset) {
            // Fades linearly with paging progress: progress 0 gives 1, ±0.25 gives 0.5, and ±0.5
            // or beyond gives 0 after clamping.
            setOffsetsAndAlpha(false, totalOffset, 1.0f - 2 * Math.abs(progress));
        }

        /**
         * Fades text from 1 at no scroll to 0 at half the fragment height, e.g. height 1000 and
         * scroll 250 give 0.5; also fills in the shared height late if the view is laid out by
         * now.
         */
        private float getVerticalAlpha(int verticalScroll) {
            if (sFragmentHeight == 0 && getView() != null) {
                int height = getView().getHeight();
                if (height != 0) {
                    sFragmentHeight = height;
                }
            }
            return sFragmentHeight != 0 ? 1f - ((2f * verticalScroll) / sFragmentHeight) : 1f;
        }

        public void setOffsetsAndAlpha(boolean isVertical, int verticalScroll, float alpha) {
            // Calls that arrive before onCreateView has run are ignored, since the views do not
            // exist yet.
            if (mSlideTextContainer == null) {
                return;
            }
            if (isVertical) {
                // The image moves at half the scroll (integer division) and the text moves the
                // opposite way at a third, which gives the parallax.
                mImageView.setTranslationY(verticalScroll / 2);
            }
            if (isVertical) {
                mSlideTextContainer.setTranslationY(-verticalScroll / 3);
            } else {
                // Horizontally only the text container moves, by the full offset passed in.
                mSlideTextContainer.setTranslationX(verticalScroll);
            }

            // Clamp alpha to [0, 1]
            alpha = MathUtils.clipValue(alpha, 0f, 1f);

            // Check whether to set alpha or vertical alpha
            if (isVertical) {
                mTextVerticalAlpha = alpha;
                mSlideTextContainer.setAlpha(alpha);
            } else {
                // Combines the paging fade with the stored vertical fade, e.g. 0.5 vertical and
                // 0.5 horizontal give 0.25.
                mSlideTextContainer.setAlpha(mTextVerticalAlpha * alpha);
            }
        }
    }
}
