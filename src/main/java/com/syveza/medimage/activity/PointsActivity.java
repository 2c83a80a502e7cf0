/*
 * Shows the points center layout and closes itself when the action bar home button is pressed.
 */
package com.syveza.medimage.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.syveza.medimage.R;

public class PointsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_center);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home item finishes the screen and reports it handled; every other item gets the
        // superclass result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
