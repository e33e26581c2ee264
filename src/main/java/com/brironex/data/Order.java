/*
 * Builds a full order on top of the fields OrderBase reads: status, delivery, seats, price
 * breakdown, tickets, share and delivery texts, payment, ticket protection, transfer and loyalty
 * points. The constructor reads each key once from the same JSON object; depending on the field,
 * an absent nested object becomes null, an empty list or an object built from an empty JSONObject.
 * Timestamps use the show's time zone, which super(json) sets before any field here is read. The
 * price item, barcode URL and discount price getters return the ArrayLists filled here, not
 * copies, so a caller's edits are seen by every holder.
 */
package com.brironex.data;

import com.brironex.data.hold.DeliveryMethod;
import com.brironex.data.hold.PriceItem;
import com.brironex.data.hold.SeatsInfo;
import com.brironex.data.payment.CreditCard;
import com.brironex.data.social.SocialShareConfig;
import com.brironex.data.utils.JSONExtensionsKt;
import com.brironex.data.utils.JsonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order extends OrderBase {
    private final OrderStatus mStatus;
    private final String mConfirmationNumber;
    private final DeliveryMethod mDeliveryMethod;
    private final SeatsInfo mSeatsInfo;
    /**
     * Created empty at declaration and only appended to in the constructor, like the barcode URL
     * and discount price lists, so a missing array leaves an empty list rather than null.
     */
    private final List<PriceItem> mPriceItems = new ArrayList<>();
    private final ArrayList<String> mBarcodeImageUrls = new ArrayList<>();
    private final List<Ticket> mTickets;
    private final Price mTotal;
    private final PriceObject mBasePriceObject;
    private final List<Price> mDiscountPrices = new ArrayList<>();
    private final Price mTotalFees;
    private final Price mPreDiscountSubtotal;
    private final Price mRevenuePerTicket;
    private final Price mEstimatedRevenueForMarketing;
    private final SocialShareConfig mShareConfig;
    private final String mAccessibilityText;
    private final String mConfirmationText;
    private final String mDeliveryInstructionsText;
    private final String mValedictionText;
    private final Calendar mPurchaseDatetime;
    private final CreditCard mPaymentMethod;
    private final Price mTotalSalesTaxAmount;
    private final boolean mIsAssignedCustomer;
    private final boolean mWasTransferredOut;
    private final JSONObject mTicketProtection;
    private final TicketProtectionRedemptionStatus mTpRedemptionStatus;
    private final String mPdfUrlString;
    private final OrderOptions mOptions;
    private final OrderTransfer mTransfer;
    private final String mShowScoreReviewUrl;
    private final Calendar mEticketDeliveryTime;
    private final String mDeliveryImageUrl;
    private final List<ExternalLoyaltyProgramPoints> mExternalLoyaltyProgramPoints;

    public Order(JSONObject json) throws JSONException, ParseException {
        super(json);
        // An absent status or deliveryMethod reaches its fromString as null; the result is up to
        // those enums.
        mStatus = OrderStatus.fromString(JsonUtils.optString(json, "status", null));
        // A missing confirmation number becomes an empty string, not null.
        mConfirmationNumber = json.optString("confirmationNumber", "");
        mDeliveryMethod = DeliveryMethod.fromString(JsonUtils.optString(json, "deliveryMethod", null));
        JSONObject o = json.optJSONObject("seatsInfo");
        // Never null: a missing seatsInfo is replaced by an empty JSONObject, so SeatsInfo sees
        // only absent keys.
        mSeatsInfo = new SeatsInfo(o == null ? new JSONObject() : o);
        JSONArray a = json.optJSONArray("priceItems");
        // The null check runs in the loop condition, so a missing array adds nothing; an element
        // that is not an object throws JSONException.
        for (int i = 0; a != null && i < a.length(); i++) mPriceItems.add(new PriceItem(a.getJSONObject(i)));
        a = json.optJSONArray("barcodeImageUrls");
        // The same null-guarded loop, reading each element with getString.
        for (int i = 0; a != null && i < a.length(); i++) mBarcodeImageUrls.add(a.getString(i));
        // Ticket::new builds each element of the tickets array.
        mTickets = JSONExtensionsKt.toTypeList(json.optJSONArray("tickets"), Ticket::new);
        // total and every other Price read through price() are null when their object is absent,
        // unlike seatsInfo and basePrice.
        mTotal = price(json, "total");
        o = json.optJSONObject("basePrice");
        // Like seatsInfo, basePrice is built from an empty JSONObject when absent, so
        // getBasePriceObject never returns null, though its inner price may be null.
        mBasePriceObject = new PriceObject(o == null ? new JSONObject() : o);
        a = json.optJSONArray("discountPrices");
        for (int i = 0; a != null && i < a.length(); i++) mDiscountPrices.add(new Price(a.getJSONObject(i)));
        mTotalFees = price(json, "totalFees");
        mPreDiscountSubtotal = price(json, "preDiscountSubtotal");
        mRevenuePerTicket = price(json, "revenuePerTicket");
        mEstimatedRevenueForMarketing = price(json, "estimatedRevenueForMarketing");
        o = json.optJSONObject("shareConfig");
        mShareConfig = o == null ? null : new SocialShareConfig(o);
        mAccessibilityText = JsonUtils.optString(json, "accessibilityText", null);
        mConfirmationText = JsonUtils.optString(json, "confirmationText", null);
        mDeliveryInstructionsText = JsonUtils.optString(json, "deliveryInstructionsText", null);
        mValedictionText = JsonUtils.optString(json, "valedictionText", null);
        // getShow() reads the zone OrderBase took from timeZone, or the device default when that
        // key is absent, so the purchase time is read as the show's local time.
        mPurchaseDatetime = JSONExtensionsKt.convertTimestampToCalendarOrNull(json, "purchaseDatetime", getShow().getTimeZone(), false);
        o = json.optJSONObject("paymentMethod");
        mPaymentMethod = o == null ? null : new CreditCard(o);
        mTotalSalesTaxAmount = price(json, "totalSalesTaxAmount");
        mIsAssignedCustomer = json.optBoolean("isAssignedCustomer", false);
        mWasTransferredOut = json.optBoolean("wasTransferredOut", false);
        // Kept as raw JSON, or null, without parsing.
        mTicketProtection = json.optJSONObject("ticketProtection");
        mTpRedemptionStatus = TicketProtectionRedemptionStatus.Companion.parse(JsonUtils.optString(json, "tpRedemptionStatus", null));
        mPdfUrlString = JsonUtils.optString(json, "pdfUrl", null);
        o = json.optJSONObject("options");
        mOptions = o == null ? null : new OrderOptions(o);
        o = json.optJSONObject("transfer");
        mTransfer = o == null ? null : new OrderTransfer(o);
        // An empty string, not null, when no review URL is sent.
        mShowScoreReviewUrl = json.optString("showScoreReviewUrl", "");
        // Read in the show's time zone in the same way as purchaseDatetime.
        mEticketDeliveryTime = JSONExtensionsKt.convertTimestampToCalendarOrNull(json, "eticketDeliveryTime", getShow().getTimeZone(), false);
        mDeliveryImageUrl = JsonUtils.optString(json, "deliveryImageUrl", null);
        mExternalLoyaltyProgramPoints = JSONExtensionsKt.toTypeList(json.optJSONArray("externalLoyaltyProgramPoints"), ExternalLoyaltyProgramPoints::new);
    }

    /**
     * Returns null when the key is absent or holds no object, and otherwise a Price built from it;
     * because the method is static, the static nested PriceObject can share it with the
     * constructor.
     */
    private static Price price(JSONObject json, String key) {
        JSONObject o = json.optJSONObject(key);
        return o == null ? null : new Price(o);
    }

    public OrderStatus getStatus() { return mStatus; }
    public String getConfirmationNumber() { return mConfirmationNumber; }
    public DeliveryMethod getDeliveryMethod() { return mDeliveryMethod; }
    public SeatsInfo getSeatsInfo() { return mSeatsInfo; }
    public List<PriceItem> getPriceItems() { return mPriceItems; }
    public ArrayList<String> getBarcodeImageUrls() { return mBarcodeImageUrls; }
    public List<Ticket> getTickets() { return mTickets; }
    public Price getTotal() { return mTotal; }
    public PriceObject getBasePriceObject() { return mBasePriceObject; }
    public List<Price> getDiscountPrices() { return mDiscountPrices; }

    /** The order's price before fees and discounts. */
    public static class PriceObject {
        private final Price mPrice;

        /**
         * Package-private, so only this package builds it; a missing price key leaves getPrice
         * null.
         */
        PriceObject(JSONObject json) { mPrice = price(json, "price"); }

        public Price getPrice() { return mPrice; }
    }
    public Price getTotalFees() { return mTotalFees; }
    public Price getPreDiscountSubtotal() { return mPreDiscountSubtotal; }
    public Price getRevenuePerTicket() { return mRevenuePerTicket; }
    public Price getEstimatedRevenueForMarketing() { return mEstimatedRevenueForMarketing; }
    public SocialShareConfig getShareConfig() { return mShareConfig; }
    public String getAccessibilityText() { return mAccessibilityText; }
    public String getConfirmationText() { return mConfirmationText; }
    public String getDeliveryInstructionsText() { return mDeliveryInstructionsText; }
    public String getValedictionText() { return mValedictionText; }
    public Calendar getPurchaseDatetime() { return mPurchaseDatetime; }
    public CreditCard getPaymentMethod() { return mPaymentMethod; }
    public Price getTotalSalesTaxAmount() { return mTotalSalesTaxAmount; }
    public boolean isAssignedCustomer() { return mIsAssignedCustomer; }
    public boolean getWasTransferredOut() { return mWasTransferredOut; }
    public JSONObject getTicketProtection() { return mTicketProtection; }
    public TicketProtectionRedemptionStatus getTpRedemptionStatus() { return mTpRedemptionStatus; }
    public String getPdfUrlString() { return mPdfUrlString; }
    public OrderOptions getOptions() { return mOptions; }
    public OrderTransfer getTransfer() { return mTransfer; }
    public String getShowScoreReviewUrl() { return mShowScoreReviewUrl; }
    public Calendar getEticketDeliveryTime() { return mEticketDeliveryTime; }
    public String getDeliveryImageUrl() { return mDeliveryImageUrl; }
    public List<ExternalLoyaltyProgramPoints> getExternalLoyaltyProgramPoints() { return mExternalLoyaltyProgramPoints; }
}
