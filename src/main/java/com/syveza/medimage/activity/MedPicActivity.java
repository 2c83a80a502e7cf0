/*
 * Hosts one AllFeedFragment in the medpic_layout container, binding views on create and unbinding
 * them on destroy, while the toolbar home button simply closes the activity.
 */
package com.syveza.medimage.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.fragment.AllFeedFragment;

public class MedPicActivity extends BaseActivity {



    @Bind(R.id.medpic_layout)
    FrameLayout medpicLayout;

    private FragmentManager manager ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medpic);
        ButterKnife.bind(this);
        manager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment tagged "1", so
        // returning here avoids adding a second copy on top of it.
        if (manager.findFragmentByTag("1") != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment showFragment = new AllFeedFragment();
        transaction.add(R.id.medpic_layout, showFragment, "1");
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item finishes this activity rather than navigating to a parent screen;
        // every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }



}
