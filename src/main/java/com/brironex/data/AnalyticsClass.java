package com.brironex.data;

import com.segment.analytics.Properties;

/** Something that describes itself to analytics as event properties. */
public interface AnalyticsClass {
    Properties getAnalyticsProperties();
}
