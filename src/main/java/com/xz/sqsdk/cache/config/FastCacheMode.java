/*
 * The three values setCacheMode tells apart; only FORCE and NORMAL change anything beyond the
 * default settings.
 */
package com.xz.sqsdk.cache.config;

/**
 * How FastWebView uses the WebView cache: DEFAULT and NORMAL follow the HTTP cache headers (NORMAL
 * also keeps the page's DOM storage), FORCE takes cached pages even when they are stale.
 */
public enum FastCacheMode {
    DEFAULT, NORMAL, FORCE
}
