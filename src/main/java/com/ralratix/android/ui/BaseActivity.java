package com.ralratix.android.ui;

import android.app.Activity;

/**
 * 类功能说明： 各界面的父类
 */
public class BaseActivity extends Activity {
}
