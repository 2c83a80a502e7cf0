package com.syveza.medimage.activity;

import android.os.Bundle;

/**
 * Opens the invitation rules page given in the "url" extra, as ActWebActivity does.
 */
public class InviteIntroductionActivity extends ActWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("weburl", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
