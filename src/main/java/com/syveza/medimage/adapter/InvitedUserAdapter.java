/*
 * Lists user profiles with avatar, nickname, summary, a verification badge chosen by role, and a
 * follow button. A click flips the profile's follow flag locally at once and then sends the
 * request through UserService; unfollowing asks for confirmation first. Each reply goes through a
 * wrapper from revertOnFailure, which first shows this adapter's toast and then, on "TimeOut" or
 * "-1", restores the earlier flag. The follow button is hidden on every row in black mode and on
 * the current user's own row.
 */
package com.syveza.medimage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class InvitedUserAdapter extends BaseAdapter implements
		OnRequestCompleteListener {

	private Context context;
	private List<UserProfile> list;
	/**
	 * When true, the follow button is hidden on every row.
	 */
	private boolean black = false;

	public InvitedUserAdapter(Context context, List<UserProfile> list) {
		this.context = context;
		this.list = list;
	}

	public InvitedUserAdapter(Context context, List<UserProfile> list,
			boolean black) {
		this.context = context;
		this.list = list;
		this.black = black;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Always inflate a fresh row so the follow button visibility is never carried over
		if (true) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context.getApplicationContext())
					.inflate(R.layout.invite_user_item, null);
			viewHolder.header = (SimpleDraweeView) convertView
					.findViewById(R.id.invite_user_header);
			viewHolder.nick = (TextView) convertView
					.findViewById(R.id.invite_user_nick_txv);
			viewHolder.auth = (ImageView) convertView
					.findViewById(R.id.invite_user_auth_img);
			viewHolder.detail = (TextView) convertView
					.findViewById(R.id.invite_user_info);
			viewHolder.follow = (Button) convertView
					.findViewById(R.id.invite_user_follow_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The current user's uuid comes from the application object. If that lookup throws, the
		// exception is printed and the button stays visible.
		try {
			String tempUUid = ((MedimageApplication) context
					.getApplicationContext()).getUser_2().getUuid();
			if (black || list.get(position).getUuid().equals(tempUUid))
				viewHolder.follow.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.nick.setText(list.get(position).getNickname());
		viewHolder.detail.setText(list.get(position).getExt1());
		viewHolder.header.setImageURI(Uri.parse(list.get(position)
				.getImageUrl()));
		// The background shows the current flag, so the redraw after setIsFollow changes the
		// button's look.
		if (list.get(position).getIsFollow()) {
			viewHolder.follow.setBackgroundResource(R.drawable.followed);
		} else
			viewHolder.follow.setBackgroundResource(R.drawable.un_follow);
		// The badge only appears when the authentication value equals byte 1. Roles 1 and 5 get
		// the doctor icon, 6 the nurse icon, and any other role the student icon; e.g. role 6
		// shows the nurse icon.
		if (list.get(position).getAnthenticate().equals(new Byte((byte) 1))) {
			if (list.get(position).getRole() == 1
					|| list.get(position).getRole() == 5)
				viewHolder.auth.setImageResource(R.drawable.verify_doctor_icon_s);
			else if (list.get(position).getRole() == 6)
				viewHolder.auth.setImageResource(R.drawable.verify_nurse_icon_s);
			else
				viewHolder.auth
						.setImageResource(R.drawable.verify_student_icon_s);
			viewHolder.auth.setVisibility(View.VISIBLE);
		} else {
			viewHolder.auth.setVisibility(View.GONE);
		}
		// Captured by the click listener so the click acts on this row's profile object.
		final UserProfile profile = list.get(position);
		viewHolder.follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A followed user gets a confirm dialog before unfollowing; an unfollowed one is
				// followed at once, with no dialog.
				if (profile.getIsFollow()) {
					new AlertDialog.Builder(context)
							.setTitle("提醒")
							.setMessage("停止关注   " + profile.getNickname() + "？")
							.setPositiveButton("停止关注",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The local flag flips before the server replies.
											// A failed or timed-out reply restores the flag.
											setIsFollow(profile.getUuid(),
													false);
											// previous is true here because the flag was true
											// before this flip.
											UserService uService = new UserService();
											uService.UserUnFollow(
													profile.getUuid(),
													revertOnFailure(profile, true));
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).show();
				} else {
					setIsFollow(profile.getUuid(), true);
					// previous is false because the user was not followed before the flip.
					UserService uService = new UserService();
					uService.UserFollow(profile.getUuid(),
							revertOnFailure(profile, false));
					
					// Logged when the request is sent, whatever the reply turns out to be.
					MobclickAgent.onEvent(context, "followInUserList");
				}
			}
		});
		return convertView;
	}

	/**
	 * No notify call is made; the caller must refresh the list.
	 */
	public void clearData() {
		list.clear();
	}

	public List<UserProfile> getData() {
		return list;
	}

	private static class ViewHolder {
		SimpleDraweeView header;// 用户图像
		TextView nick;// 用户昵称
		ImageView auth;// 用户认证身份
		TextView detail;// 用户简要信息
		Button follow;// 关注按钮
	}

	/**
	 * Passes the reply on to this adapter, and on "-1" or "TimeOut" sets the user's follow flag
	 * back to previous.
	 */
	private OnRequestCompleteListener revertOnFailure(final UserProfile profile,
			final boolean previous) {
		return new OnRequestCompleteListener() {
			@Override
			public void OnRequestComplete(RequestID requestID, Object object) {
				// The toast runs for every reply; the revert below only runs for the two failure
				// values.
				InvitedUserAdapter.this.OnRequestComplete(requestID, object);
				if ("TimeOut".equals(object) || "-1".equals(object))
					setIsFollow(profile.getUuid(), previous);
			}
		};
	}

	/**
	 * Updates every entry with that uuid, so duplicates stay in step. The full redraw then shows
	 * the new button background.
	 */
	private void setIsFollow(String userUuid, boolean flag) {
		for (UserProfile temp : list) {
			if (temp.getUuid().equals(userUuid)) {
				temp.setFollow(flag);
			}
		}
		notifyDataSetChanged();
	}

	public void addDatas(List<UserProfile> datas) {
		list.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// Requests other than FOLLOW and UNFOLLOW are ignored, and any reply other than "TimeOut"
		// or "-1" counts as success.
		if (requestID.equals(UserService.FOLLOW)) {
			if ("TimeOut".equals(object)) {
				Toast.makeText(context, "连接超时", Toast.LENGTH_LONG).show();
			} else if ("-1".equals(object)) {
				Toast.makeText(context, "关注失败", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "已关注", Toast.LENGTH_SHORT).show();
			}
		} else if (requestID.equals(UserService.UNFOLLOW)) {
			if ("TimeOut".equals(object)) {
				Toast.makeText(context, "连接超时", Toast.LENGTH_LONG).show();
			} else if ("-1".equals(object)) {
				Toast.makeText(context, "取消失败", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "已取消关注", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
