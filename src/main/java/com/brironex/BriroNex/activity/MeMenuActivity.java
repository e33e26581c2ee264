/*
 * Shows an overlay menu that grows from an origin point on open and shrinks back toward it on
 * close. Every finish call is redirected to the closing animation, and the real finish runs only
 * when the menu panel's animation ends. User and order listeners, registered in onCreate and
 * removed in onDestroy, refresh the login-dependent items and the badge of current orders. A
 * downward swipe, a tap on the background or back closes the menu. Items open other screens and
 * then close the menu, except log in, sign up and log out; returning from registration closes it.
 */
package com.brironex.BriroNex.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.google.android.gms.common.util.ArrayUtils;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.SegmentManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.locations.LocationsManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener;
import com.brironex.BriroNex.manager.simplelisteners.SimpleUserListener;
import com.brironex.data.Order;
import com.brironex.data.OrderBase;
import com.brironex.data.OrderStatus;
import com.brironex.ui.view.ProfilePictureView;

import java.util.ArrayList;

public class MeMenuActivity extends ActivityBase implements View.OnClickListener {

	private ProfilePictureView mProfileImage;
	private View mMenu;
	private View mMyOrders;
    private View mLogIn;
    private View mSignUp;
    private View mLogOut;
	private View mMyList;
	private TextView mOrdersCount;
	private TextView mAccountAndSettingsTitle;
    private View mRoot;

    /**
     * Touch-down position from dispatchTouchEvent, compared against the matching touch-up to
     * detect a swipe.
     */
    private float mLastDownX;
    private float mLastDownY;
    private int mSwipeToCloseThreshold;

	/**
	 * Login events refresh which items are visible and the profile picture.
	 */
	UserManager.UserListener mUserListener = new SimpleUserListener() {
		@Override
		public void onUserLogin(boolean success) {
			updateViews();
		}
	};

    /**
     * Both load events recount the badge from the manager's order list, not from the list passed
     * in.
     */
    OrdersManager.OrdersListener mOrdersListener = new SimpleOrdersListener() {
        @Override
        public void onOrdersLoaded(ArrayList<Order> orders) {
            updateOrdersCount();
        }

        @Override
        public void onOrdersAndLotteryLoaded(ArrayList<OrderBase> lotteryOrders) {
            updateOrdersCount();
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_me_menu);

        mRoot = findViewById(R.id.root);

		mProfileImage = (ProfilePictureView) findViewById(R.id.profile_image);
		mMenu = findViewById(R.id.menu);
		mOrdersCount = (TextView) findViewById(R.id.orders_count);
		mAccountAndSettingsTitle = (TextView) findViewById(R.id.account_and_settings_title);

		mMyOrders = findViewById(R.id.my_orders);
		mLogIn = findViewById(R.id.log_in);
        mSignUp = findViewById(R.id.sign_up);
		mLogOut = findViewById(R.id.log_out);
		mMyList = findViewById(R.id.my_list);

        mRoot.setOnClickListener(this);
		mMyOrders.setOnClickListener(this);
		findViewById(R.id.account_and_settings).setOnClickListener(this);
		findViewById(R.id.support).setOnClickListener(this);
		findViewById(R.id.gift_cards).setOnClickListener(this);
		mLogIn.setOnClickListener(this);
        mSignUp.setOnClickListener(this);
		mLogOut.setOnClickListener(this);
		mMyList.setOnClickListener(this);

        // Runs once after layout, so widths and left/top offsets used for the pivots are real; it
        // removes itself first so later frames do not restart the animation, and returning true
        // lets this frame draw.
        mRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                animateTransition(true);
                return true;
            }
        });

        mSwipeToCloseThreshold = getResources().getDimensionPixelSize(R.dimen.me_menu_swipe_to_close_vertical_threshold);

		UserManager.getInstance().addListener(mUserListener);
        OrdersManager.getInstance().addListener(mOrdersListener);

		SegmentManager.getInstance().trackViewMenu();
	}

	@Override
	public void onDestroy() {
		UserManager.getInstance().removeListener(mUserListener);
        OrdersManager.getInstance().removeListener(mOrdersListener);
		super.onDestroy();
	}

    /**
     * Turns off the system window animation, since the scale animation in animateTransition takes
     * its place.
     */
    @Override
    public void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);
    }

    /**
     * Refreshes here as well, covering login or order changes made while another screen was on
     * top.
     */
    @Override
	public void onResume() {
		super.onResume();

		updateViews();
		updateOrdersCount();
	}

    /**
     * Sees every touch before child views. With a threshold of 100 px, a down at (50, 200) and an
     * up at (80, 350) gives diffY 150 and diffX 30, so the menu closes; upward moves give a
     * negative diffY and never close it. Returning true consumes the up, so the child under the
     * finger gets no click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastDownX = ev.getX();
                mLastDownY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float diffY = ev.getY() - mLastDownY;
                float diffX = Math.abs(ev.getX() - mLastDownX);
                if (diffY > mSwipeToCloseThreshold && diffX < diffY) {
                    finish();
                    SegmentManager.getInstance().trackCloseMenu();
                    return true;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Without an origin extra, the pivot falls on the root's bottom-right corner.
     */
    private void animateTransition(final boolean isStart) {
        final Point origin;

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("animationOriginPoint")) {
            origin = getIntent().getParcelableExtra("animationOriginPoint");
        } else {
            origin = new Point(mRoot.getWidth(), mRoot.getHeight());
        }

        // Opening grows from 5% to full size with an overshoot; closing shrinks from full size to
        // 5% with an anticipating pull-back.
        float startScale = isStart ? 0.05f : 1.0f;
        float endScale = isStart ? 1.0f : 0.05f;
        BaseInterpolator interpolator =
                isStart ? new OvershootInterpolator(1.2f) : new AnticipateInterpolator(1.2f);

        // Scale the profile image and the menu panel around the origin point
        mProfileImage.setPivotX(origin.x - mProfileImage.getLeft());
        mProfileImage.setPivotY(origin.y - mProfileImage.getTop());
        mProfileImage.setScaleX(startScale);
        mProfileImage.setScaleY(startScale);
        // On close the 50 ms delay plus 350 ms matches the menu's 400 ms, so both end together; on
        // open the image finishes 50 ms early.
        mProfileImage.animate()
                .setDuration(350)
                .setStartDelay(isStart ? 0 : 50)
                .scaleX(endScale)
                .scaleY(endScale)
                .setInterpolator(interpolator);

        mMenu.setPivotX(origin.x - mMenu.getLeft());
        mMenu.setPivotY(origin.y - mMenu.getTop());
        mMenu.setScaleX(startScale);
        mMenu.setScaleY(startScale);
        // Only the menu panel gets a listener, so its end alone decides when the screen really
        // closes.
        mMenu.animate()
                .setDuration(400)
                .scaleX(endScale)
                .scaleY(endScale)
                .setInterpolator(interpolator)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!isStart) {
                            // Calls the inherited finish directly, because this class's finish
                            // would start the closing animation again; the transition override
                            // then removes the system exit animation.
                            MeMenuActivity.super.finish();
                            overridePendingTransition(0, 0);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
    }

	/**
	 * Each item opens its target first, records the analytics item, and then closes the menu
	 * unless it is an account action.
	 */
	@Override
	public void onClick(View v) {
        AnalyticsFields.MenuItem item = null;

		switch (v.getId()) {
            case R.id.root:
                finish();
                item = null;
                SegmentManager.getInstance().trackCloseMenu();
                break;
            case R.id.my_orders:
                item = AnalyticsFields.MenuItem.MY_ORDERS;
                openMyOrders();
                break;
            case R.id.account_and_settings:
                item = AnalyticsFields.MenuItem.SETTINGS;
                openAccountAndSettings();
                break;
            case R.id.support:
                item = AnalyticsFields.MenuItem.SUPPORT;
                openSupport();
                break;
            case R.id.gift_cards:
                item = AnalyticsFields.MenuItem.GIFT_CARDS;
                openGiftCards();
                break;
            case R.id.log_in:
                item = AnalyticsFields.MenuItem.LOG_IN;
                logIn();
                break;
            case R.id.sign_up:
                item = AnalyticsFields.MenuItem.SIGN_UP;
                signUp();
                break;
            case R.id.log_out:
                item = AnalyticsFields.MenuItem.LOG_OUT;
                logOut();
                break;
            case R.id.my_list:
                item = AnalyticsFields.MenuItem.MY_LIST;
                openMyList();
                break;
            default:
                return;
		}

		// Only the background tap leaves item null, and it records a close event instead.
		if (item != null) {
			SegmentManager.getInstance().trackMenuTapItem(item);
		}

		// Log in, sign up and log out don't close the menu here
		if (!ArrayUtils.contains(new int[] { R.id.log_in, R.id.sign_up, R.id.log_out }, v.getId())) {
			finish();
		}
	}

	/**
	 * Logged-in users see orders, list, log out and the profile image; others see log in and sign
	 * up, and the settings entry gets a shorter title.
	 */
	private void updateViews() {
		updateProfileImage();
		boolean isLoggedIn = UserManager.getInstance().isLoggedIn();
		mProfileImage.setVisibility(isLoggedIn ? View.VISIBLE : View.INVISIBLE);
		mAccountAndSettingsTitle.setText(isLoggedIn ? R.string.me_menu_account_and_settings : R.string.me_menu_settings);
		mMyOrders.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        mLogIn.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        mSignUp.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
		mLogOut.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        mMyList.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
	}

	private void updateProfileImage() {
		mProfileImage.setCustomer(UserManager.getInstance().getCustomer(), false);
	}

	/**
	 * Counts orders that are current and not refunded: of three orders with one not current and
	 * one refunded, the badge shows 1. A count of 0 hides the badge.
	 */
	private void updateOrdersCount() {
		ArrayList<Order> orders = OrdersManager.getInstance().getOrders();

		int count = 0;
		for (int i = 0; i < orders.size(); i++) {
			Order order = orders.get(i);
			if (!order.isCurrent() || order.getStatus() == OrderStatus.REFUNDED) {
				continue;
			}
			count++;
		}

		if (count == 0) {
			mOrdersCount.setVisibility(View.GONE);
		} else {
			mOrdersCount.setText(String.valueOf(count));
			mOrdersCount.setVisibility(View.VISIBLE);
		}
	}

	private void openMyOrders() {
		Intent intent = new Intent(this, MyOrdersActivity.class);
		startActivity(intent);
	}

    private void openMyList() {
        Intent intent = new Intent(this, MyListActivity.class);
        startActivity(intent);
    }

	private void openGiftCards() {
		// Any location not in the UK gets the US gift card page.
		boolean usa = !LocationsManager.getInstance().getCurrentLocation().isInUk();

		String url = usa ? "https://www.tickets.example/us/nyc/gift/" : "https://www.tickets.example/uk/london/gift/";

		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("arg_url", url);
		startActivity(intent);
	}

	private void openAccountAndSettings() {
		Intent intent = new Intent(this, AccountAndSettingsActivity.class);
		startActivity(intent);
	}

	private void openSupport() {
		String url = "https://support.tickets.example";

		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("arg_url", url);
		startActivity(intent);
	}

	private void logIn() {
		logInSignUp(false);
	}

    private void signUp() {
        logInSignUp(true);
    }

	/**
	 * create is true for sign up and false for log in; request code 488 is matched in
	 * onActivityResult to close the menu afterward.
	 */
	private void logInSignUp(boolean create) {
		Intent intent = RegistrationActivity.newInstance(this, AnalyticsFields.Source.MENU, create, false);
		startActivityForResult(intent, 488);
	}

	/**
	 * The menu stays open after this, since onClick skips finish for the log-out item.
	 */
	private void logOut() {
		UserManager.getInstance().logout();
	}

	/**
	 * Does not call the inherited handler, so back always goes through the closing animation.
	 */
	@Override
	public void onBackPressed() {
        close();
        SegmentManager.getInstance().trackCloseMenu();
	}

    /**
     * Every close path, including swipe, background tap and item taps, ends up in the animated
     * close.
     */
    @Override
    public void finish() {
        close();
    }

    private void close() {
        animateTransition(false);
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Closes regardless of the result code, so cancelling registration also dismisses the
		// menu.
		if (requestCode == 488) {
            finish(); // Close the menu after returning from registration
		}
	}
}
