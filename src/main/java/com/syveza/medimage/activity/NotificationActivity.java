package com.syveza.medimage.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.syveza.medimage.R;
import com.syveza.medimage.event.CountChatMsgEvent;
import com.syveza.medimage.fragment.MessageMainFragment;

import de.greenrobot.event.EventBus;

/**
 * The "my centre" messages screen: hosts MessageMainFragment with its notification, event and
 * private message tabs; the up button closes the screen. While it is in front, a new chat
 * message asks home to count the unread messages again (CountChatMsgEvent), which updates the
 * private message dot and list.
 */
public class NotificationActivity extends BaseActivity implements EMEventListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        if (savedInstanceState != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.host_layout, new MessageMainFragment(), "1").commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
    }

    @Override
    protected void onStop() {
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onStop();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        EventBus.getDefault().post(new CountChatMsgEvent(1));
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
