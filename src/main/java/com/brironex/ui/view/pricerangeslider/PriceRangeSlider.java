/*
 * Shows a list of colored prices as a horizontal two-thumb range selector, or as a single colored
 * price when the list has exactly one entry. The outer layout reads styling attributes and holds
 * two child views, switching between them in setPricePoints. SliderView maps each price index to
 * an x position, draws the track, thumbs and labels, and turns touch drags into a min/max index
 * pair. When a drag ends it reports that pair through Listener. The inner views read the outer
 * fields directly, so those fields must be set before the children are built.
 */
package com.brironex.ui.view.pricerangeslider;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;
import com.brironex.data.ColoredPrice;
import com.brironex.data.ColoredPriceKt;
import com.brironex.data.Price;
import com.brironex.ui.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceRangeSlider extends FrameLayout
{
	private float mThumbRadius;
	private float mThumbOutlineSize;
	private float mTextSizeSelected;
	private float mTextSizeUnselected;
	private float mTextOffsetY;
	private float mSideMargin;
	private float mTrackHeight;
	private float mUnselectedDotRadius;
	private int mTrackColorSelected;
	private int mTrackColorUnselected;
	private int mTextColorUnselected;
	private int mThumbOutlineColor;
	private boolean mVibrateOnChange;
	private Listener mListener;

	private SliderView mSliderView;
	private SinglePricePointView mSinglePricePointView;

	public PriceRangeSlider(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Each styled attribute falls back to a dimension or color resource when the layout leaves
		// it out; vibration defaults to on.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PriceRangeSlider);
		Resources res = context.getResources();

		mThumbRadius = ta.getDimension(7, res.getDimension(R.dimen.price_range_thumb_radius));
		mThumbOutlineSize = ta.getDimension(6, res.getDimension(R.dimen.price_range_thumb_outline_size));
		mTextSizeSelected = ta.getDimension(3, res.getDimension(R.dimen.price_range_text_size_selected));
		mTextSizeUnselected = ta.getDimension(1, res.getDimension(R.dimen.price_range_text_size_unselected));
		mTextOffsetY = ta.getDimension(2, res.getDimension(R.dimen.price_range_text_offset_y));
		mSideMargin = ta.getDimension(0, res.getDimension(R.dimen.price_range_side_margin));
		mTrackHeight = ta.getDimension(10, res.getDimension(R.dimen.price_range_track_height));
		mTrackColorSelected = ta.getColor(8, ContextCompat.getColor(context, R.color.price_range_track_color_selected));
		mTrackColorUnselected = ta.getColor(9, ContextCompat.getColor(context, R.color.price_range_track_color_unselected));
		mTextColorUnselected = ta.getColor(4, ContextCompat.getColor(context, R.color.price_range_text_color_unselected));
		mThumbOutlineColor = ta.getColor(5, ContextCompat.getColor(context, R.color.price_range_thumb_outline_color));
		mVibrateOnChange = ta.getBoolean(12, true);
		mUnselectedDotRadius = ta.getDimension(11, res.getDimension(R.dimen.price_range_unselected_dot_radius));

		// The TypedArray is recycled only after every attribute has been read, since it must not
		// be used once returned.
		ta.recycle();

		// The child views are built after the fields above are set, because SliderView's
		// constructor reads the thumb radius, outline size and color from this outer instance.
		mSliderView = new SliderView(context, null);
		mSliderView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mSliderView);

		mSinglePricePointView = new SinglePricePointView(context);
		FrameLayout.LayoutParams singlePricePointParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		singlePricePointParams.gravity = Gravity.CENTER;
		mSinglePricePointView.setLayoutParams(singlePricePointParams);
		addView(mSinglePricePointView);
	}

	public void setListener(Listener listener)
	{
		mListener = listener;
	}

	public ColoredPrice getSelectedMin()
	{
		return mSliderView.getSelectedMin();
	}

	public ColoredPrice getSelectedMax()
	{
		return mSliderView.getSelectedMax();
	}

	/**
	 * The work is posted, so it runs later on the UI thread through the view's message queue
	 * rather than inside this call. A list of exactly one price shows the compact single-price
	 * view. Zero or several prices go to the slider, which draws an empty state for zero.
	 */
	public void setPricePoints(List<ColoredPrice> pricePoints)
	{
		post(() ->
		{
			if(pricePoints.size() == 1)
			{
				mSliderView.setVisibility(GONE);
				mSinglePricePointView.setVisibility(VISIBLE);
				mSinglePricePointView.setColoredPrice(pricePoints.get(0));
			}
			else
			{
				mSliderView.setVisibility(VISIBLE);
				mSinglePricePointView.setVisibility(GONE);
				mSliderView.setPricePoints(pricePoints);
				mSliderView.invalidate();
			}
		});
	}

	private enum UnselectedMode
	{
		DOTS, LABELS
	}

	public interface Listener
	{
		void onRangeChanged(ColoredPrice min, ColoredPrice max);
	}

	/**
	 * Keeps the current price list, the snapped x position of every index, and the selected min
	 * and max indices. The thumbs' drawn positions are kept separately because they follow the
	 * finger freely during a drag and snap only when the gesture ends.
	 */
	private class SliderView extends View
	{
		private PriceRangeThumb mMinThumb;
		private PriceRangeThumb mMaxThumb;
		private List<ColoredPrice> mPricePoints = new ArrayList<>();
		/**
		 * Drawn x of each thumb. It equals mPositionsForIndices at the selected index except while
		 * a drag is in progress.
		 */
		private float mMinThumbPosition = -1;
		private float mMaxThumbPosition = -1;
		private float[] mPositionsForIndices;
		private int mMinValueIndex;
		private int mMaxValueIndex;
		/**
		 * Index at which the last vibration fired during the current drag; set to -1 when the
		 * gesture ends.
		 */
		private int mIndexOnStartDrag;
		private Vibrator mVibrator;
		private Typeface mTextTypeface;
		private UnselectedMode mUnselectedMode;

		public SliderView(Context context, AttributeSet attrs)
		{
			super(context, attrs);

			mMinThumb = new PriceRangeThumb(mThumbRadius, mThumbOutlineSize, mThumbOutlineColor);
			mMaxThumb = new PriceRangeThumb(mThumbRadius, mThumbOutlineSize, mThumbOutlineColor);

			mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

			mTextTypeface = FontUtils.getTypeface(getContext(), FontUtils.Font.HKGrotesk_Bold);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

			if(isEmpty())
			{
				drawEmptyState(canvas);
			}
			else
			{
				drawTrack(canvas, true);
				drawPricePointLabels(canvas);
			}
		}

		private void drawTrack(Canvas canvas, boolean selected)
		{
			PriceRangeTrack priceRangeTrack = new PriceRangeTrack(mTrackHeight, mTrackColorSelected, mTrackColorUnselected);

			// The track is vertically centered two thirds of the way down the view. Labels and
			// dots are placed above that line.
			float topOffset = getHeight() * 2/3 - mTrackHeight / 2f;
			priceRangeTrack.draw(canvas, getWidth(), topOffset, mMinThumbPosition, mMaxThumbPosition, selected);
		}

		private ColoredPrice getSelectedMin()
		{
			return mPricePoints.get(mMinValueIndex);
		}

		private ColoredPrice getSelectedMax()
		{
			return mPricePoints.get(mMaxValueIndex);
		}

		/**
		 * If the old list had more than one point, the old min and max prices are mapped onto the
		 * new list so the user's range survives a refresh. Otherwise the whole new range is
		 * selected.
		 */
		private void setPricePoints(List<ColoredPrice> pricePoints)
		{
			if(mPricePoints != null && mPricePoints.size() > 1)
			{
				Pair<Integer, Integer> values = findClosestIndices(mPricePoints.get(mMinValueIndex).getPrice().getValue(), mPricePoints.get(mMaxValueIndex).getPrice().getValue(), pricePoints);
				mMinValueIndex = values.first;
				mMaxValueIndex = values.second;
			}
			else
			{
				mMinValueIndex = 0;
				mMaxValueIndex = pricePoints.size() - 1;
			}

			// The list is replaced before positions are computed, because getXPositionForIndex and
			// isEmpty read mPricePoints, not the argument. The display mode is chosen last because
			// it reads mPositionsForIndices.
			mPricePoints = new ArrayList<>(pricePoints);
			mPositionsForIndices = getInitialPositions(pricePoints);
			mUnselectedMode = getUnselectedDisplayMode(pricePoints);

			if(isEmpty())
			{
				invalidate();
			}
			else
			{
				mMinThumbPosition = mPositionsForIndices[mMinValueIndex];
				mMaxThumbPosition = mPositionsForIndices[mMaxValueIndex];
				invalidate();
			}
		}

		private float[] getInitialPositions(List<ColoredPrice> pricePoints)
		{
			if(isEmpty())
			{
				return new float[0];
			}

			float[] positions = new float[pricePoints.size()];

			for(int i = 0; i < pricePoints.size(); i++)
			{
				positions[i] = getXPositionForIndex(i);
			}

			return positions;
		}

		/**
		 * Measures each label at the selected text size, centered on its index position. If any
		 * two neighbors overlap horizontally, unselected points are drawn as dots instead of
		 * labels. Lists shorter than two always use labels.
		 */
		private UnselectedMode getUnselectedDisplayMode(List<ColoredPrice> pricePoints)
		{
			if(pricePoints.size() < 2)
			{
				return UnselectedMode.LABELS;
			}

			RectF leftMostRect = getRectForLabel(mTextSizeSelected, mTextTypeface, pricePoints.get(0).getPrice().getDisplayRounded(), mPositionsForIndices[0], pricePoints.get(0).getHasPromo());

			for(int i = 0; i < pricePoints.size() - 1; i++)
			{
				RectF rightMostRect = getRectForLabel(mTextSizeSelected, mTextTypeface, pricePoints.get(i + 1).getPrice().getDisplayRounded(), mPositionsForIndices[i + 1], pricePoints.get(i + 1).getHasPromo());

				if(intersectsX(leftMostRect, rightMostRect))
				{
					return UnselectedMode.DOTS;
				}

				leftMostRect = rightMostRect;
			}

			return UnselectedMode.LABELS;
		}

		/**
		 * The min scans from the left and keeps the last index whose price is at or below the old
		 * min. The max scans from the right and keeps the last index whose price is at or above
		 * the old max. Example: old min 10 and max 40 with new prices [5, 15, 25, 35, 45] gives
		 * min 0 (only 5 ≤ 10) and max 4 (only 45 ≥ 40).
		 */
		private Pair<Integer, Integer> findClosestIndices(float currentMin, float currentMax, List<ColoredPrice> newPricePoints)
		{
			int newMinIndex = 0;
			for(int i = 0; i < newPricePoints.size(); i++)
			{
				if(currentMin >= newPricePoints.get(i).getPrice().getValue())
				{
					newMinIndex = i;
				}
				else
				{
					break;
				}
			}

			int newMaxIndex = newPricePoints.size() - 1;
			for(int i = newPricePoints.size() - 1; i >= 0; i--)
			{
				if(currentMax <= newPricePoints.get(i).getPrice().getValue())
				{
					newMaxIndex = i;
				}
				else
				{
					break;
				}
			}

			return new Pair<>(newMinIndex, newMaxIndex);
		}

		private void drawEmptyState(Canvas canvas)
		{
			float centerY = getHeight() * 2/3;

			// temporary placeholder points so the thumbs can be positioned at both ends of the track
			ColoredPrice coloredPrice = new ColoredPrice(new Price("", "", "", 0.0f), null, null, false);
			// Two entries make getXPositionForIndex treat the list as two points, so indices 0 and
			// 1 land at the two ends of the track. Clearing the list afterwards keeps isEmpty
			// true.
			mPricePoints.add(coloredPrice);
			mPricePoints.add(coloredPrice);

			mMinThumbPosition = getXPositionForIndex(0);
			mMaxThumbPosition = getXPositionForIndex(1);

			drawTrack(canvas, false);

			int textAndThumbColor = mTrackColorUnselected;

			mMinThumb.draw(canvas, textAndThumbColor, mMinThumbPosition, centerY);
			mMaxThumb.draw(canvas, textAndThumbColor, mMaxThumbPosition, centerY);

			mPricePoints.clear();
		}

		private void drawPricePointLabels(Canvas canvas)
		{
			if(mPricePoints.size() == 0)
			{
				return;
			}

			int count = mPricePoints.size();
			float centerY = getHeight() * 2/3;
			float textTopBaseline = centerY - mThumbRadius - mTextOffsetY;
			// Dots sit a fixed margin higher than the label baseline.
			float baselineDot = textTopBaseline - getResources().getDimensionPixelSize(R.dimen.margin6);

			int displayColor = ColoredPriceKt.getColor(mPricePoints.get(mMinValueIndex));
			mMinThumb.draw(canvas, displayColor, mMinThumbPosition, centerY);

			displayColor = ColoredPriceKt.getColor(mPricePoints.get(mMaxValueIndex));
			mMaxThumb.draw(canvas, displayColor, mMaxThumbPosition, centerY);

			RectF minLabelRect = getRectForLabel(mTextSizeSelected, mTextTypeface, mPricePoints.get(mMinValueIndex).getPrice().getDisplayRounded(), mPositionsForIndices[mMinValueIndex], mPricePoints.get(mMinValueIndex).getHasPromo());
			RectF maxLabelRect = getRectForLabel(mTextSizeSelected, mTextTypeface, mPricePoints.get(mMaxValueIndex).getPrice().getDisplayRounded(), mPositionsForIndices[mMaxValueIndex], mPricePoints.get(mMaxValueIndex).getHasPromo());

			float minThumbtextOffsetX = 0;
			float maxThumbtextOffsetX = 0;

			float labelPadding = 6;

			// When the min and max labels overlap, each is pushed away by half the overlap plus 6
			// px padding. Example: min at 80..120 and max at 110..150 overlap by 10, so the offset
			// is 11, giving 69..109 and 121..161. The rects are moved too, so the edge clamps and
			// dot tests below see the shifted labels.
			if(mMinValueIndex != mMaxValueIndex && maxLabelRect.left < minLabelRect.right)
			{
				float offset = ((minLabelRect.right - maxLabelRect.left) / 2f) + labelPadding;
				minThumbtextOffsetX = -offset;
				maxThumbtextOffsetX = offset;

				minLabelRect.offset(-offset, 0);
				maxLabelRect.offset(offset, 0);
			}

			// The labels are then clamped inside the view. These clamps can undo part of the
			// separation above when both labels sit near an edge.
			if(minLabelRect.left < 0)
			{
				float offset = 0 - minLabelRect.left;
				minLabelRect.offset(offset, 0);
				minThumbtextOffsetX += offset;
			}

			if(maxLabelRect.right > getWidth())
			{
				float offset = maxLabelRect.right - getWidth();
				maxLabelRect.offset(-offset, 0);
				maxThumbtextOffsetX -= offset;
			}

			for(int i = 0; i < count; i++)
			{
				// Points inside the selected range use their own color, and those outside use the
				// unselected text color.
				int textColor = i >= mMinValueIndex && i <= mMaxValueIndex ? ColoredPriceKt.getColor(mPricePoints.get(i)) : mTextColorUnselected;

				boolean isMin = i == mMinValueIndex;
				boolean isMax = i == mMaxValueIndex;

				float priceTextLeftOffset = mPositionsForIndices[i];

				// When min and max are the same index, both offsets are added to that one label.
				if(isMin)
				{
					priceTextLeftOffset += minThumbtextOffsetX;
				}

				if(isMax)
				{
					priceTextLeftOffset += maxThumbtextOffsetX;
				}

				if(isMin || isMax)
				{
					PriceRangeText priceRangeText = new PriceRangeText(mTextSizeSelected, mTextTypeface, mPricePoints.get(i).getHasPromo());
					priceRangeText.draw(canvas, mPricePoints.get(i).getPrice().getDisplayRounded(), textColor, priceTextLeftOffset, textTopBaseline, getContext());
				}
				else //unselected
				{
					switch(mUnselectedMode)
					{
					case DOTS:
						// A dot is skipped if it would overlap either selected label, so the
						// selected prices are never covered.
						RectF dotRect = new RectF(priceTextLeftOffset - mUnselectedDotRadius, 0, priceTextLeftOffset + mUnselectedDotRadius, 0);
						if(!intersectsX(dotRect, minLabelRect) && !intersectsX(dotRect, maxLabelRect))
						{
							PriceRangeDot priceRangeDot = new PriceRangeDot(mUnselectedDotRadius, textColor, mPricePoints.get(i).getHasPromo());
							priceRangeDot.draw(canvas, priceTextLeftOffset, baselineDot, getContext(), mTextSizeUnselected, mTextTypeface);
						}
						break;

					case LABELS:
						PriceRangeText priceRangeText = new PriceRangeText(mTextSizeUnselected, mTextTypeface, mPricePoints.get(i).getHasPromo());
						priceRangeText.draw(canvas, mPricePoints.get(i).getPrice().getDisplayRounded(), textColor, priceTextLeftOffset, textTopBaseline, getContext());
						break;
					}
				}
			}
		}

		/**
		 * Only the horizontal extent matters, so top and bottom are left at zero and intersectsX
		 * compares left and right only.
		 */
		private RectF getRectForLabel(float textSize, Typeface typeface, String labelText, float priceTextLeftOffset, boolean hasPromo)
		{
			PriceRangeText priceRangeText = new PriceRangeText(textSize, typeface, hasPromo);
			float width = priceRangeText.measureText(labelText);
			return new RectF(priceTextLeftOffset - width / 2f, 0, priceTextLeftOffset + width / 2f, 0);
		}

		private boolean intersectsX(RectF rect1, RectF rect2)
		{
			return rect1.left < rect2.right && rect2.left < rect1.right;
		}

		/**
		 * Indices are spread evenly between the two inset ends, leaving room for a thumb plus half
		 * its outline at each side. Example: width 1000, side margin 20, thumb radius 10, outline
		 * 4 and 5 points give inset 12 and range 960. Index 0 lands at 32, index 4 at 968, and
		 * index 2 at 2*936/4 + 32 = 500.
		 */
		private float getXPositionForIndex(int index)
		{
			int count = mPricePoints.size();
			float topBottomMargin = mThumbRadius + mThumbOutlineSize / 2f;
			float trackRange = getWidth() - mSideMargin * 2f;

			if(index == 0)
			{
				return topBottomMargin + mSideMargin;
			}

			// The pre-decrement turns count into the last index, which the general formula below
			// then uses as its divisor.
			if(index == --count)
			{
				return getWidth() - topBottomMargin - mSideMargin;
			}

			return ((index * (trackRange - 2f * topBottomMargin)) / count) + topBottomMargin + mSideMargin;
		}

		/**
		 * Each adjacent pair of positions is split at its midpoint, and the x falls to whichever
		 * side it is on. Example: with positions [32, 500, 968], x = 300 is past the 266 midpoint
		 * of the first pair and gives index 1. An x before the first or after the last position
		 * clamps to index 0 or the last index.
		 */
		private int getClosestIndexForXPosition(float xPosition)
		{
			int closestIndex = 0;
			for(int i = 0; i < mPositionsForIndices.length - 1; i++)
			{
				float leftPosition = mPositionsForIndices[i];
				float rightPosition = mPositionsForIndices[i + 1];

				float dividerPosition = (leftPosition + rightPosition) / 2f;
				if(xPosition >= leftPosition && xPosition < dividerPosition)
				{
					closestIndex = i;
					break;
				}
				else if(xPosition >= dividerPosition && xPosition <= rightPosition)
				{
					closestIndex = i + 1;
					break;
				}
			}

			int size = mPricePoints.size();

			if(closestIndex < 0 || xPosition < mPositionsForIndices[0])
			{
				closestIndex = 0;
			}
			else if(closestIndex > --size || xPosition > mPositionsForIndices[mPositionsForIndices.length - 1])
			{
				closestIndex = size;
			}

			return closestIndex;
		}

		private void vibrate()
		{
			if(mVibrator != null && mVibrateOnChange)
			{
				// The pulse lasts 4 ms and only fires when the view was created with a vibrator
				// service and the vibrate-on-change attribute is on.
				mVibrator.vibrate(4);
			}
		}

		private boolean isEmpty()
		{
			return mPricePoints == null || mPricePoints.size() == 0;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if(isEmpty())
			{
				// Returning true here and at the end keeps the gesture's later events coming to
				// this view after ACTION_DOWN.
				return true;
			}

			int action = event.getAction();
			// The hit zone is the thumb radius plus half the outline on either side of each
			// thumb's center. The min thumb is tested first, so it wins when the two zones
			// overlap.
			float range = mThumbRadius + mThumbOutlineSize / 2f;

			float xPosition = event.getX();

			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					if(xPosition >= mMinThumbPosition - range && xPosition <= mMinThumbPosition + range)
					{
						mMinThumb.isTouched = true;
						mIndexOnStartDrag = mMinValueIndex;
					}
					else if(xPosition >= mMaxThumbPosition - range && xPosition <= mMaxThumbPosition + range)
					{
						mMaxThumb.isTouched = true;
						mIndexOnStartDrag = mMaxValueIndex;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					int closestIndex = getClosestIndexForXPosition(xPosition);

					if(mMinThumb.isTouched)
					{
						// The thumb follows the finger exactly while the index tracks the nearest
						// point. A haptic tick fires each time that index changes.
						mMinThumbPosition = xPosition;
						mMinValueIndex = closestIndex;
						if(closestIndex != mIndexOnStartDrag)
						{
							mIndexOnStartDrag = closestIndex;
							vibrate();
						}
					}
					else if(mMaxThumb.isTouched)
					{
						mMaxThumbPosition = xPosition;
						mMaxValueIndex = closestIndex;
						if(closestIndex != mIndexOnStartDrag)
						{
							mIndexOnStartDrag = closestIndex;
							vibrate();
						}
					}

					// When the dragged thumb crosses the other, the indices, positions and touched
					// flags are all swapped. This keeps min at or below max, and the finger keeps
					// dragging the same drawn thumb under its new role.
					if(mMaxValueIndex < mMinValueIndex)
					{
						float saveMin = mMinThumbPosition;
						int saveMinValue = mMinValueIndex;
						int saveMaxValue = mMaxValueIndex;
						mMinValueIndex = saveMaxValue;
						mMaxValueIndex = saveMinValue;
						mMinThumbPosition = mMaxThumbPosition;
						mMaxThumbPosition = saveMin;

						boolean saveMaxTouched = mMaxThumb.isTouched;
						mMaxThumb.isTouched = mMinThumb.isTouched;
						mMinThumb.isTouched = saveMaxTouched;
					}

					if(mMinThumb.isTouched || mMaxThumb.isTouched)
					{
						invalidate();
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// On release or cancel, the dragged thumb snaps to the nearest point. The
					// listener is told only if a thumb was actually being dragged, and a tap away
					// from both thumbs changes nothing.
					int snapIndex = getClosestIndexForXPosition(xPosition);
					if(mMinThumb.isTouched)
					{
						mMinValueIndex = snapIndex;
						mMinThumbPosition = mPositionsForIndices[snapIndex];
					}
					else if(mMaxThumb.isTouched)
					{
						mMaxValueIndex = snapIndex;
						mMaxThumbPosition = mPositionsForIndices[snapIndex];
					}

					if((mMaxThumb.isTouched || mMinThumb.isTouched) && mListener != null)
					{
						mListener.onRangeChanged(mPricePoints.get(mMinValueIndex), mPricePoints.get(mMaxValueIndex));
					}

					mMaxThumb.isTouched = false;
					mMinThumb.isTouched = false;
					mIndexOnStartDrag = -1;

					invalidate();
					break;
			}

			return true;
		}
	}

	/**
	 * Shown instead of the slider when there is exactly one price. It pairs an oval swatch in the
	 * price's color with a formatted price text.
	 */
	private class SinglePricePointView extends LinearLayout
	{
		private View mPriceColorView;
		private TextView mPriceText;

		public SinglePricePointView(Context context)
		{
			super(context);
			init(context);
		}

		private void init(Context context)
		{
			View view = inflate(context, R.layout.view_single_price_point, this);
			mPriceColorView = view.findViewById(R.id.view_single_price_point_color);
			mPriceText = view.findViewById(R.id.view_single_price_point_text);
		}

		public void setColoredPrice(ColoredPrice coloredPrice)
		{
			// A null price leaves the swatch and text as they were.
			if(coloredPrice == null)
			{
				return;
			}

			setColor(ColoredPriceKt.getColor(coloredPrice));
			setPriceText(coloredPrice.getPrice().getDisplayString(), coloredPrice.getHasPromo());
		}

		private void setColor(int color)
		{
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			drawable.setColor(color);
			mPriceColorView.setBackground(drawable);
		}

		private void setPriceText(String priceDisplayText, boolean hasPromo)
		{
			String text = getResources().getString(R.string.price_range_single_price_text, priceDisplayText);
			// Promo prices get the same star glyph appended that the slider's dots use.
			if(hasPromo) text += getResources().getString(R.string.star_text_icon);
			mPriceText.setText(text);
		}
	}
}
