package com.brironex.BriroNex.manager.filter;

/**
 * The shows of a group that passed the filter, summed up: their count, lowest prices and whether
 * any has lottery or rush.
 */
public class ShowGroupFilterProcessData extends FilterProcessData {
    public int showsCount = 0;
    public boolean hasLottery = false;
    public boolean hasRush = false;
    public Float minPrice;
    public Float cheapestLotteryPrice;
    public boolean hasMultipleLotteryPrices = false;
    public boolean areRushTicketsAvailable = false;
    public Float cheapestRushPrice;
}
