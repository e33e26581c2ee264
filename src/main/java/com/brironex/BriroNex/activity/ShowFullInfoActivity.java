/*
 * Builds a detail screen for one show, located by the "showId" intent extra, by stacking sections
 * into the base activity's container. updateViews first lets the base class run, then closes the
 * screen if the id is missing or ShowsManager has no such show. Otherwise it adds, in a fixed
 * order, running time, start and closing dates, an about block, age guidance, critic reviews and
 * awards. The same extra decides which show notifications the screen ignores.
 */
package com.brironex.BriroNex.activity;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.data.Award;
import com.brironex.data.CriticReview;
import com.brironex.data.NotificationMessage;
import com.brironex.data.Show;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class ShowFullInfoActivity extends InfoActivityBase {

    private Show mShow;

    @Override
    public float getTextSize() {
        return 14;
    }

    @Override
    public void updateViews() {
        super.updateViews();

        // -1 is the sentinel for "no extra", so a screen launched without a show id closes instead
        // of rendering.
        int showId = getIntent().getIntExtra("showId", -1);
        if (showId == -1) {
            finish();
            return;
        }
        mShow = ShowsManager.getInstance().getShow(showId, false);
        if (mShow == null) {
            finish();
            return;
        }

        setTitleText(mShow.getName());
        // Uses the device's localized long date style, with the zone set to the show's own zone so
        // dates read as local to the venue rather than to the phone.
        DateFormat df = android.text.format.DateFormat.getLongDateFormat(this);
        df.setTimeZone(mShow.getTimeZone());

        addSection(mShow.getRunningTime(), getString(R.string.show_full_info_running_time));
        addSection(mShow.getStartingDate() == null ? null : df.format(mShow.getStartingDate().getTime()),  getString(R.string.show_full_info_start_date));
        addSection(mShow.getClosingDate()  == null ? null : df.format(mShow.getClosingDate()  .getTime()),  getString(R.string.show_full_info_closing_date));
        addAboutSection();

        addSection(mShow.getAgeDescription(), getString(R.string.show_full_info_age));
        addReviewsSection();
        addAwardsSection();
    }

    private void addAboutSection() {
        String text = mShow.getAbout();
        if (text == null)
            return;

        addTitleView(getString(R.string.show_full_info_about, mShow.getName()), true);
        addMarkdownTextView(text, false);
    }

    private void addReviewsSection() {
        ArrayList<CriticReview> reviews = mShow.getReviews();
        if (reviews == null || reviews.size() == 0)
            return;

        // The title's second argument is true only when earlier sections already added views, so a
        // reviews block that comes first on the screen is treated differently from one that
        // follows others.
        addTitleView(R.string.show_full_info_reviews, mContainer.getChildCount() > 0);

        for (int i = 0; i < reviews.size(); i++) {
            CriticReview review = reviews.get(i);

            // The last flag is true only from the second review on, so the first quote is set
            // apart from the rest.
            addTextView("\"" + review.getQuote() + "\"", false, i > 0);
            addTextView(review.getPublication(), true, false);
        }
    }

    private void addAwardsSection() {
        ArrayList<Award> awards = mShow.getAwards();
        if (awards == null || awards.size() == 0)
            return;

        addTitleView(R.string.show_full_info_awards, mContainer.getChildCount() > 0);

        for (int i = 0; i < awards.size(); i++) {
            Award award = awards.get(i);
            List<String> categories = award.getCategories();

            boolean hasCategories = categories != null && categories.size() > 0;
            if (hasCategories) {
                // Joins categories with ", ", e.g. ["Best Musical", "Best Score"] becomes "Best
                // Musical, Best Score".
                StringBuilder builder = new StringBuilder(categories.get(0));
                for (int j = 1; j < categories.size(); j++) {
                    builder.append(", ");
                    builder.append(categories.get(j));
                }
                addTextView(builder.toString(), false, i > 0);
            }
            // From the second award on, exactly one line per award gets the flag: the category
            // line when there is one, otherwise the award name.
            addTextView(award.getName(), true, !hasCategories && i > 0);
        }
    }

    @Override
    public boolean shouldIgnoreNotificationAction(NotificationMessage notification) {
        boolean isShowNotification = notification.getType() == NotificationMessage.NotificationType.SHOW;
        // True only for SHOW notifications about the show on screen; with no extra the comparison
        // is against -1.
        return isShowNotification && notification.getShowId() == getIntent().getIntExtra("showId", -1);
    }
}
