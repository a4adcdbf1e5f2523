/*
 * Wraps WebView so a caller picks a cache policy with one enum value, which setCacheMode turns
 * into WebSettings flags.
 */
package com.xz.sqsdk.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.xz.sqsdk.cache.config.FastCacheMode;

public class FastWebView extends WebView {

    public FastWebView(Context context) {
        super(context);
    }

    public FastWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCacheMode(FastCacheMode mode) {
        WebSettings settings = getSettings();
        // Null falls through to the else branch and gets LOAD_DEFAULT, like DEFAULT.
        if (mode == FastCacheMode.FORCE) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // DOM storage is only ever switched on here, never off, so switching from NORMAL to
            // DEFAULT later leaves it on.
            if (mode == FastCacheMode.NORMAL) {
                settings.setDomStorageEnabled(true);
            }
        }
    }
}
