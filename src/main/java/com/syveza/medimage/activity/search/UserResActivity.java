/*
 * Inflates the shared host layout and, unless it is being restored, adds a SearchUserFragment
 * tagged "1" that receives the search text as its "content" argument.
 */
package com.syveza.medimage.activity.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;
import com.syveza.medimage.fragment.SearchUserFragment;

/**
 * Hosts one SearchUserFragment for the search text in the "content" extra; the up button closes the
 * screen.
 */
public class UserResActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        // On a restore the fragment manager re-adds the earlier fragment, so this skips adding a
        // duplicate.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new SearchUserFragment();
        Bundle bundle = new Bundle();
        // The value is copied as it is, so a missing extra becomes a null argument.
        bundle.putString("content", getIntent().getStringExtra("content"));
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.host_layout, fragment, "1").commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button finishes the activity; other menu items fall through to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
