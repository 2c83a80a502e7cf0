package com.syveza.medimage.activity;

import android.os.Bundle;

/**
 * Opens the page in the "weburl" extra as ActWebActivity does, under the "title" extra when one is
 * given.
 */
public class WebActivity extends ActWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra("title") != null) {
            setTitle(getIntent().getStringExtra("title"));
        }
    }
}
