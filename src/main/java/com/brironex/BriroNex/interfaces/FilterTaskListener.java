/*
 * Callback that receives the FilterResult of a hero filtering pass.
 */
package com.brironex.BriroNex.interfaces;

import com.brironex.BriroNex.manager.filter.FilterResult;

public interface FilterTaskListener {
    void onHeroesFiltered(FilterResult result);
}
