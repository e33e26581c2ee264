package com.brironex.BriroNex.manager.filter;

/**
 * Prices and availability of one show on the days the filter selects; null prices are unknown.
 */
public class ShowFilterProcessData extends FilterProcessData {
    public Float minPrice;
    public Integer maxDiscount;
    public Float cheapestLotteryPrice;
    public boolean areLotteryTicketsAvailable = false;
    public boolean areRushTicketsAvailable = false;
    public Float cheapestRushPrice;
}
