/*
 * Shows the chat history layout and closes when the action bar's home item is selected.
 */
package com.syveza.medimage.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.syveza.medimage.R;

public class ChatAllHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_all_history);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up button. Selecting it finishes the activity and
        // consumes the event; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
