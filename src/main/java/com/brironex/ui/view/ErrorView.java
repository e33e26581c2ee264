/*
 * Error panel inflated from a layout, showing an image, a title and a message, with buttons for
 * try again, contact support and view orders. All three buttons use this view as their click
 * listener, and onClick dispatches by id to a Runnable set by the caller. If no Runnable is set,
 * the click does nothing. Hiding the view clears the try-again and contact-support callbacks but
 * keeps the view-orders one, so callers must set the first two again each time the error is shown.
 */
package com.brironex.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brironex.BriroNex.R;

public class ErrorView extends LinearLayout implements View.OnClickListener {

  public ImageView mImage;
  public TextView mTitle;
  public TextView mMessage;

  public View mViewOrdersButton;

  public Runnable mOnTryAgain;
  public Runnable mOnContactSupport;
  public Runnable mOnViewOrders;

  public ErrorView(Context context) {
    super(context);

    init(context);
  }

  public ErrorView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(context);
  }

  public final void init(Context context) {
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER);
    // Being clickable lets the panel consume touches, so they do not pass to views underneath.
    setClickable(true);

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      setBackgroundColor(ContextCompat.getColor(context, R.color.home_background));
    } else {
      setBackgroundResource(R.drawable.home_background);
    }

    // The inflated layout must contain every id looked up below, or the listener and setter calls
    // on those views fail with a null view.
    inflate(context, R.layout.view_error, this);

    mImage = findViewById(R.id.image);
    mTitle = findViewById(R.id.title);
    mMessage = findViewById(R.id.message);

    View mTryAgainButton = findViewById(R.id.try_again);
    TextView mContactSupportButton = findViewById(R.id.contact_support);
    mViewOrdersButton = findViewById(R.id.view_orders);

    mTryAgainButton.setOnClickListener(this);
    mContactSupportButton.setOnClickListener(this);
    mViewOrdersButton.setOnClickListener(this);

    ViewExtensionsKt.addUnderline(mContactSupportButton);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    if (id == R.id.try_again) {
      tryAgain();
    } else if (id == R.id.contact_support) {
      contactSupport();
    } else if (id == R.id.view_orders) {
      viewOrders();
    }
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);

    // Both INVISIBLE and GONE count as hidden here.
    if (visibility != View.VISIBLE) {
      mOnTryAgain = null;
      mOnContactSupport = null;
    }
  }

  public void setImage(int drawableResourceId) {
    mImage.setImageResource(drawableResourceId);
  }

  public void setTitle(String title) {
    mTitle.setText(title);
  }

  public void setMessage(String message) {
    mMessage.setText(message);
  }

  public void setOnTryAgain(Runnable runnable) {
    mOnTryAgain = runnable;
  }

  public void setOnContactSupport(Runnable runnable) {
    mOnContactSupport = runnable;
  }

  public void setOnViewOrders(Runnable runnable) {
    mOnViewOrders = runnable;
  }

  public void setViewOrdersVisibility(boolean visible) {
    // GONE rather than INVISIBLE, so a hidden button takes no space in the vertical layout.
    mViewOrdersButton.setVisibility(visible ? VISIBLE : GONE);
  }

  public final void tryAgain() {
    if (mOnTryAgain != null) {
      mOnTryAgain.run();
    }
  }

  public final void contactSupport() {
    if (mOnContactSupport != null) {
      mOnContactSupport.run();
    }
  }

  public final void viewOrders() {
    if (mOnViewOrders != null) {
      mOnViewOrders.run();
    }
  }
}
