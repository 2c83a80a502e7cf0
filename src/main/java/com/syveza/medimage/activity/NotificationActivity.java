package com.syveza.medimage.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.syveza.medimage.R;
import com.syveza.medimage.fragment.MessageMainFragment;

/**
 * The "my centre" messages screen: hosts MessageMainFragment with its notification, event and
 * private message tabs; the up button closes the screen.
 */
public class NotificationActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        getSupportFragmentManager().beginTransaction().add(R.id.host_layout, new MessageMainFragment(), "1").commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
