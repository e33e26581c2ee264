/*
 * No-op FilterManager.FilterListener, so a subclass overrides only the callbacks it needs and
 * every other filter event is ignored.
 */
package com.brironex.BriroNex.manager.filter;

import com.brironex.data.filter.FilterParams;
import com.brironex.server.ServerResponse;

public class SimpleFilterListener implements FilterManager.FilterListener {
    @Override public void onHeroesFiltered(FilterResult filterResult) {}
    @Override public void onFilterParamsChanged(FilterParams newParams) {}
    @Override public void onFilterServerFieldsUpdate() {}
    @Override public void onFilterHeroesFieldsUpdate() {}
    @Override public void onFiltersFailed(ServerResponse errorResponse, FilterParams previousFilters) {}
}
