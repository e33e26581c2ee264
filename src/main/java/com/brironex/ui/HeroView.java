/*
 * Inflates view_hero into itself and fills the tile in one of two ways. showLoading blanks it, or
 * setHero fills it from a HeroDisplay. stopLoading only hides the spinner and restores nothing
 * that showLoading cleared. Bookmark state is kept in two flags that callers read through
 * isAnimating and isAnimationSelected.
 */
package com.brironex.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.filter.HeroDisplay;
import com.brironex.data.hero.display.ActionBase;
import com.brironex.ui.view.LoadingView;
import com.brironex.ui.view.WebImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * One hero tile of a heroes list: image, title, action line, badge and a bookmark button that
 * pulses before it shows as selected.
 */
public class HeroView extends FrameLayout {
    private final WebImageView mImage;
    private final TextView mTitle;
    private final TextView mAction;
    private final TextView mBadge;
    private final ImageView mBookmarkButton;
    private final LoadingView mLoadingView;
    /**
     * True from startAnimation until the shrink half of the pulse finishes.
     */
    private boolean mAnimating = false;
    /**
     * Tracks the icon last chosen by updateBookmarkButton; isAnimationSelected reports it.
     */
    private boolean mBookmarkSelected = false;

    public HeroView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.view_hero, this);
        mImage = findViewById(R.id.hero_image);
        mTitle = findViewById(R.id.title);
        mAction = findViewById(R.id.action_text);
        mBadge = findViewById(R.id.badge);
        mBookmarkButton = findViewById(R.id.bookmark_button);
        mLoadingView = findViewById(R.id.hero_loading_view);
    }

    public void showLoading() {
        mLoadingView.setVisibility(VISIBLE);
        // The cast selects the String overload of setImageURI for a null argument.
        mImage.setImageURI((String) null);
        mTitle.setText(null);
        mAction.setText(null);
        mBadge.setVisibility(GONE);
        mBookmarkButton.setVisibility(GONE);
    }

    public void stopLoading() {
        mLoadingView.setVisibility(GONE);
    }

    public void setHero(HeroDisplay heroDisplay, Function0<Unit> onClick, Function0<Unit> onBookmarkClick) {
        mImage.setImageURI(heroDisplay.getImageUrl());
        mImage.setAlpha(heroDisplay.isGrayOutImage() ? 0.5f : 1f);
        mTitle.setText(heroDisplay.getTitle());
        ActionBase action = heroDisplay.getAction();
        mAction.setText(action == null ? null : (action.getTitle() + " " + action.getSubtitle()).trim());
        // Badge precedence runs promo label first, then the first badge's text, and the save label
        // only when the badge list is empty; e.g. no promo and badges [X, Y] shows X's text.
        String badge = heroDisplay.getPromoLabel() != null ? heroDisplay.getPromoLabel()
                : heroDisplay.getBadges().isEmpty() ? heroDisplay.getSaveLabelText() : heroDisplay.getBadges().get(0).getText();
        mBadge.setText(badge);
        // Only a null badge hides the view; an empty string keeps it visible.
        mBadge.setVisibility(badge == null ? GONE : VISIBLE);
        mBookmarkButton.setVisibility(heroDisplay.isBookmarkingEnabled() ? VISIBLE : GONE);
        // Both listeners are replaced on each setHero, so a reused view calls only the latest
        // hero's callbacks.
        setOnClickListener(v -> onClick.invoke());
        mBookmarkButton.setOnClickListener(v -> onBookmarkClick.invoke());
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public boolean isAnimationSelected() {
        return mBookmarkSelected;
    }

    /** Pulses the bookmark button, then shows it selected. */
    public void startAnimation() {
        mAnimating = true;
        // The button grows to 1.3x over 150 ms, then a nested animation brings it back to 1x over
        // another 150 ms. Only after both halves does mAnimating clear and the selected icon
        // appear, about 300 ms after the start.
        mBookmarkButton.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150).withEndAction(() ->
                mBookmarkButton.animate().scaleX(1f).scaleY(1f).setDuration(150).withEndAction(() -> {
                    mAnimating = false;
                    updateBookmarkButton(true);
                }));
    }

    /**
     * Records the selection and swaps the drawable at once, without animating; startAnimation ends
     * by calling this with true.
     */
    public void updateBookmarkButton(boolean isSelected) {
        mBookmarkSelected = isSelected;
        mBookmarkButton.setImageResource(isSelected ? R.drawable.ic_bookmark_selected_white : R.drawable.ic_bookmark_white_unselected);
    }
}
