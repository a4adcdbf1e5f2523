package com.xz.gamesdk.ui.activity;

import android.app.Activity;

// SKELETON: to be written
public class WebViewActivity extends Activity {
}
