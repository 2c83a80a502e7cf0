/*
 * Shows the settings layout and closes the screen when the action bar's home arrow is tapped.
 */
package com.syveza.medimage.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.syveza.medimage.R;

public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_center);
    }

    /**
     * Returns true for the home item, so the tap counts as handled. All other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        if(item.getItemId() == android.R.id.home){
            finish();
            b=true;
        }else {
            b=super.onOptionsItemSelected(item);
        }
        return b;
    }
}
