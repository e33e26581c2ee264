package com.brironex.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brironex.BriroNex.extensions.CalendarExtensionsKt;
import com.brironex.ui.utils.CalendarUtils;
import com.brironex.ui.view.showdetails.ShowTicketsDayView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lays days out in a 7-column grid. Child order is fixed: 7 weekday headers first (when shown),
 * then one view per shown day. Measuring and layout both index children by that order.
 */
public class CalendarMonthView extends FrameLayout {
  public static CalendarDayViewSupplier sDefaultDayViewSupplier = new CalendarDayViewSupplier() {
    @Override
    public View getCalendarDayHeaderView(Context context, int dayOfWeek) {
      final String dayName = CalendarUtils.getDayShortString(dayOfWeek);

      final TextView tv = new TextView(context);
      tv.setGravity(Gravity.CENTER);
      tv.setText(dayName);

      return tv;
    }

    @Override
    public View getCalendarDayView(Context context, int calendarDay, int month, int year, int currentMonthDay) {
      final TextView dayText = new TextView(context);
      dayText.setText(String.valueOf(calendarDay));
      dayText.setPadding(10, 10, 10, 10);
      dayText.setGravity(Gravity.CENTER);

      return dayText;
    }
  };
  public int mMonth;
  public int mYear;
  public Calendar mStartDate;
  public boolean mShowDaysHeaders;
  public int mDayRowHeight;
  public enum Type {
    MONTH,
    WEEK,
  }
  public Type mType;

  /**
   * -1 until setRange runs.
   */
  public int mDaysToShow = -1;
  public int mFirstDayToShow = -1;
  public int mDaysInMonth;
  public int mFirstDayOfWeek;
  public int mFirstDayOfMonth;
  public int mRowsCount;
  public int mSpacing;
  public int mColWidth;

  public CalendarMonthView(Context context, boolean showDaysHeaders, Calendar date, int daysToDisplay, Locale locale, Type type, CalendarDayViewSupplier calendarDayViewSupplier) {
    this(context, showDaysHeaders, date.get(Calendar.MONTH), date.get(Calendar.YEAR), date.get(Calendar.DAY_OF_MONTH), daysToDisplay, locale, type, calendarDayViewSupplier);
  }

  public CalendarMonthView(Context context, boolean showDaysHeaders, int month, int year, int startHereForWeek, int daysToDisplay, Locale locale, Type type, CalendarDayViewSupplier calendarDayViewSupplier) {
    super(context);

    mShowDaysHeaders = showDaysHeaders;
    mMonth = month;
    mYear = year;
    mType = type;

    final Calendar startDate = Calendar.getInstance(locale);
    // month is the 0-based Calendar month and startHereForWeek is a day of that month.
    startDate.set(year, month, startHereForWeek);
    mDaysInMonth = startDate.getActualMaximum(Calendar.DAY_OF_MONTH);

    mStartDate = startDate;
    mFirstDayOfWeek = startDate.getFirstDayOfWeek();
    mFirstDayOfMonth = CalendarExtensionsKt.firstDayOfMonth(startDate, locale);

    setRange(startHereForWeek, daysToDisplay, calendarDayViewSupplier);
  }

  /**
   * Initialize the this calendar month view
   *
   * @param startDate     first day to show
   * @param daysToDisplay the amount of days to show from startDate
   * @param locale        locale to determine the first day of week
   * @param supplier      The view which will be shown on the calendar
   */
  public void setInfo(Calendar startDate, int daysToDisplay, Locale locale, Type type, CalendarDayViewSupplier supplier) {
    int month = startDate.get(Calendar.MONTH);
    int year = startDate.get(Calendar.YEAR);
    int startDay = startDate.get(Calendar.DAY_OF_MONTH);

    mMonth = month;
    mYear = year;
    mType = type;

    final Calendar calDate = Calendar.getInstance(locale);
    calDate.set(year, month, startDay);

    mDaysInMonth = calDate.getActualMaximum(Calendar.DAY_OF_MONTH);
    mStartDate = calDate;
    mFirstDayOfWeek = calDate.getFirstDayOfWeek();
    mFirstDayOfMonth = CalendarExtensionsKt.firstDayOfMonth(calDate, locale);

    setRange(startDay, daysToDisplay, supplier);
  }

  public final void setRange(int firstDayToShow, int daysToShow, CalendarDayViewSupplier calendarDayViewSupplier) {
    // Clamps the first day to 1..mDaysInMonth.
    if (firstDayToShow > mDaysInMonth) {
      firstDayToShow = mDaysInMonth;
    } else if (firstDayToShow < 1) {
      firstDayToShow = 1;
    }

    if (mType == Type.MONTH) {
      // MONTH mode caps the count at the month's last day: 30 days from day 25 allows 6. WEEK mode
      // keeps daysToShow, so day numbers past the month's end can be passed to the supplier.
      if (daysToShow > mDaysInMonth - firstDayToShow + 1) {
        //Cannot show more days than the current month
        daysToShow = mDaysInMonth - firstDayToShow + 1;
      } else if (daysToShow < 0) {
        daysToShow = 0;
      }
    }

    mFirstDayToShow = firstDayToShow;
    mDaysToShow = daysToShow;
    updateRowsCount();

    // A null supplier falls back to sDefaultDayViewSupplier. Every call rebuilds all children.
    setDayViewSupplier(calendarDayViewSupplier == null ? sDefaultDayViewSupplier : calendarDayViewSupplier);
  }

  /**
   * Return how many days the month view is showing
   *
   * @return the number of days shown
   */
  public int getShownDaysCount() {
    return mDaysToShow;
  }

  public void setDayViewSupplier(CalendarDayViewSupplier dayViewSupplier) {
    removeAllViews();

    if (mShowDaysHeaders) {
      //add the day headings
      for (int i = 0; i < 7; i++) {
        // Work out the day of the week we're adding the header for
        int day = ((mFirstDayOfWeek - 1 + i) % 7) + 1; // Subtract one to work out i, add to firstDayOfWeek, then add one as calendar days go i: 1 - 7
        // With Monday (2) as first day of week, i = 0..6 yields 2, 3, 4, 5, 6, 7, 1.
        addView(dayViewSupplier.getCalendarDayHeaderView(getContext(), day));
      }
    }

    for (int i = 0; i < mDaysToShow; i++) {
      View dayView = dayViewSupplier.getCalendarDayView(getContext(), mFirstDayToShow + i, mMonth, mYear, mFirstDayToShow);
      // A null day view is skipped, so there can be fewer day children than mDaysToShow.
      if (dayView != null) {
        addView(dayView);
      }
    }
    invalidate();
  }

  public Type getType() {
    return mType;
  }

  /**
   * Set the spacing value between two views (rows and columns)
   */
  public void setSpacing(int spacing) {
    if (mSpacing != spacing) {
      mSpacing = spacing;
      invalidate();
    }
  }

  public int getMonth() {
    return mMonth;
  }

  public int getYear() {
    return mYear;
  }

  public Calendar getStartDay() {
    return mStartDate;
  }

  /**
   * Deselect calendar views. iterate over views to find them
   */
  public void resetCalendarDays() {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child.isSelected())
        child.setSelected(false);
    }
  }

  /**
   * Update the state of each ShowTicketsDayView whose date hash is in the given list
   *
   * @param dateListToUpdate list of date hashes of ShowTicketsDayView which need to be
   *                         updated
   * @param selected         new state
   */
  public void updateDaysViewState(List<Integer> dateListToUpdate, Boolean selected) {

    for (int i = 0; i < getChildCount(); i++) {
      // Every child must be a ShowTicketsDayView; a header or default TextView here throws
      // ClassCastException.
      ShowTicketsDayView child = (ShowTicketsDayView) getChildAt(i);

      if (dateListToUpdate.contains(child.getDateHash())) {
        child.setState(selected);
      }
    }
  }

  /**
   * Updates how many rows we have
   */
  public final void updateRowsCount() {
    // Calendar days go 1 - 7, but all other things that we do to figure out how many rows are needed go 0-6
    switch (mType) {
      case MONTH:
        // work out how many empty cells come before the first shown day in its row
        int pad = (mFirstDayOfMonth + mFirstDayToShow - 1 - mFirstDayOfWeek + Calendar.SATURDAY) % 7;

        // Ceiling division: pad 3 plus 30 days gives (3 + 30 + 6) / 7 = 5 rows.
        mRowsCount = (pad + mDaysToShow + 6) / 7;
        break;
      case WEEK:
        // WEEK ignores the starting column: 10 days give 2 rows.
        int numerator = mDaysToShow;
        int denominator = 7;

        int extraRow = numerator % denominator > 0 ? 1 : 0;
        mRowsCount = numerator / denominator + extraRow;
        break;
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width must be defined, otherwise we'll wrap_content and we can't do that!
    int mode = MeasureSpec.getMode(widthMeasureSpec);
    int size = MeasureSpec.getSize(widthMeasureSpec);

    // Only UNSPECIFIED is rejected; AT_MOST is accepted and its size used as the full width.
    if (mode == MeasureSpec.UNSPECIFIED) {
      throw new RuntimeException(getClass().getSimpleName() + " currently only supports a defined width (either a specific value or match_parent, but not wrap_content");
    }

    int horizontalPaddingTotal = getPaddingLeft() + getPaddingRight();
    int verticalPaddingTotal = getPaddingTop() + getPaddingBottom();

    // Width 720, no padding, spacing 6 gives (720 - 36) / 7 = 97. The 5 leftover pixels are
    // unused.
    mColWidth = (size - horizontalPaddingTotal - (mSpacing * 6 /** 6 is the number of dividers */)) / 7; // -6 accounts for the width of 6 dividers

    // Create some measure specs to propagate down to all children
    int widthSpecExactlyOne = MeasureSpec.makeMeasureSpec(mColWidth, MeasureSpec.EXACTLY);
    int heightSpecUnspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    // A two-day cell covers two columns plus the gap between them.
    int widthSpecExactlyTwo = MeasureSpec.makeMeasureSpec(mColWidth * 2 + mSpacing, MeasureSpec.EXACTLY);

    // Measure children
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // A ShowTicketsDayView that spans two days gets the width of two cells
      if (child instanceof ShowTicketsDayView && ((ShowTicketsDayView) child).getShouldSpanTwoDays()) {
        child.measure(widthSpecExactlyTwo, heightSpecUnspecified);
      } else {
        child.measure(widthSpecExactlyOne, heightSpecUnspecified);
      }
    }

    // Requires a day child to exist whenever mDaysToShow > 0. A taller later day view does not
    // make its row taller.
    mDayRowHeight = mDaysToShow > 0 ? getChildAt(mShowDaysHeaders ? 7 : 0).getMeasuredHeight() : 0; // All day rows use the height of the first day view
    // 5 rows of 80 with spacing 6 gives 5 * 86 - 6 = 424.
    final int rowsHeight = mRowsCount == 0 ? 0 : (mSpacing /** mSpacing used as we have spacing between the rows */ + mDayRowHeight) * mRowsCount - mSpacing /** Take off the last spacing as we won't use it at the end */;
    final int headingsHeight = mShowDaysHeaders ? getChildAt(0).getMeasuredHeight() : 0;
    final int spacingHeight = (headingsHeight > 0 && mDaysToShow > 0) ? mSpacing /** Add a spacing between the headings and the rest of the table */
      : 0; // Don't add a spacing if the headings aren't showing or the month view is empty!

    final int totalHeight = headingsHeight + spacingHeight + rowsHeight + verticalPaddingTotal;

    // The height is computed from content and ignores heightMeasureSpec.
    setMeasuredDimension(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    int x = getPaddingLeft();
    int y = getPaddingTop();

    int childIndex = 0;

    //Headers
    if (mShowDaysHeaders) {
      int headingHeight = getChildAt(childIndex).getMeasuredHeight();

      // Headings render over each column
      for (int i = 0; i < 7; i++) {
        View heading = getChildAt(childIndex++);
        heading.layout(x, y, x + mColWidth, y + headingHeight);
        x += mColWidth + mSpacing;
      }

      y += headingHeight + mSpacing;
    }

    // Same offset as pad in updateRowsCount: the 0-based column of the first shown day.
    int col = (mFirstDayOfMonth + mFirstDayToShow - 1 - mFirstDayOfWeek + 7) % 7;

    // Holds a 1-based column. After each view it is advanced past that view's cells; a value of 1
    // means the row wrapped.
    int columnOfNextCalendarDay = col + 1; //When row is filled, start on a new row (no issue when on latest cell as this increment value will just be ignored)
    x = getPaddingLeft() + col * (mColWidth + mSpacing);
    // Numbers render over each day
    int limit = mDaysToShow;
    for (int i = 0; i < limit; i++) {
      View dayNumber = getChildAt(i + (mShowDaysHeaders ? 7 : 0));
      if (dayNumber == null) {
        continue;
      }

      int colWidth;
      // A day view that spans two days takes two cells
      if (dayNumber instanceof ShowTicketsDayView && ((ShowTicketsDayView) dayNumber).getShouldSpanTwoDays()) {
        colWidth = mColWidth * 2 + mSpacing;
        columnOfNextCalendarDay = (columnOfNextCalendarDay + 1) % 7 + 1;
      } else {
        // increment the column
        columnOfNextCalendarDay = columnOfNextCalendarDay % 7 + 1;
        colWidth = mColWidth;
      }

      dayNumber.layout(x, y, x + colWidth, y + mDayRowHeight);

      // Check if we're at the end of a row
      x = getPaddingLeft() + (columnOfNextCalendarDay - 1 /** we need a 0 based count for counting purposes */) * (mColWidth + mSpacing);
      // A new row starts only when the next column wraps back to 1.
      if (columnOfNextCalendarDay == 1) {
        // Move down to the next row
        y += mDayRowHeight + mSpacing;
      }
    }
  }

  public interface CalendarDayViewSupplier {
    View getCalendarDayHeaderView(Context context, int calendarDay);

    View getCalendarDayView(Context context, int calendarDay, int month, int year, int currentMonthDay);
  }
}
