package com.syveza.medimage.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.syveza.medimage.R;
import com.syveza.medimage.event.ArticleOrderEvent;
import com.syveza.medimage.fragment.ArticleFragment;

import de.greenrobot.event.EventBus;

/**
 * Hosts one ArticleFragment (the case reports), as MedPicActivity hosts AllFeedFragment; the up
 * button closes the screen. The order spinner in the fragment's toolbar hands the chosen order to
 * the fragment as an ArticleOrderEvent (1 by time, 2 by heat).
 */
public class ArticleActivity extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.host_layout, new ArticleFragment(), "1").commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the fragment's view is there once the activity has started
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.spinner_show_textview);
        spinnerAdapter.setDropDownViewResource(R.layout.item_textview);
        spinnerAdapter.add(getString(R.string.order_by_time));
        spinnerAdapter.add(getString(R.string.order_by_heat));
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new ArticleOrderEvent(position == 0 ? 1 : 2));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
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
