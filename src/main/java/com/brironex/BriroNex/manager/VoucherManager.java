package com.brironex.BriroNex.manager;

/**
 * Keeps the voucher code a notification brought, to be sent with the next hold.
 */
public class VoucherManager {
    private static VoucherManager sInstance;

    private String mVoucherCode;

    public static synchronized VoucherManager getInstance() {
        if (sInstance == null) {
            sInstance = new VoucherManager();
        }
        return sInstance;
    }

    private VoucherManager() {
    }

    public String getVoucherCode() {
        return mVoucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        mVoucherCode = voucherCode;
    }
}
