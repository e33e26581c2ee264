package com.brironex.BriroNex.manager.filter;

/**
 * What filtering worked out about one hero; passedFilter says whether the hero is kept.
 */
public class FilterProcessData {
    public boolean passedFilter = false;
}
