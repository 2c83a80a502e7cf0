package com.syveza.medimage.chat.adapter;

import android.content.Context;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.syveza.medimage.activity.group.GroupChatActivity;
import com.syveza.medimage.bean.dao.entity.User;

import java.util.List;

/**
 * The messages of a group's conversation, as MessageAdapter shows them, each received one under its sender's
 * name; sender names and avatars come from the group's members (by user id), else from the message's own
 * "nickname" and "avatar" attributes.
 */
public class GroupMessageAdapter extends MessageAdapter {

	private List<User> users;

	public GroupMessageAdapter(Context context, String groupId, List<User> users) {
		super(context, groupId, GroupChatActivity.CHATTYPE_GROUP, "");
		this.users = users;
	}

	@Override
	protected ListView getListView() {
		return ((GroupChatActivity) context).getListView();
	}

	private User userOf(EMMessage message) {
		if (users != null) {
			for (User user : users) {
				if (user.getUuid() != null && user.getUuid().equals(message.getFrom())) {
					return user;
				}
			}
		}
		return null;
	}

	@Override
	protected String avatarOf(EMMessage message) {
		User user = userOf(message);
		return user != null && user.getImageUrl() != null ? user.getImageUrl() : message.getStringAttribute("avatar", null);
	}

	@Override
	protected String nameOf(EMMessage message) {
		if (message.direct == EMMessage.Direct.SEND) {
			return null;
		}
		User user = userOf(message);
		return user != null && user.getNickname() != null ? user.getNickname() : message.getStringAttribute("nickname", message.getFrom());
	}
}
