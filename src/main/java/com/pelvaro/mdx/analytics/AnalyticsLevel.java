package com.pelvaro.mdx.analytics;

/** How much is sent to analytics; a hit is sent when its level is at most the tracker's level. */
public enum AnalyticsLevel {
    NONE,
    MDX,
    APPLICATION,
    AGGRESSIVE;
}
