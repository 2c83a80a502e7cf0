/*
 * Lists the people of the user's recent chats and acts on the one tapped. The usernames of the
 * recent conversations go to UserService in one request, and the profiles that come back fill the
 * list; an empty-list text shows when none come back. A tap either returns that contact's nickname
 * as the result or opens the chat with that person, and in both cases this screen then closes.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMConversation;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.group.GroupMemberAdapter;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.fragment.ChatAllHistoryFragment;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the user's recent contacts: the people of the private chats, the latest first (their
 * profiles from P /user/recent/users.json). With "atFlag" the nickname goes back to the caller
 * (with the "isAtWrited" it was started with) for an @mention; with "extra" the chat with that
 * person opens carrying the shared item ("type" and its parcel) the caller passed.
 */
public class RecentContactsActivity extends BaseActivity {
    /**
     * The list the adapter is built on. The click handler reads contacts from it by adapter
     * position, so its order must match the rows shown.
     */
    private List<UserProfile> mData = new ArrayList<UserProfile>();
    private GroupMemberAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_contacts);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("选择联系人");
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recent_contacts_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupMemberAdapter(this, mData);
        mAdapter.setOnItemClickLitener(new GroupMemberAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                UserProfile contact = mData.get(position);
                // In mention mode the isAtWrited flag is passed back unchanged, so the caller gets
                // back the state it handed over.
                if (getIntent().getBooleanExtra("atFlag", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("nickname", contact.getNickname());
                    intent.putExtra("isAtWrited", getIntent().getBooleanExtra("isAtWrited", false));
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent(RecentContactsActivity.this, ChatActivity.class);
                    // Copies every extra of the starting intent first, so the shared item the
                    // caller passed reaches the chat. The three puts after it then set the
                    // contact, replacing any extras with the same names.
                    intent.putExtras(getIntent());
                    intent.putExtra("userId", contact.getUuid());
                    intent.putExtra("nickname", contact.getNickname());
                    intent.putExtra("avatar", contact.getImageUrl());
                    startActivity(intent);
                }
                finish();
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Usernames are collected in the order recentChats returns the conversations, and the
        // whole array goes out in one request.
        List<String> contacts = new ArrayList<String>();
        for (EMConversation conversation : ChatAllHistoryFragment.recentChats()) {
            contacts.add(conversation.getUserName());
        }
        new UserService().GetRecentContacts(contacts.toArray(new String[contacts.size()]), this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Calling super first lets the base class handle any login reply that arrives here.
        super.OnRequestComplete(requestID, object);
        if ("TimeOut".equals(object) || "-1".equals(object)) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
        } else if (requestID == UserService.RECENTCONTACTS_ID) {
            mAdapter.addDatas((List<UserProfile>) object);
            // The empty text shows only when the adapter has no rows after the reply has been
            // added.
            findViewById(R.id.recent_contacts_null_tv).setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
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
