/*
 * Shows a help screen about rush in one of two layouts, chosen by a type carried in the launching
 * intent. newIntent packs the type and two phrases into extras; onCreate reads them back into
 * fields and then calls updateViews, which hands off to the learn-more or error builder and sets
 * the title. Both builders fill the screen through base-class helpers, putting the phrases into
 * formatted string resources.
 */
package com.brironex.BriroNex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.extensions.StringExtensionsKt;

import java.util.Locale;

public class RushInfoActivity extends InfoActivityBase {

    /**
     * Selects which set of sections updateViews builds.
     */
    public enum Type {LEARN_MORE, ERROR};

    public Type mType;
    public String mRushPhrase;
    public String mRushTicketsPhrase;

    /**
     * The extra keys here must match the ones read in onCreate; Type is an enum, so it travels as
     * a Serializable extra.
     */
    public static Intent newIntent(Context context, Type type, String rushPhrase, String rushTicketsPhrase, AnalyticsFields.RushLearnMoreSource source) {
        Intent intent = new Intent(context, RushInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("rush_phrase", rushPhrase);
        intent.putExtra("rush_tickets_phrase", rushTicketsPhrase);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the extra is missing or of another type, mType stays null, and updateViews then adds
        // no sections and sets no title.
        if (getIntent().hasExtra("type")) {
            Object object = getIntent().getSerializableExtra("type");
            if (object instanceof Type) {
                mType = (Type) object;
            }
        }
        mRushPhrase = getIntent().getStringExtra("rush_phrase");
        mRushTicketsPhrase = getIntent().getStringExtra("rush_tickets_phrase");

        // Runs only after the fields are filled, since both builders format strings from them.
        updateViews();
    }

    @Override
    public void updateViews() {
        super.updateViews();

        if (mType == null) {
            return;
        }

        switch (mType) {
            case LEARN_MORE: {
                configureLearnMoreView();
                break;
            }
            case ERROR: {
                configureErrorView();
                break;
            }
        }

        setTitleText(getString(R.string.cross_app_learn_more));
    }

    public final void configureLearnMoreView() {
        // Only the tickets phrase is title-cased, using the device's default locale; mRushPhrase
        // is inserted as passed.
        String ticketsPhrase = StringExtensionsKt.toTitleCase(mRushTicketsPhrase, Locale.getDefault());
        String question = getString(R.string.rush_info_what_is_rush_question, ticketsPhrase);
        String answer = getString(R.string.rush_info_what_is_rush_answer, ticketsPhrase);
        // addSection takes the answer first and the question second.
        addSection(answer, question);

        question = getString(R.string.rush_info_how_to_get_question, ticketsPhrase);
        addTitleView(question, true);

        String bullet1 = getString(R.string.rush_info_how_to_get_1, mRushPhrase);
        String bullet2 = getString(R.string.rush_info_how_to_get_2, mRushPhrase);
        String bullet3 = getString(R.string.rush_info_how_to_get_3);
        // Only the first two steps take the rush phrase; the third string has no argument.
        addNumberedList(bullet1, bullet2, bullet3);
    }

    public final void configureErrorView() {
        String question = getString(R.string.rush_error_question_1, mRushPhrase);
        String answer = getString(R.string.rush_error_answer_1, mRushPhrase);
        addSection(answer, question);

        question = getString(R.string.rush_error_question_2);
        answer = getString(R.string.rush_error_answer_2, mRushTicketsPhrase);
        addSection(answer, question);
    }

    @Override
    public float getTextSize() {
        // Overrides the base text size with a fixed value.
        return 18;
    }
}
