/*
 * Vertical list of question and answer pairs built in code. Each pair becomes two FontTextViews, a
 * bold question and a regular answer in the caller's colour, with fixed sp sizes and a shared
 * margin.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.brironex.BriroNex.extensions.IntExtensionsKt;
import com.brironex.ui.Color;
import com.brironex.ui.utils.FontUtils;

import java.util.List;

public class HPHowItWorksView extends LinearLayout {

    /**
     * Computed once at class load as 15 converted by getPx; used for the side margins, each
     * question's top margin and the last answer's bottom margin.
     */
    private static int MARGIN = IntExtensionsKt.getPx(15);
    private static float QUESTION_TEXT_SIZE = 18;
    private static float ANSWER_TEXT_SIZE = 14;

    public HPHowItWorksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Views are appended and existing children are kept, so each call adds another full set; an
     * empty list adds nothing.
     */
    public void setQuestionAnswerPairs(List<Pair<String, String>> pairs, int answerColor) {
        for (int i = 0; i < pairs.size(); i++) {
            // Only the final answer gets a bottom margin: with three pairs only i = 2 qualifies,
            // and the spacing between pairs comes from each question's top margin.
            boolean addBottomMargin = (i == pairs.size() - 1);
            addQuestionAnswerPairView(pairs.get(i), addBottomMargin, answerColor);
        }
    }

    private void addQuestionAnswerPairView(Pair<String, String> pair, boolean addBottomMargin, int answerColor) {
        // The Context-only constructor reads no attributes, so font, colour and size are all set
        // explicitly here.
        FontTextView questionTextView = new FontTextView(getContext());
        questionTextView.setFont(FontUtils.Font.HKGrotesk_Bold);
        questionTextView.setTextColor(Color.getGrey6());
        questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, QUESTION_TEXT_SIZE);
        LayoutParams questionLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        questionLayoutParams.topMargin = MARGIN;
        questionLayoutParams.leftMargin = MARGIN;
        questionLayoutParams.rightMargin = MARGIN;
        questionTextView.setText(pair.first);
        addView(questionTextView, questionLayoutParams);

        FontTextView answerTextView = new FontTextView(getContext());
        answerTextView.setFont(FontUtils.Font.HKGrotesk_Regular);
        answerTextView.setTextColor(answerColor);
        answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ANSWER_TEXT_SIZE);
        LayoutParams answerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        answerLayoutParams.leftMargin = MARGIN;
        answerLayoutParams.rightMargin = MARGIN;
        if (addBottomMargin) {
            answerLayoutParams.bottomMargin = MARGIN;
        }
        answerTextView.setText(pair.second);
        addView(answerTextView, answerLayoutParams);
    }
}
