/*
 * A host screen implements this to act on taps in a heroes list. Each method reports one kind of
 * tap, with the data the host needs to respond to it.
 */
package com.brironex.BriroNex.interfaces;

import android.view.View;

import androidx.annotation.Nullable;

import com.brironex.BriroNex.analytics.SegmentAnalytics;
import com.brironex.data.contentful.AdUnit;
import com.brironex.data.hero.HeroBase;

/**
 * Taps on the items of a heroes list, handled by the screen that hosts it.
 */
public interface HeroesListListener {
    void onHeroClicked(HeroBase hero, View view, int adapterPosition, boolean dateIsDefault, SegmentAnalytics.Referrer referrer, @Nullable SegmentAnalytics.MediaUnit mediaUnit);

    void onHeroBookmarkClick(HeroBase hero, boolean adding);

    void onCollectionBookmarkClicked(String contentId, boolean adding);

    void onStaffPickWatchButtonClick(int showId);

    void onAdUnitModalClicked(AdUnit adUnit);

    /**
     * collectionUrl, the event label and category, and collectionSegmentIndex may each be null.
     * The container position is always a plain int.
     */
    void onCollectionClicked(@Nullable String collectionUrl, boolean showBackButtonInSecondaryToolbar, @Nullable String alEventLabel,
                             @Nullable String alEventCategory, int collectionContainerPosition, SegmentAnalytics.CollectionSource source,
                             @Nullable Integer collectionSegmentIndex);
}
