/*
 * Callback for a clicked link target, tagged with its analytics source.
 */
package com.brironex.BriroNex.interfaces;

import com.brironex.BriroNex.constants.AnalyticsFields;

public interface OnHrefClickListener {
    void onHrefClick(String href, AnalyticsFields.Source source);
}
