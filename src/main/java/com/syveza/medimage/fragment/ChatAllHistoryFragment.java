package com.syveza.medimage.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ChatActivity;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.event.CountChatMsgEvent;
import com.syveza.medimage.event.UpdateChatUIEvent;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The private chats of the logged-in user, the newest first: the partner's avatar and nickname (from
 * the partners' profiles, P /user/im/info.json; until they come, as the partner's messages carry
 * them), the last message, its time and the unread count. A tap opens ChatActivity with that
 * partner. refresh() reloads the list from the chat service; it also runs on resume (which asks
 * home to count the unread messages again, for the private message dot) and when the host posts an
 * UpdateChatUIEvent.
 */
public class ChatAllHistoryFragment extends Fragment implements AdapterView.OnItemClickListener, OnRequestCompleteListener {

    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    private ConversationAdapter adapter;
    private TextView emptyTv;
    private Map<String, UserProfile> profiles = new HashMap<String, UserProfile>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_all_history, null, false);
        ListView listView = (ListView) view.findViewById(R.id.chat_history_lv);
        emptyTv = (TextView) view.findViewById(R.id.chat_history_empty_tv);
        adapter = new ConversationAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        EventBus.getDefault().post(new CountChatMsgEvent(1));
    }

    /** The private chats that hold a message, the newest first (RecentContactsActivity lists their partners). */
    public static List<EMConversation> recentChats() {
        List<EMConversation> chats = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance()
                .getConversationsByType(EMConversation.EMConversationType.Chat)) {
            if (conversation.getMsgCount() > 0) {
                chats.add(conversation);
            }
        }
        Collections.sort(chats, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                long l = lastMessage(lhs).getMsgTime(), r = lastMessage(rhs).getMsgTime();
                return l == r ? 0 : (l > r ? -1 : 1);
            }
        });
        return chats;
    }

    public void refresh() {
        conversations.clear();
        conversations.addAll(recentChats());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            emptyTv.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        }
        List<String> unknown = new ArrayList<String>();
        for (EMConversation conversation : conversations) {
            if (!profiles.containsKey(conversation.getUserName())) {
                unknown.add(conversation.getUserName());
            }
        }
        if (!unknown.isEmpty()) {
            new UserService().UserIMInfo(unknown.toArray(new String[unknown.size()]), this);
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if (requestID == UserService.IMINFO && object instanceof List) {
            for (UserProfile profile : (List<UserProfile>) object) {
                profiles.put(profile.getUuid(), profile);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(UpdateChatUIEvent event) {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EMConversation conversation = conversations.get(position);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", conversation.getUserName());
        intent.putExtra("nickname", partnerAttribute(conversation, "nickname", conversation.getUserName()));
        intent.putExtra("avatar", partnerAttribute(conversation, "avatar", ""));
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        adapter = null;
    }

    private static EMMessage lastMessage(EMConversation conversation) {
        List<EMMessage> messages = conversation.getAllMessages();
        return messages.get(messages.size() - 1);
    }

    /**
     * The partner's "nickname" or "avatar": from the partner's profile once it came, else from the
     * newest message the partner sent (each message carries its sender's nickname and avatar), or
     * the default when the partner has sent none.
     */
    private String partnerAttribute(EMConversation conversation, String name, String defaultValue) {
        UserProfile profile = profiles.get(conversation.getUserName());
        if (profile != null) {
            return name.equals("nickname") ? profile.getNickname() : profile.getImageUrl();
        }
        List<EMMessage> messages = conversation.getAllMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).direct == EMMessage.Direct.RECEIVE) {
                return messages.get(i).getStringAttribute(name, defaultValue);
            }
        }
        return defaultValue;
    }

    private class ConversationAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

        ConversationAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_chat_history, parent, false);
            }
            EMConversation conversation = conversations.get(position);
            EMMessage message = lastMessage(conversation);
            String avatar = partnerAttribute(conversation, "avatar", null);
            if (avatar != null) {
                ((SimpleDraweeView) convertView.findViewById(R.id.chat_history_avatar)).setImageURI(Uri.parse(avatar));
            }
            ((TextView) convertView.findViewById(R.id.chat_history_name_tv))
                    .setText(partnerAttribute(conversation, "nickname", conversation.getUserName()));
            ((TextView) convertView.findViewById(R.id.chat_history_message_tv))
                    .setText(message.getBody() instanceof TextMessageBody
                            ? ((TextMessageBody) message.getBody()).getMessage() : "[图片]");
            ((TextView) convertView.findViewById(R.id.chat_history_time_tv))
                    .setText(format.format(new Date(message.getMsgTime())));
            TextView unreadTv = (TextView) convertView.findViewById(R.id.chat_history_unread_tv);
            int unread = conversation.getUnreadMsgCount();
            unreadTv.setText(String.valueOf(unread));
            unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
