package com.syveza.medimage.activity;

import android.os.Bundle;

/**
 * Opens a fixed page as ActWebActivity does; "from" = "agreement" is the user agreement.
 */
public class WebViewActivity extends ActWebActivity {
    private static final String AGREEMENT_URL = "http://agreement.example/agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if ("agreement".equals(getIntent().getStringExtra("from"))) {
            getIntent().putExtra("weburl", AGREEMENT_URL);
            setTitle("用户协议");
        }
        super.onCreate(savedInstanceState);
    }
}
