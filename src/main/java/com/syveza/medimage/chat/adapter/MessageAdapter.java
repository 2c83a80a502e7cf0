package com.syveza.medimage.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.ChatActivity;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.MedicalExamDetailActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.activity.group.ShowGroupActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first: texts, emoticons (the "emotionUrl" attribute), pictures and
 * share cards (the attributes sharetitle, shareimage, shareremark and shareuuid, "<kind>-<id>"; a tap opens the
 * shared item). The chat screens only add their messages to the conversation (status CREATE): each refresh
 * sends those, and a tap on a failed one's mark sends it again.
 */
public class MessageAdapter extends BaseAdapter {

	private static final int TYPE_SENT = 0;
	private static final int TYPE_RECEIVED = 1;
	/** A message sent more than 5 minutes after the one before it gets a time line. */
	private static final long TIME_GAP = 5 * 60 * 1000;

	protected Context context;
	private EMConversation conversation;
	private String avatar;
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	/** Redraws the rows when a send has ended (the callback may come from another thread). */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	/**
	 * chatType is ChatActivity.CHATTYPE_SINGLE or CHATTYPE_GROUP; avatar is the partner's avatar, shown on the
	 * messages received ("" until known: each message's own "avatar" attribute is shown then).
	 */
	public MessageAdapter(Context context, String toUser, int chatType, String avatar) {
		this.context = context;
		this.avatar = avatar;
		conversation = EMChatManager.getInstance().getConversationByType(toUser,
				chatType == ChatActivity.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
						: EMConversation.EMConversationType.Chat);
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Reads the conversation again (the messages shown are read) and sends the messages that were only
	 * added to it.
	 */
	public void refresh() {
		messages = conversation.getAllMessages();
		conversation.markAllMessagesAsRead();
		for (EMMessage message : messages) {
			if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE) {
				send(message);
			}
		}
		notifyDataSetChanged();
	}

	public void refreshSelectLast() {
		refresh();
		if (messages.size() > 0) {
			getListView().setSelection(messages.size() - 1);
		}
	}

	public void refreshSeekTo(int position) {
		refresh();
		getListView().setSelection(position);
	}

	protected ListView getListView() {
		return ((ChatActivity) context).getListView();
	}

	private void send(EMMessage message) {
		message.status = EMMessage.Status.INPROGRESS;
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onError(int code, String error) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).direct == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
	}

	/** The avatar shown beside a message. */
	protected String avatarOf(EMMessage message) {
		if (message.direct == EMMessage.Direct.RECEIVE && !TextUtils.isEmpty(avatar)) {
			return avatar;
		}
		return message.getStringAttribute("avatar", null);
	}

	/** The name shown above a message, or null for none (a one-to-one chat names nobody). */
	protected String nameOf(EMMessage message) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EMMessage message = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(message.direct == EMMessage.Direct.SEND
					? R.layout.chat_row_sent : R.layout.chat_row_received, parent, false);
		}
		TextView timeTv = (TextView) convertView.findViewById(R.id.chat_row_time);
		if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > TIME_GAP) {
			timeTv.setText(DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
			timeTv.setVisibility(View.VISIBLE);
		} else {
			timeTv.setVisibility(View.GONE);
		}
		setImage((SimpleDraweeView) convertView.findViewById(R.id.chat_row_avatar), avatarOf(message));
		TextView nameTv = (TextView) convertView.findViewById(R.id.chat_row_name);
		String name = nameOf(message);
		nameTv.setText(name);
		nameTv.setVisibility(name == null ? View.GONE : View.VISIBLE);

		TextView textTv = (TextView) convertView.findViewById(R.id.chat_row_text);
		ImageView pictureIv = (ImageView) convertView.findViewById(R.id.chat_row_picture);
		SimpleDraweeView emotionIv = (SimpleDraweeView) convertView.findViewById(R.id.chat_row_emotion);
		View card = convertView.findViewById(R.id.chat_row_card);
		textTv.setVisibility(View.GONE);
		pictureIv.setVisibility(View.GONE);
		emotionIv.setVisibility(View.GONE);
		card.setVisibility(View.GONE);
		final String shareUuid = message.getStringAttribute("shareuuid", null);
		String emotionUrl = message.getStringAttribute("emotionUrl", null);
		if (message.getType() == EMMessage.Type.IMAGE) {
			pictureIv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + ((ImageMessageBody) message.getBody()).getLocalUrl(), pictureIv);
		} else if (shareUuid != null) {
			card.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.chat_row_card_title)).setText(message.getStringAttribute("sharetitle", ""));
			((TextView) convertView.findViewById(R.id.chat_row_card_remark)).setText(message.getStringAttribute("shareremark", ""));
			String shareImage = message.getStringAttribute("shareimage", null);
			SimpleDraweeView cardIv = (SimpleDraweeView) convertView.findViewById(R.id.chat_row_card_image);
			cardIv.setVisibility(shareImage == null ? View.GONE : View.VISIBLE);
			setImage(cardIv, shareImage);
			card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openShared(shareUuid, message.getStringAttribute("sharetitle", ""));
				}
			});
		} else if (emotionUrl != null) {
			emotionIv.setVisibility(View.VISIBLE);
			emotionIv.setImageURI(Uri.parse(emotionUrl));
		} else {
			textTv.setVisibility(View.VISIBLE);
			textTv.setText(((TextMessageBody) message.getBody()).getMessage());
		}

		View progress = convertView.findViewById(R.id.chat_row_progress);
		View failed = convertView.findViewById(R.id.chat_row_failed);
		if (progress != null) {
			progress.setVisibility(message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
			failed.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
			failed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					message.status = EMMessage.Status.CREATE;
					refresh();
				}
			});
		}
		return convertView;
	}

	/** Shows the picture at url; with none, the view's placeholder. */
	private void setImage(SimpleDraweeView view, String url) {
		view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
	}

	/** Opens what a share card shows: shareUuid is "feed-", "topic-", "group-", "tagId-" or "medTest-" and its id. */
	private void openShared(String shareUuid, String title) {
		int dash = shareUuid.indexOf('-');
		String kind = shareUuid.substring(0, dash + 1);
		String id = shareUuid.substring(dash + 1);
		Intent intent;
		if (kind.equals("feed-")) {
			intent = new Intent(context, FeedDetailActivity.class);
			intent.putExtra("feeduuid", id);
		} else if (kind.equals("topic-")) {
			intent = new Intent(context, ArticleDetailActivity.class);
			intent.putExtra("topicId", id);
			intent.putExtra("topicTitle", "专题");
		} else if (kind.equals("group-")) {
			intent = new Intent(context, ShowGroupActivity.class);
			intent.putExtra("groupid", id);
		} else if (kind.equals("tagId-")) {
			intent = new Intent(context, TagActivity.class);
			intent.putExtra("tagId", id);
			intent.putExtra("tagName", title);
		} else if (kind.equals("medTest-")) {
			intent = new Intent(context, MedicalExamDetailActivity.class);
			intent.putExtra("medicalId", id);
		} else {
			return;
		}
		context.startActivity(intent);
	}
}
