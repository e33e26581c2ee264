/*
 * Shows a customer's orders and lottery entries as a RecyclerView list, grouped under a header for
 * current orders and one for past orders. setOrders splits the orders by isCurrent, sorts each
 * group by show date, and flattens them into mItems: String header titles mixed with OrderDisplay
 * rows. getItemViewType and onCreateViewHolder choose a holder by element type, and
 * onBindViewHolder fills an order card with its date, venue, poster, rating, price lines, lottery
 * status, pickup details and barcode pager. User actions go to OrderListener, mostly through the
 * options dialog built in showOptions. Rating changes go to ShowsManager, and its review callbacks
 * rebind every row. Offline mode disables the rating, map and options controls.
 */
package com.brironex.BriroNex.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.brironex.BriroNex.R;
import com.brironex.BriroNex.manager.OrdersManager;
import com.brironex.BriroNex.manager.ShowsManager;
import com.brironex.BriroNex.manager.simplelisteners.SimpleShowsListener;
import com.brironex.data.AddressKt;
import com.brironex.data.CustomerShowReview;
import com.brironex.data.LotteryEntry;
import com.brironex.data.LotteryStatus;
import com.brironex.data.Order;
import com.brironex.data.OrderBase;
import com.brironex.data.OrderDisplay;
import com.brironex.data.hold.PriceItem;
import com.brironex.ui.Color;
import com.brironex.ui.text.validation.EmailTextValidator;
import com.brironex.ui.text.validation.MinLengthTextValidator;
import com.brironex.ui.utils.CalendarUtils;
import com.brironex.ui.utils.DialogUtils;
import com.brironex.ui.utils.SeatsInfoUtils;
import com.brironex.ui.view.LotteryStatusView;
import com.brironex.ui.view.ValidationEditText;
import com.brironex.ui.view.ViewPagerIndicator;
import com.brironex.ui.view.WebImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for strings, colors, resources, starting the map intent and building every dialog in
     * showOptions and showErrorMessage.
     */
    Context mContext;
    /**
     * Receives every user action. Only the lottery-claim click checks it for null; every other
     * action calls it directly.
     */
    OrderListener mListener;
    /**
     * When true, rebinding disables the rating bar, map button and options button and greys the
     * options label. Shows not yet rated then show the "not available" rating text.
     */
    private boolean mOfflineMode;
    /**
     * Holds a mix of String header titles and OrderDisplay rows; the runtime type of each element
     * decides its view type. setOrders rebuilds it, while updateOrder and removeOrder edit it in
     * place.
     */
    ArrayList<Object> mItems = new ArrayList<>();

    /**
     * Implemented by the hosting screen. The adapter only gathers input and forwards it here. For
     * addToCalendar, partTwo is true when the second part's date is wanted.
     */
    public interface OrderListener {
        public void changeName(OrderBase order, String newName);
        public void changeEmail(OrderBase order, String email);
        public void resendEmail(OrderBase order);
        public void viewOrderInformation(OrderBase order);
        public void addToCalendar(Order order, boolean partTwo);
        public void contactSupport();
        public void onClaimLottery(LotteryEntry entry);
        public void showBarcodes(Order order);
    }

    /**
     * Holder for a section header row (view type 1), which shows a single title string.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mHeaderTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            mHeaderTitle = (TextView) itemView.findViewById(R.id.order_header_title);
        }
    }

    /**
     * Caches every view of one order card so that binding does no view lookups. Holders are
     * recycled, so each bind must reset anything an earlier order may have changed.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        private WebImageView mPosterImage;
        private TextView mShowName;
        private TextView mShowDateTime;
        private View mVenueView;
        private TextView mVenueName;
        private TextView mVenueAddress;
        private View mMapButton;
        private View mRatingView;
        private TextView mRatingLabel;
        private RatingBar mRatingBar;
        private View mPriceItemsView;
        private TextView mPriceItemsLabel1;
        private TextView mPriceItemsLabel2;
        private TextView mPriceItemsLabel3;
        private TextView mPriceItemsLabel4;
        private TextView mStatusLabel;
        private ColorStateList mStatusDefaultColors;
        private LotteryStatusView mLotteryStatusView;
        private View mDetailsButton;
        private TextView mDetailsButtonText;
        private View mOptionsButton;
        private TextView mOptionsButtonLabel;
        private View mConfirmationDetailsView;
        private TextView mPickupName;
        private TextView mConfirmationEmail;
        private View mBarcodeView;
        private TextView mBarcodeCounter;
        private ViewPagerIndicator mBarcodePagerIndicator;
        private ViewPager mBarcodePager;
        private ImageButton mBarcodeLeftButton;
        private ImageButton mBarcodeRightButton;

        public OrderViewHolder(View itemView, Context context, OrderListener listener) {
            super(itemView);

            mPosterImage = itemView.findViewById(R.id.order_poster);
            mShowName = itemView.findViewById(R.id.order_show_name);
            mShowDateTime = itemView.findViewById(R.id.order_date);
            mBarcodeView = itemView.findViewById(R.id.order_barcode);
            mBarcodeCounter = itemView.findViewById(R.id.order_barcode_counter);
            mBarcodePager = itemView.findViewById(R.id.order_barcode_pager);
            mBarcodeLeftButton = itemView.findViewById(R.id.order_barcode_left);
            mBarcodeRightButton = itemView.findViewById(R.id.order_barcode_right);
            mBarcodePagerIndicator = itemView.findViewById(R.id.order_barcode_indicator);
            mRatingView = itemView.findViewById(R.id.order_rating_row);
            mRatingLabel = itemView.findViewById(R.id.order_rating_title);
            mRatingBar = itemView.findViewById(R.id.order_rating_bar);
            mVenueView = itemView.findViewById(R.id.order_venue_row);
            mVenueName = itemView.findViewById(R.id.order_venue_name);
            mVenueAddress = itemView.findViewById(R.id.order_address);
            mMapButton = itemView.findViewById(R.id.order_map_button);
            mPriceItemsView = itemView.findViewById(R.id.order_price_items);
            mPriceItemsLabel1 = itemView.findViewById(R.id.order_price_items_label1);
            mPriceItemsLabel2 = itemView.findViewById(R.id.order_price_items_label2);
            mPriceItemsLabel3 = itemView.findViewById(R.id.order_price_items_label3);
            mPriceItemsLabel4 = itemView.findViewById(R.id.order_price_items_label4);
            mStatusLabel = itemView.findViewById(R.id.order_status);
            // Captures the label's colors from the layout before any bind changes them. Order rows
            // restore these colors after a recycled holder was used by a lottery entry, which sets
            // blue.
            mStatusDefaultColors = mStatusLabel.getTextColors();
            mLotteryStatusView = itemView.findViewById(R.id.orders_lottery_entry_status_view);
            mDetailsButton = itemView.findViewById(R.id.order_details_button);
            mDetailsButtonText = (TextView) itemView.findViewById(R.id.order_details_text_button);
            mOptionsButton = itemView.findViewById(R.id.order_options_button);
            mOptionsButtonLabel = itemView.findViewById(R.id.order_options_text_button);
            mConfirmationDetailsView = itemView.findViewById(R.id.order_confirmation_details);
            mPickupName = itemView.findViewById(R.id.order_pickup_name);
            mConfirmationEmail = itemView.findViewById(R.id.order_email);
        }

        /**
         * Shows or hides the venue, price and confirmation rows together. Current orders always
         * pass true; past orders use it for the show/hide details toggle.
         */
        void setDetailRowVisibility(boolean isVisible) {
            this.mVenueView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            this.mPriceItemsView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            this.mConfirmationDetailsView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Orders rows by the wrapped order's show date and time. Example: with shows on day 5 and day
     * 2, ascending puts day 2 first and descending puts day 5 first.
     */
    private class OrderComparator implements Comparator<OrderDisplay> {
        private boolean mAscending;

        public OrderComparator(boolean ascend) {
            this.mAscending = ascend;
        }

        @Override
        public int compare(OrderDisplay order1, OrderDisplay order2) {
            // Descending swaps the operands rather than negating the result, which avoids the
            // overflow that negating Integer.MIN_VALUE would cause.
            if (this.mAscending) {
                return order1.getOrder().getShowDateTime().compareTo(order2.getOrder().getShowDateTime());
            } else {
                return order2.getOrder().getShowDateTime().compareTo(order1.getOrder().getShowDateTime());
            }
        }
    }

    /**
     * Every review event, whether load, successful post or failed post, rebinds all rows. Each
     * rating bar then shows whatever ShowsManager.getCustomerReview returns, including after a
     * failed post.
     */
    SimpleShowsListener mCustomerReviewsListener = new SimpleShowsListener() {
        @Override
        public void onCustomerReviewsLoaded(HashMap<Integer, CustomerShowReview> customerShowReviews) {
            notifyDataSetChanged();
        }

        @Override
        public void onCustomerReviewPosted(CustomerShowReview customerShowReview) {
            notifyDataSetChanged();
        }

        @Override
        public void onCustomerReviewPostFailed() {
            notifyDataSetChanged();
        }
    };

    public OrdersAdapter(Context context, OrderListener listener) {
        this.mContext = context;
        this.mListener = listener;

        // Registering here means review changes reported by ShowsManager refresh this list,
        // wherever they come from.
        ShowsManager.getInstance().addListener(this.mCustomerReviewsListener);
    }

    /**
     * Replaces the whole list. Example: current orders A (day 5) and B (day 2) plus past orders C
     * (day 1) and D (day 3) give [current header, B, A, past header, D, C]. A group with no orders
     * gets no header, and empty input gives an empty list.
     */
    public void setOrders(ArrayList<OrderDisplay> orders) {

        ArrayList<OrderDisplay> currentOrders = new ArrayList<>();
        ArrayList<OrderDisplay> pastOrders = new ArrayList<>();

        // Cleared before rebuilding so that repeated calls replace the rows instead of appending
        // to them.
        this.mItems.clear();

        for (OrderDisplay orderDisplay : orders) {
            if (orderDisplay.getOrder().isCurrent()) {
                currentOrders.add(orderDisplay);
            } else {
                pastOrders.add(orderDisplay);
            }
        }

        // Current orders run from the soonest show onward; past orders run from the most recent
        // backward.
        Collections.sort(currentOrders, new OrderComparator(true));
        Collections.sort(pastOrders, new OrderComparator(false));

        if (!currentOrders.isEmpty()) {
            this.mItems.add(this.mContext.getString(R.string.order_current_orders));

            for (OrderDisplay curr : currentOrders) {
                this.mItems.add(curr);
            }
        }

        if (!pastOrders.isEmpty()) {
            this.mItems.add(this.mContext.getString(R.string.order_past_orders));

            for (OrderDisplay past : pastOrders) {
                this.mItems.add(past);
            }
        }

        // Every position may have moved, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Replaces the first row whose order id matches with a new OrderDisplay at the same index. The
     * row keeps its position and group even if the updated order's date or current state changed,
     * because nothing is re-sorted. With no match, nothing happens.
     */
    public void updateOrder(OrderBase updatedOrder) {
        for (Object item : this.mItems) {
            if (item instanceof OrderDisplay && ((OrderDisplay) item).getOrder().getId() == updatedOrder.getId()) {
                int index = this.mItems.indexOf(item);
                this.mItems.remove(index);
                this.mItems.add(index, new OrderDisplay(updatedOrder));
                notifyDataSetChanged();
                // Stopping right after the list is modified is required, because the for-each
                // iterator would throw ConcurrentModificationException on its next step.
                break;
            }
        }
    }

    /**
     * Removes the first row with a matching order id, stopping at once for the same iterator
     * reason as updateOrder. The group's header stays even if its last order goes, until setOrders
     * runs again.
     */
    public void removeOrder(OrderBase order) {

        for (Object item : this.mItems) {
            if (item instanceof OrderDisplay && ((OrderDisplay) item).getOrder().getId() == order.getId()) {
                int index = this.mItems.indexOf(item);
                this.mItems.remove(index);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Rebinds every row, because offline mode affects the rating, map and options controls of each
     * card.
     */
    public void setOfflineMode(boolean offlineMode) {
        this.mOfflineMode = offlineMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    private Object getItem(int position) {
        return this.mItems.get(position);
    }

    /**
     * Type 2 marks order rows and type 1 marks any other element, which setOrders only fills with
     * header Strings.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof OrderDisplay) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // Any type other than 1 builds an order card.
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_header_item, parent, false);
                return new HeaderViewHolder(itemView);
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_item, parent, false);
                return new OrderViewHolder(itemView, this.mContext, this.mListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A header position always holds a String, so the cast matches what setOrders stored.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).mHeaderTitle.setText((String)this.getItem(position));
        } else if (holder instanceof OrderViewHolder) {
            final OrderViewHolder orderHolder = (OrderViewHolder) holder;
            final OrderBase order = ((OrderDisplay)this.getItem(position)).getOrder();

            // Made visible again because a recycled holder may have hidden it; the barcode block
            // at the end hides it again when there are no barcodes.
            orderHolder.mBarcodeView.setVisibility(View.VISIBLE);
            orderHolder.mShowName.setText(order.getShowName());

            // With a second part, the date text has two lines, one from order_part_1 and one from
            // order_part_2, each formatting its own date. Without one, only the first date is
            // shown.
            boolean hasPartTwoShowDateTime = (order.getPartTwoShowDateTime() != null);
            StringBuilder showDateTimeString = new StringBuilder();

            String showDateTime = CalendarUtils.getDateTimeString(mContext, order.getShowDateTime(), Locale.getDefault(), true, hasPartTwoShowDateTime);
            if (hasPartTwoShowDateTime) {
                showDateTimeString.append(this.mContext.getString(R.string.order_part_1, showDateTime));
                showDateTimeString.append("\n");
                showDateTimeString.append(this.mContext.getString(R.string.order_part_2, CalendarUtils.getDateTimeString(mContext, order.getPartTwoShowDateTime(), Locale.getDefault(), true, true)));
            } else {
                showDateTimeString.append(showDateTime);
            }

            orderHolder.mShowDateTime.setText(showDateTimeString);
            orderHolder.mVenueName.setText(order.getShowTheater().getName());

            String theaterAddressString = AddressKt.getFormattedAddressString(order.getShowTheater().getAddress());
            orderHolder.mVenueAddress.setText(theaterAddressString);

            // A null poster URL sets a null Uri, which clears an image left over from a recycled
            // row.
            if (order.getShowPosterUrl() != null) {
                orderHolder.mPosterImage.setImageURI(Uri.parse(order.getShowPosterUrl()));
            } else {
                orderHolder.mPosterImage.setImageURI((Uri) null);
            }

            // Reviews are looked up by show id, so several orders for the same show share one
            // rating.
            CustomerShowReview customerReview = ShowsManager.getInstance().getCustomerReview(order.getShowId());
            boolean hasReview = (customerReview != null);

            // Lotteries can't be rated; offline, only an existing rating is shown
            if (order instanceof LotteryEntry || (!(hasReview) && this.mOfflineMode)) {
                // The bar is disabled and reset to 0 so that a recycled row cannot keep showing
                // another show's rating.
                orderHolder.mRatingLabel.setText(R.string.order_rating_not_available);
                orderHolder.mRatingLabel.setTextColor(mContext.getResources().getColor(R.color.order_rating_unavailable));
                orderHolder.mRatingBar.setEnabled(false);
                orderHolder.mRatingBar.setRating(0.0f);
            } else {
                orderHolder.mRatingLabel.setTextColor(mContext.getResources().getColor(R.color.registration_black));
                // Online, an existing rating can still be changed. Offline, a reviewed show shows
                // its stored rating on a disabled bar.
                orderHolder.mRatingBar.setEnabled(!this.mOfflineMode);

                if (hasReview) {
                    orderHolder.mRatingLabel.setText(R.string.order_your_rating);
                    orderHolder.mRatingBar.setRating(customerReview.getRating());
                } else {
                    orderHolder.mRatingLabel.setText(R.string.order_rate_the_show);
                    orderHolder.mRatingBar.setRating(0.0f);
                }

                // A new listener replaces the previous one on each bind. The fromUser check
                // ignores the setRating calls made while binding, and the programmatic
                // setRating(1) below reports fromUser false, so it does not re-enter this branch.
                orderHolder.mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if (fromUser) {
                            // The cast drops the fraction, so 3.5 stars sends 3. A rating below 1
                            // (0.5 gives 0) is forced to 1 on both the bar and the request, so a
                            // show is never rated 0.
                            int ceilRating = (int) rating;
                            if (ceilRating < 1) {
                                ratingBar.setRating(1);
                                ceilRating = 1;
                            }

                            orderHolder.mRatingLabel.setText(R.string.order_your_rating);
                            ShowsManager.getInstance().updateReviewForShow(order.getShowId(), ceilRating);
                        }
                    }
                });
            }

            // With coordinates, the geo URI uses them and queries the theater name. Without them
            // it uses 0.0,0.0 and queries "name, city", so the map app searches by text; for
            // example "geo:0.0,0.0?q=Name%2C%20City".
            orderHolder.mMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LatLng theaterLatLng = AddressKt.getLatLng(order.getShowTheater().getAddress());
                    double latitude = 0.0;
                    double longitude = 0.0;

                    if (theaterLatLng != null) {
                        latitude = theaterLatLng.latitude;
                        longitude = theaterLatLng.longitude;
                    }

                    String showLocation = order.getShowTheater().getName();
                    Uri uri;
                    if (theaterLatLng != null) {
                        uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(showLocation));
                    } else {
                        uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(showLocation + ", " + order.getShowTheater().getAddress().getCity()));
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Checking resolveActivity first avoids ActivityNotFoundException when no app
                    // can handle geo URIs; in that case the tap does nothing.
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(intent);
                    }
                }
            });
            orderHolder.mMapButton.setEnabled(!this.mOfflineMode);

            // A local copy because a losing lottery entry sets it to false. It only drives the
            // options button's visibility; the details branch below still reads order.isCurrent().
            boolean isCurrent = order.isCurrent();

            // All four price labels are hidden first so lines from a recycled row cannot remain;
            // each branch below shows only the labels it fills.
            orderHolder.mPriceItemsLabel1.setVisibility(View.GONE);
            orderHolder.mPriceItemsLabel2.setVisibility(View.GONE);
            orderHolder.mPriceItemsLabel3.setVisibility(View.GONE);
            orderHolder.mPriceItemsLabel4.setVisibility(View.GONE);

            // Set true only for refunded orders, so lottery entries and every other order status
            // leave the status label hidden.
            boolean hasStatus = false;
            if (order instanceof Order) {
                Order priceOrder = (Order) order;

                String seatsInfo = SeatsInfoUtils.getFullSeatsInfo(mContext, priceOrder.getSeatsInfo());
                orderHolder.mPriceItemsLabel1.setText(seatsInfo);
                // The seat line is hidden when the formatted seat info is an empty string.
                orderHolder.mPriceItemsLabel1.setVisibility(!seatsInfo.isEmpty() ? View.VISIBLE : View.GONE);
                orderHolder.mLotteryStatusView.setVisibility(View.GONE);
                // Restores the layout's colors, because lottery rows set the label to blue.
                orderHolder.mStatusLabel.setTextColor(orderHolder.mStatusDefaultColors);

                // Each price type writes one fixed label. If several items share a type, the last
                // one wins; types other than these three are ignored.
                for (PriceItem item : priceOrder.getPriceItems()) {
                    switch(item.getType()) {
                        case BASE_PRICE:
                            orderHolder.mPriceItemsLabel2.setText(item.getPriceInfo());
                            orderHolder.mPriceItemsLabel2.setVisibility(View.VISIBLE);
                            break;
                        case VOUCHER:
                            orderHolder.mPriceItemsLabel3.setText(this.mContext.getString(R.string.order_price_title_and_info, item.getTitle(), item.getPriceInfo()));
                            orderHolder.mPriceItemsLabel3.setVisibility(View.VISIBLE);
                            break;
                        case CREDIT:
                            orderHolder.mPriceItemsLabel4.setText(this.mContext.getString(R.string.order_price_title_and_info, item.getTitle(), item.getPriceInfo()));
                            orderHolder.mPriceItemsLabel4.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }

                switch(priceOrder.getStatus()) {
                    case REFUNDED:
                        orderHolder.mStatusLabel.setText(R.string.order_refunded);
                        hasStatus = true;
                        break;
                    default:
                        break;
                }
            } else if (order instanceof LotteryEntry) {
                // Lottery rows use label 1 for the lottery title and label 2 for the seat count,
                // chosen by plural rules. For example, 2 seats picks the plural form and fills in
                // 2.
                orderHolder.mPriceItemsLabel1.setVisibility(View.VISIBLE);
                orderHolder.mPriceItemsLabel2.setVisibility(View.VISIBLE);
                orderHolder.mLotteryStatusView.setVisibility(View.VISIBLE);

                final LotteryEntry entry = (LotteryEntry) order;
                orderHolder.mPriceItemsLabel1.setText(R.string.order_lottery);
                orderHolder.mPriceItemsLabel2.setText(this.mContext.getResources().getQuantityString(R.plurals.order_tickets, order.getNumSeats(), order.getNumSeats()));
                orderHolder.mStatusLabel.setTextColor(Color.getBlue());

                orderHolder.mLotteryStatusView.setStatus(entry.getLotteryStatus());
                // Clears a click handler left by a recycled winner row; only LOTTERY_WINNER below
                // sets a new one.
                orderHolder.mLotteryStatusView.setOnClickListener(null);

                switch (entry.getLotteryStatus()) {
                    case LOTTERY_WINNER:
                        orderHolder.mLotteryStatusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onClaimLottery(entry);
                                }
                            }
                        });
                        break;
                    case LOTTERY_LOSER:
                        // order is the same as past order now
                        isCurrent = false;
                        break;
                    default:
                        break;
                }
            }

            orderHolder.mStatusLabel.setVisibility(hasStatus ? View.VISIBLE : View.GONE);

            // Only current rows offer options. Offline, the button is shown but disabled and its
            // label is grey instead of red.
            orderHolder.mOptionsButton.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
            orderHolder.mOptionsButton.setEnabled(!this.mOfflineMode);
            orderHolder.mOptionsButtonLabel.setTextColor(this.mOfflineMode ? Color.getGrey9() : Color.getRed());

            // Each line is a bold resource label followed by the value. htmlEncode stops
            // characters such as < or & in a name or email from being read as markup, and
            // String.valueOf shows a null value as the text "null".
            Spanned pickupName = Html.fromHtml("<b>" + mContext.getString(R.string.order_pickup_name) + "</b> " + TextUtils.htmlEncode(String.valueOf(order.getPickupName())));
            Spanned confirmationEmail = Html.fromHtml("<b>" + mContext.getString(R.string.order_confirmation_email) + "</b> " + TextUtils.htmlEncode(String.valueOf(order.getEmail())));
            orderHolder.mPickupName.setText(pickupName);
            orderHolder.mConfirmationEmail.setText(confirmationEmail);

            // Current orders hide the rating row and always show the detail rows. Past orders show
            // the rating row and a details toggle whose state lives on the order, so it survives
            // scrolling and rebinding.
            if (order.isCurrent()) {
                orderHolder.mRatingView.setVisibility(View.GONE);
                orderHolder.setDetailRowVisibility(true);
                orderHolder.mDetailsButton.setVisibility(View.GONE);
                orderHolder.mOptionsButton.setOnClickListener(view -> showOptions(order));
            } else {
                orderHolder.mRatingView.setVisibility(View.VISIBLE);
                orderHolder.mDetailsButton.setVisibility(View.VISIBLE);
                orderHolder.setDetailRowVisibility(order.isShowingDetails());
                orderHolder.mDetailsButtonText.setText(order.isShowingDetails() ? R.string.order_hide_details : R.string.order_show_details);
                // Updates the views directly without notifying the adapter. The rows are switched
                // to the negated state first, then the flag is flipped, and the label then reads
                // the new value.
                orderHolder.mDetailsButton.setOnClickListener(view -> {
                    orderHolder.setDetailRowVisibility(!order.isShowingDetails());
                    order.setShowingDetails(!order.isShowingDetails());
                    orderHolder.mDetailsButtonText.setText(order.isShowingDetails() ? R.string.order_hide_details : R.string.order_show_details);
                });
            }

            // Set up barcode pager
            if (order instanceof Order && ((Order) order).getBarcodeImageUrls().size() > 0) {
                // Runs only for an Order with at least one barcode URL.
                Order o = (Order) order;
                final ArrayList<String> barcodeUrls = o.getBarcodeImageUrls();
                // Tapping any barcode page asks the listener to show all of this order's barcodes.
                BarcodesAdapter adapter = new BarcodesAdapter(mContext, barcodeUrls, view -> mListener.showBarcodes(o));
                orderHolder.mBarcodePager.setAdapter(adapter);
                // Keeps the indicator, counter and arrow buttons in step with the pager as the
                // user swipes.
                orderHolder.mBarcodePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Passes the current page, the next page and how much of the current page
                        // is still showing. Halfway from page 0 to page 1 (offset 0.5), this gives
                        // (0, 1, 0.5).
                        orderHolder.mBarcodePagerIndicator.setSelectedPages(position, position + 1, 1 - positionOffset);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The counter is 1-based; index 2 of 3 barcodes shows 3 of 3. The right
                        // arrow is disabled on the last page and the left arrow on the first.
                        orderHolder.mBarcodeCounter.setText(mContext.getString(R.string.order_barcode_count, position + 1, barcodeUrls.size()));
                        orderHolder.mBarcodeRightButton.setEnabled(position < barcodeUrls.size() - 1);
                        orderHolder.mBarcodeLeftButton.setEnabled(position > 0);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Sets the indicator and counter to the first page. With 3 barcodes at item 0,
                // right is enabled (2 > 0) and left is disabled.
                orderHolder.mBarcodePagerIndicator.setCount(barcodeUrls.size());
                orderHolder.mBarcodePagerIndicator.setSelectedPage(0);
                orderHolder.mBarcodeCounter.setText(mContext.getString(R.string.order_barcode_count, 1, barcodeUrls.size()));
                orderHolder.mBarcodeRightButton.setEnabled(barcodeUrls.size() - 1 > orderHolder.mBarcodePager.getCurrentItem());
                orderHolder.mBarcodeLeftButton.setEnabled(orderHolder.mBarcodePager.getCurrentItem() > 0);
                // The arrows move one page with animation; at either end the matching arrow is
                // already disabled.
                orderHolder.mBarcodeRightButton.setOnClickListener(v -> orderHolder.mBarcodePager.setCurrentItem(orderHolder.mBarcodePager.getCurrentItem() + 1, true));
                orderHolder.mBarcodeLeftButton.setOnClickListener(v -> orderHolder.mBarcodePager.setCurrentItem(orderHolder.mBarcodePager.getCurrentItem() - 1, true));
            } else {
                // Without barcodes, the section is hidden and the adapter detached, so pages from
                // a recycled row do not remain.
                orderHolder.mBarcodeView.setVisibility(View.GONE);
                orderHolder.mBarcodePager.setAdapter(null);
            }
        }
    }

    /**
     * Builds the options menu as a plain Dialog from options_dialog. Each entry closes it and
     * forwards the action to mListener, and each entry's visibility follows what the order allows.
     * It is only reached from a current order's options button.
     */
    @SuppressLint("InflateParams")
    void showOptions(OrderBase order) {
        final Dialog dialog = new Dialog(this.mContext);
        View orderOptions = View.inflate(this.mContext, R.layout.options_dialog, null);

        View options_change_name = orderOptions.findViewById(R.id.options_change_name);
        View options_change_email = orderOptions.findViewById(R.id.options_change_email);
        View options_resend_email = orderOptions.findViewById(R.id.options_resend_email);

        View options_view_order_info = orderOptions.findViewById(R.id.options_view_order_info);

        View options_contact_tt = orderOptions.findViewById(R.id.options_contact);

        TextView calendar_message = (TextView) orderOptions.findViewById(R.id.calendar_message);
        View options_decline_lottery = orderOptions.findViewById(R.id.options_decline);

        // Closes the menu, then asks for a new name. The hint shows the current pickup name while
        // the field starts empty, and MinLengthTextValidator(1) rejects empty input with an error
        // dialog instead of calling changeName.
        options_change_name.setOnClickListener(view -> {
                    dialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogRed);

                    builder.setTitle(R.string.account_change_name);
                    builder.setMessage(R.string.account_enter_name);

                    View input = LayoutInflater.from(mContext).inflate(R.layout.dialog_text_input, null, false);
                    final ValidationEditText editText = (ValidationEditText) input.findViewById(R.id.edit_text);
                    editText.setTextValidator(new MinLengthTextValidator(1));

                    editText.setHint(order.getPickupName());
                    // Capitalizes the first letter of each word in the name field.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

                    builder.setView(input);
                    builder.setPositiveButton(R.string.cross_app_done, (dialogInterface, i) -> {
                        if (editText.isValid()) {
                            mListener.changeName(order, editText.getText().toString());
                        } else {
                            showErrorMessage(R.string.registration_error_fill_out_fields);
                        }
                    });

                    builder.setNegativeButton(R.string.cross_app_cancel, null);

                    Dialog alertDialog = builder.create();
                    // Opens the keyboard together with the input dialog so the user can type at
                    // once.
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    alertDialog.show();
                });

        // Same flow as the name change, but the text must pass EmailTextValidator before
        // changeEmail is called; otherwise the valid-email error is shown.
        options_change_email.setOnClickListener(view -> {
                    dialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogRed);

                    builder.setTitle(R.string.account_update_email);
                    builder.setMessage(R.string.account_enter_email);

                    View input = LayoutInflater.from(mContext).inflate(R.layout.dialog_text_input, null, false);
                    final ValidationEditText editText = (ValidationEditText) input.findViewById(R.id.edit_text);
                    editText.setTextValidator(new EmailTextValidator());

                    editText.setHint(order.getEmail());
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

                    builder.setView(input);
                    builder.setPositiveButton(R.string.cross_app_done, (dialogInterface, i) -> {
                        if (editText.isValid()) {
                            mListener.changeEmail(order, editText.getText().toString());
                        } else {
                            showErrorMessage(R.string.registration_error_enter_valid_email);
                        }
                    });

                    builder.setNegativeButton(R.string.cross_app_cancel, null);

                    Dialog alertDialog = builder.create();
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    alertDialog.show();
                });

        // Resend and view-info forward the action before closing the menu; contact support closes
        // it first.
        options_resend_email.setOnClickListener(view -> {
                    mListener.resendEmail(order);
                    dialog.dismiss();
                });

        options_view_order_info.setOnClickListener(view -> {
                    mListener.viewOrderInformation(order);
                    dialog.dismiss();
                });

        options_contact_tt.setOnClickListener(view -> {
                    dialog.dismiss();
                    mListener.contactSupport();
                });

        // The cast to Order is only reached through a visible view, and this view is hidden for
        // anything other than an Order.
        calendar_message.setOnClickListener(view -> {
            mListener.addToCalendar((Order) order, false);
            dialog.dismiss();
        });

        // Name and email changes are offered only when the order reports it allows them; order
        // information only for an Order.
        options_change_name.setVisibility(order.canChangePickupName() ? View.VISIBLE : View.GONE);
        options_change_email.setVisibility(order.canChangeEmail() ? View.VISIBLE : View.GONE);
        options_view_order_info.setVisibility(order instanceof Order ? View.VISIBLE : View.GONE);

        // A separate part two calendar entry only for orders with a second show date
        boolean allowAddPart2ToCalendar = false;
        if (order instanceof Order && order.getPartTwoShowDateTime() != null) {
            allowAddPart2ToCalendar = true;
        }
        View add_part_2_calendar = orderOptions.findViewById(R.id.order_add_part_2_to_calendar);
        calendar_message.setVisibility(order instanceof Order ? View.VISIBLE : View.GONE);
        add_part_2_calendar.setVisibility(allowAddPart2ToCalendar ? View.VISIBLE : View.GONE);
        // With a second part, the menu shows a part-1 calendar entry and a separate part-2 entry.
        // Otherwise it shows one plain add-to-calendar entry.
        calendar_message.setText(allowAddPart2ToCalendar ? R.string.order_add_to_calendar_part_1 : R.string.order_add_to_calendar);
        add_part_2_calendar.setOnClickListener(view -> {
            mListener.addToCalendar((Order) order, true);
            dialog.dismiss();
        });

        // Declining is offered only to lottery winners. The click checks the type and status again
        // before closing the menu and opening the decline dialog backed by OrdersManager.
        options_decline_lottery.setVisibility((order instanceof LotteryEntry && ((LotteryEntry)order).getLotteryStatus() == LotteryStatus.LOTTERY_WINNER) ? View.VISIBLE : View.GONE);
        options_decline_lottery.setOnClickListener(view -> {
            if (order instanceof LotteryEntry) {
                LotteryEntry entry = (LotteryEntry)order;
                if (entry.getLotteryStatus() == LotteryStatus.LOTTERY_WINNER) {
                    dialog.dismiss();
                    DialogUtils.showLotteryDeclineDialog(mContext, OrdersManager.getInstance(), entry);
                }
            }
        });

        // Transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Content is set only after every listener and visibility is configured, and the dialog is
        // then shown.
        dialog.setContentView(orderOptions);
        dialog.show();
    }

    /**
     * Shows a titled error alert with a single OK button. The input dialog has already closed, so
     * to retry the user must reopen the options menu.
     */
    private void showErrorMessage(int messageId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.mContext, R.style.AppCompatAlertDialogRed);

        alertDialog.setTitle(R.string.cross_app_error);
        alertDialog.setMessage(messageId);
        alertDialog.setPositiveButton(R.string.cross_app_ok, null);
        alertDialog.show();
    }
}
