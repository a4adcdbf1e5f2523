package com.xz.sqsdk.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.xz.sqsdk.cache.config.FastCacheMode;

// SKELETON: to be written
public class FastWebView extends WebView {

    public FastWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCacheMode(FastCacheMode mode) {
    }
}
