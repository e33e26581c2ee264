package com.brironex.data;

import com.segment.analytics.Traits;

/** Something that describes itself to analytics as user traits. */
public interface TraitsClass {
    Traits getAnalyticsTraits();
}
