/*
 * Base for full-screen information pages. onCreate inflates a layout with a title, a container and
 * a progress view, wires the close button to finish(), and then calls updateViews, which
 * subclasses override to fill the container. The add helpers append views to the container in call
 * order, styled by createTextView with the text size each subclass returns from getTextSize.
 * Progress is toggled between VISIBLE and GONE.
 */
package com.brironex.BriroNex.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.brironex.BriroNex.R;

import io.noties.markwon.Markwon;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;

public abstract class InfoActivityBase extends ActivityBase {
    public TextView mTitle;
    public LinearLayout mContainer;
    public View mProgressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        mTitle = findViewById(R.id.title);
        mContainer = findViewById(R.id.container);
        mProgressView = findViewById(R.id.progress);

        View closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(v -> finish());

        // This runs only after the three views are looked up, so overrides of updateViews can use
        // them.
        updateViews();
    }

    public void updateViews() {
        // The base version only clears the container, so repeated calls rebuild the page from
        // nothing.
        mContainer.removeAllViews();
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void addSection(CharSequence bodyText, CharSequence titleText) {
        if (bodyText != null && bodyText.length() != 0) {
            // Only sections after the first get a top margin. On the first call the container has
            // 0 children, so the title sits flush; the next call sees 2 children and adds the
            // margin. A null or empty body adds nothing, not even the title.
            boolean hasTopMargin = mContainer.getChildCount() > 0;
            addTitleView(titleText, hasTopMargin);
            addTextView(bodyText, false, false);
        }
    }

    public void addNumberedList(CharSequence... entries) {
        LinearLayout list = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.margin8);
        list.setLayoutParams(layoutParams);
        list.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < entries.length; i++) {
            // Labels count from 1, so entries a and b get "1." and "2.". Each row puts the label,
            // padded right by margin8, beside its entry text.
            String position = String.valueOf(i + 1) + ".";

            LinearLayout listItem = new LinearLayout(this);
            listItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.setOrientation(LinearLayout.HORIZONTAL);

            TextView positionView = createTextView(R.font.body_text_regular, Typeface.NORMAL, false);
            positionView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.margin8), 0);
            positionView.setText(position);

            TextView textView = createTextView(R.font.body_text_regular, Typeface.NORMAL, false);
            textView.setText(entries[i]);

            listItem.addView(positionView);
            listItem.addView(textView);

            list.addView(listItem);
        }

        // The list as a whole is inset by margin8 on the left; with no entries an empty layout is
        // still added.
        mContainer.addView(list);
    }

    public void addTitleView(CharSequence text, boolean hasTopMargin) {
        TextView view = createTextView(R.font.body_text_bold, Typeface.NORMAL, hasTopMargin);
        view.setText(text);
        mContainer.addView(view);
    }

    public void addTitleView(int textRes, boolean hasTopMargin) {
        addTitleView(getString(textRes), hasTopMargin);
    }

    /**
     * A thin grey line across the container.
     */
    public void addDivider(boolean hasTopMargin) {
        View divider = new View(this);
        // The height is one density-independent pixel truncated to whole pixels, but at least 1.
        // Density 2.75 gives 2 px, and density 0.75 casts to 0 and is raised to 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) getResources().getDisplayMetrics().density));
        if (hasTopMargin) {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.show_full_info_section_margin);
        }
        divider.setLayoutParams(params);
        divider.setBackgroundColor(ContextCompat.getColor(this, R.color.grey_1));
        mContainer.addView(divider);
    }

    public void addTextView(CharSequence text, boolean isItalicized, boolean hasTopMargin) {
        int fontStyle = isItalicized ? Typeface.ITALIC : Typeface.NORMAL;
        TextView view = createTextView(R.font.body_text_regular, fontStyle, hasTopMargin);
        view.setText(text);
        mContainer.addView(view);
    }

    public void addMarkdownTextView(String text, boolean hasTopMargin) {
        TextView view = createTextView(R.font.body_text_regular, Typeface.NORMAL, hasTopMargin);

        // SoftBreakAddsNewLinePlugin makes single line breaks in the markdown render as new lines;
        // a new Markwon instance is built on each call.
        final Markwon markwon = Markwon.builder(this)
                .usePlugin(SoftBreakAddsNewLinePlugin.create())
                .build();
        markwon.setMarkdown(view, text);

        mContainer.addView(view);
    }

    public TextView createTextView(int fontId, int fontStyle, boolean hasTopMargin) {
        TextView view = new TextView(this);
        view.setTextColor(ContextCompat.getColor(this, R.color.kondo_primary_text));
        // The size is in sp, taken from the subclass's getTextSize.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSize());
        view.setTypeface(ResourcesCompat.getFont(this, fontId), fontStyle);

        // Without a top margin no layout params are set here, so the container applies its
        // defaults when the view is added.
        if (hasTopMargin) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.show_full_info_section_margin);
            view.setLayoutParams(params);
        }

        return view;
    }

    @Override
    public void showProgress() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressView.setVisibility(View.GONE);
    }

    public abstract float getTextSize();
}
