/*
 * Shows the signed-in customer's orders and lottery entries in a list and keeps it in step with
 * the shared OrdersManager. onCreate registers mOrdersListener, fills the adapter from cached
 * entries if there are any, then requests a fresh load. Load and patch results arrive through
 * mOrdersListener, which sets the empty view, offline mode and the connection indicator. A delayed
 * runnable shows an updating indicator only when a reload outlasts the delay, and both load
 * outcomes cancel it. Row actions go through mOrderListener, and a lottery claim places a seat
 * hold whose result comes back in mLotteryHoldListener.
 */
package com.brironex.BriroNex.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brironex.BriroNex.R;
import com.brironex.BriroNex.adapter.OrdersAdapter;
import com.brironex.BriroNex.constants.AnalyticsFields;
import com.brironex.BriroNex.interfaces.LotteryHoldListener;
import com.brironex.BriroNex.manager.HoldManager;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.PreferencesManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.UserManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleOrdersListener;
import com.brironex.BriroNex.receivers.NetworkChangeReceiver;
import com.brironex.BriroNex.repositories.ProductionRepositoryImpl;
import com.brironex.data.Customer;
import com.brironex.data.LotteryEntry;
import com.brironex.data.LotteryStatus;
import com.brironex.data.Order;
import com.brironex.data.OrderBase;
import com.brironex.data.OrderDisplay;
import com.brironex.data.hold.Hold;
import com.brironex.data.hold.HoldType;
import com.brironex.server.ServerResponse;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.utils.EventUtils;
import com.brironex.ui.utils.SeatsInfoUtils;
import com.brironex.ui.view.ConnectionIndicatorView;
import com.brironex.ui.view.Toolbar;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class MyOrdersActivity extends ToolbarActivityBase {

    /**
     * Delay in milliseconds passed to Handler.postDelayed, so 3000 means three seconds before the
     * updating indicator appears; a load that ends sooner cancels it, so it never shows.
     */
    private static int STATUS_INDICATOR_DELAY = 3000;

    private RecyclerView mOrdersListView;

    private OrdersAdapter mOrdersAdapter;

    private View mEmptyListView;

    private Toolbar mToolbar;

    private ConnectionIndicatorView mIndicatorView;

    /**
     * Created in onCreate and shared by the calendar action and onRequestPermissionsResult, so a
     * permission answer reaches the same callback that asked for it.
     */
    private EventUtils.PermissionsCallback mPermissionCallback;

    OrdersAdapter.OrderListener mOrderListener = new OrdersAdapter.OrderListener() {
        @Override
        public void changeName(OrderBase order, String name) {
            OrdersManager.getInstance().changeOrderPickupName(order, name);
        }

        @Override
        public void changeEmail(OrderBase order, String email) {
            OrdersManager.getInstance().changeOrderEmail(order, email);
        }

        @Override
        public void resendEmail(OrderBase order) {
            OrdersManager.getInstance().resendConfirmationEmail(order, null);
        }

        @Override
        public void viewOrderInformation(OrderBase order) {
            // Only full orders open the confirmation screen; lottery entries and any other
            // OrderBase subtype do nothing here.
            if (order instanceof Order) {
                startActivity(OrderConfirmationActivity.newInstance(MyOrdersActivity.this, order.getId(), false, false, false));
            }
        }

        @Override
        public void showBarcodes(Order order) {
            startBarcodeActivity(order);
        }

        @Override
        public void contactSupport() {
            Intent intent = new Intent(MyOrdersActivity.this, WebViewActivity.class);
            intent.putExtra("arg_url", "https://support.example");
            startActivity(intent);
        }

        @Override
        public void addToCalendar(Order order, boolean confirmation) {
            EventUtils.createCalendarEvent(MyOrdersActivity.this, order, mPermissionCallback, confirmation);
        }

        @Override
        public void onClaimLottery(LotteryEntry order) {
            // Without a customer there is no id to hold seats for, so the screen closes instead of
            // sending a request.
            Customer customer = UserManager.getInstance().getCustomer();
            if (customer == null) {
                finish();
                return;
            }

            // Progress stays visible until mLotteryHoldListener reports success, failure or
            // cancel.
            showProgress();
            HoldManager.getInstance().holdSeatsForLottery(MyOrdersActivity.this,
                    order.getId(), customer.getId(), true, mLotteryHoldListener);
        }
    };

    OrdersManager.OrdersListener mOrdersListener = new SimpleOrdersListener() {
        @Override
        public void onOrdersAndLotteryLoaded(ArrayList<OrderBase> orders) {
            updateAdapter(orders);

            // The load finished, so the pending updating indicator is cancelled; if it had already
            // appeared, the HIDDEN mode below clears it.
            mUpdatingHandler.removeCallbacks(mShowUpdatingIndicatorRunnable);

            mEmptyListView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            mIndicatorView.setMode(ConnectionIndicatorView.Mode.HIDDEN);
            mOrdersAdapter.setOfflineMode(false);
            hideProgress();
        }

        @Override
        public void onOrdersAndLotteryLoadFailed() {
            mUpdatingHandler.removeCallbacks(mShowUpdatingIndicatorRunnable);
            // On failure the adapter keeps what it already shows, and emptiness is judged from the
            // manager's cached entries: with cached orders the empty view stays hidden and the
            // rows switch to offline mode.
            boolean hasOrders = !OrdersManager.getInstance().getOrdersAndLotteryEntries().isEmpty();
            mEmptyListView.setVisibility(hasOrders ? View.GONE : View.VISIBLE);
            mIndicatorView.setMode(ConnectionIndicatorView.Mode.OFFLINE);
            mOrdersAdapter.setOfflineMode(true);
            hideProgress();
        }

        @Override
        public void onOrderPatchStart(Order order) {
            showProgress();
        }

        @Override
        public void onOrderPatchSuccess(Order order) {
            mOrdersAdapter.updateOrder(order);
            hideProgress();
        }

        @Override
        public void onOrderPatchFail(int errorCode, ServerResponse error) {
            hideProgress();
            DialogUtils.showErrorMessage(MyOrdersActivity.this, error);
        }

        @Override
        public void onLotteryEntryPatchStart(LotteryEntry order) {
            showProgress();
        }

        @Override
        public void onLotteryEntryPatchSuccess(LotteryEntry order) {
            // A declined entry is dropped from the list instead of being redrawn with its new
            // status.
            if (order.getLotteryStatus() == LotteryStatus.LOTTERY_DECLINED) {
                mOrdersAdapter.removeOrder(order);
            } else {
                mOrdersAdapter.updateOrder(order);
            }

            hideProgress();
        }

        @Override
        public void onLotteryEntryPatchFail(int errorCode, ServerResponse error) {
            hideProgress();
            DialogUtils.showErrorMessage(MyOrdersActivity.this, error);
        }

        @Override
        public void onLotteryEntriesLoaded(ArrayList<LotteryEntry> lotteryEntries) {
            openLotteryWinnerScreenIfNeeded(lotteryEntries);
        }
    };

    LotteryHoldListener mLotteryHoldListener = new LotteryHoldListener() {
        @Override
        public void onHoldCreateSuccess(Hold hold, HoldType type, int numSeats) {
            // Results for other hold types are ignored, so only a lottery hold ends the progress
            // started in onClaimLottery.
            if (type == HoldType.LOTTERY) {
                hideProgress();
                startActivity(CheckoutActivity.newInstance(MyOrdersActivity.this, AnalyticsFields.Source.MY_ORDERS));
            }
        }

        @Override
        public void onHoldCreateFailed(ServerResponse error, HoldType type) {
            if (type == HoldType.LOTTERY) {
                hideProgress();
                DialogUtils.showErrorMessage(MyOrdersActivity.this, error);
            }
        }

        @Override
        public void onCancel() {
            hideProgress();
        }
    };

    /**
     * Created with no looper argument while the activity is being built on the main thread, so the
     * runnable runs where it can update views.
     */
    private Handler mUpdatingHandler = new Handler();

    private Runnable mShowUpdatingIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            mIndicatorView.setMode(ConnectionIndicatorView.Mode.UPDATING);
        }
    };

    private NetworkChangeReceiver.NetworkChangeListener networkListener = new NetworkChangeReceiver.NetworkChangeListener() {
        @Override
        public void onNetworkConnectionChanged(boolean isConnected) {
            // Losing the connection does nothing here; offline mode is only set when a load fails.
            if (isConnected) {
                OrdersManager.getInstance().loadOrdersAndLotteryEntries();
                // Same delayed indicator as in onCreate, cancelled by whichever load result
                // arrives first.
                mUpdatingHandler.postDelayed(mShowUpdatingIndicatorRunnable, STATUS_INDICATOR_DELAY);
                mOrdersAdapter.setOfflineMode(false);
            }
        }
    };

    /**
     * Built once with networkListener; it is registered in onResume and unregistered in onPause,
     * so reconnect reloads happen only while the screen is in the foreground.
     */
    private NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver(networkListener);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user leaves at once, before any views are found, which is why onDestroy
        // checks the list view for null.
        if (!UserManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_my_orders);

        mPermissionCallback = new EventUtils.PermissionsCallback();
        mEmptyListView = findViewById(R.id.order_empty_list_view);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.order_my_orders_screen_title));

        mOrdersListView = findViewById(R.id.my_orders_list_view);
        mOrdersListView.setLayoutManager(new LinearLayoutManager(this));
        mOrdersAdapter = new OrdersAdapter(this, mOrderListener);
        mOrdersListView.setAdapter(mOrdersAdapter);

        mIndicatorView = findViewById(R.id.connection_indicator_view);

        OrdersManager.getInstance().addListener(mOrdersListener);

        ArrayList<OrderBase> orders = OrdersManager.getInstance().getOrdersAndLotteryEntries();
        // With no cached entries a progress view covers the first load; with cached ones the list
        // shows at once and only the delayed indicator signals the refresh.
        if (orders.size() == 0) {
            showProgress();
        } else {
            updateAdapter(orders);
            mUpdatingHandler.postDelayed(mShowUpdatingIndicatorRunnable, STATUS_INDICATOR_DELAY);
        }

        // The load runs in both cases, and its results reach mOrdersListener, which must already
        // be registered above.
        OrdersManager.getInstance().loadOrdersAndLotteryEntries();
        ShowsManager.getInstance().loadCustomerReviews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list view is still null when onCreate returned early for a logged-out user.
        if (mOrdersListView != null) {
            mOrdersListView.setAdapter(null);
        }
        // The manager is a singleton that outlives this activity, so the listener and the pending
        // runnable are removed to stop callbacks into a destroyed screen.
        OrdersManager.getInstance().removeListener(mOrdersListener);
        mUpdatingHandler.removeCallbacks(mShowUpdatingIndicatorRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Wraps each entry in an OrderDisplay in the same order and replaces the adapter's whole list
     * with the result.
     */
    private void updateAdapter(ArrayList<OrderBase> orders) {
        ArrayList<OrderDisplay> orderDisplays = new ArrayList<>();
        for (OrderBase order : orders) {
            orderDisplays.add(new OrderDisplay(order));
        }

        mOrdersAdapter.setOrders(orderDisplays);
    }

    private void startBarcodeActivity(Order order){
        // Seat details are joined with line breaks for display under the barcodes.
        String seatsInfo = SeatsInfoUtils.getFullSeatsInfo(this, order.getSeatsInfo(), "\n");
        Intent intent = BarcodePagerActivity.newInstance(this, order.getBarcodeImageUrls(), seatsInfo);
        startActivity(intent);
    }

    /**
     * Opens the winner screen only when exactly one entry has LOTTERY_WINNER status and its id
     * differs from the one stored under lottery_winner_entryId, which reads as -1 when nothing is
     * stored. For example, two winning entries open nothing, and a single winner with id 42 opens
     * nothing while 42 is stored.
     */
    private void openLotteryWinnerScreenIfNeeded(List<LotteryEntry> entries) {
        List<LotteryEntry> winnerEntries = new ArrayList<>();
        for (LotteryEntry entry : entries) {
            if (entry.getLotteryStatus() == LotteryStatus.LOTTERY_WINNER) {
                winnerEntries.add(entry);
            }
        }

        if (winnerEntries.size() == 1 && winnerEntries.get(0).getId() != PreferencesManager.getInstance().getInt("lottery_winner_entryId", -1)) {
            LotteryWinnerActivity
                    .loadProductAndOpenWinnerScreen(
                            winnerEntries.get(0),
                            this,
                            new ProductionRepositoryImpl(),
                            PreferencesManager.getInstance(),
                            intent -> {
                                // The callback is a Kotlin function type returning Unit, so the
                                // Java lambda must return Unit.INSTANCE.
                                startActivity(intent);
                                return Unit.INSTANCE;
                            }
                    );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result on to the shared callback that the calendar action used when it asked
        // for permission.
        mPermissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
