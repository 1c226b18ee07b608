package com.ixsafen.dznews.activity;

import android.app.Activity;

/**
 * 新闻详情
 */
public class NewsDetailsActivity extends Activity {
}
