/*
 * Activity that adds nothing to BaseActivity and hands creation straight to the superclass.
 */
package com.torvenex.activity;

import android.os.Bundle;

import com.torvenex.base.BaseActivity;

public class WidgetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
