/*
 * Binds a list of EventVO notifications to list rows, one row per event, and picks which name
 * fields, feed thumbnail and action text to show from the event's byte type (2, 4, 5 or 6).
 * getView reuses a Viewholder kept as the row's tag, fills the row, then attaches click listeners
 * that capture the row position. Every click path reads the logged-in user's uuid from
 * MedimageApplication, compares it with the clicked user, and may open OtherPersonCenterActivity
 * or DetailActivity while logging a MobclickAgent event. The list given to the constructor is kept
 * by reference and changed in place by clearData and addDatas.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.DetailActivity;
import com.syveza.medimage.activity.OtherPersonCenterActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.EventVO;
import com.syveza.medimage.multiactiontextview.InputObject;
import com.syveza.medimage.multiactiontextview.MultiActionTextView;
import com.syveza.medimage.multiactiontextview.MultiActionTextviewClickListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class EventAdapter extends BaseAdapter {

	/**
	 * Built from the application context, so inflation does not depend on the weakly held Context
	 * below.
	 */
	private LayoutInflater inflater;
	private List<EventVO> datas;
	/**
	 * Held weakly so the Context can be collected while the adapter lives; every click handler
	 * calls get() at click time to build intents and start activities.
	 */
	private WeakReference<Context> contextWeakReference;
	private int layoutId;

	/**
	 * Operation types stamped on InputObject spans: NAME_CLICKED marks the first bold name in the
	 * action text, NAME_CLICKED1 the second. MyMultiActionClickListener switches on them.
	 */
	private final int NAME_CLICKED = 1;
	private final int NAME_CLICKED1 = 2;

	public EventAdapter(Context context, int layoutId, List<EventVO> datas) {
		super();
		inflater = LayoutInflater.from(context.getApplicationContext());
		contextWeakReference = new WeakReference<Context>(context);
		this.layoutId = layoutId;
		// The caller's list is stored as is, not copied, so clearData and addDatas also change the
		// caller's list.
		this.datas = datas;
	}

	public int getCount() {
		// A null list shows zero rows, but getItem, clearData and addDatas dereference the list
		// and need it non-null.
		return datas != null ? datas.size() : 0;
	}

	public EventVO getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		// The row position serves as the id, so ids shift when items are added or cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		final int itemPosition = position;
		// A new row is inflated once and its child views are looked up into a Viewholder stored as
		// the tag; recycled rows skip the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			holder = new Viewholder();
			holder.name1 = (TextView) convertView
					.findViewById(R.id.tv_message_item_name1);
			holder.name2 = (TextView) convertView
					.findViewById(R.id.tv_message_item_name2);
			holder.name3 = (TextView) convertView
					.findViewById(R.id.tv_message_item_name3);
			holder.name4 = (TextView) convertView
					.findViewById(R.id.tv_message_item_name4);
			holder.action = (TextView) convertView
					.findViewById(R.id.tv_message_item_des);
			holder.header = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_message_item_header);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_message_item_time);
			holder.feed = (SimpleDraweeView) convertView
					.findViewById(R.id.tv_message_item_img_sd);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.event_item_layout);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		final EventVO eventVO = getItem(position);

		// The avatar always comes from the source user, whatever the event type, so
		// getSourceUser() must be non-null.
		holder.header.setImageURI(Uri.parse(eventVO.getSourceUser()
				.getImageUrl()));

		// Type 2 shows source and target names plus the feed thumbnail. Visibility is set on every
		// field because a recycled row may come from another type.
		if (eventVO.getType().equals((byte) 2)) {
			holder.name1.setVisibility(View.VISIBLE);
			holder.name2.setVisibility(View.VISIBLE);
			holder.feed.setVisibility(View.VISIBLE);

			holder.name3.setVisibility(View.GONE);
			holder.name4.setVisibility(View.GONE);

			holder.name1.setText(eventVO.getSourceUser().getNickname());
			holder.name2.setText(eventVO.getTargetUser().getNickname());
			holder.action.setText(eventVO.getContent());
			// The thumbnail URL is the first image's picture URL plus "/110.jpg", so a URL ending
			// in ".../abc" becomes ".../abc/110.jpg". The feed needs at least one image, or get(0)
			// throws.
			holder.feed.setImageURI(Uri
					.parse(eventVO.getFeed().getImages().get(0).getPictureUrl()
							+ "/110.jpg"));

		} else if (eventVO.getType().equals((byte) 4)) {
			// Type 4 shows the two names without a thumbnail; the click paths for type 4 also skip
			// the anonymity check.
			holder.name1.setVisibility(View.VISIBLE);
			holder.name2.setVisibility(View.VISIBLE);
			holder.name3.setVisibility(View.GONE);
			holder.name4.setVisibility(View.GONE);

			holder.name1.setText(eventVO.getSourceUser().getNickname());
			holder.name2.setText(eventVO.getTargetUser().getNickname());
			holder.action.setText(eventVO.getContent());
			holder.feed.setVisibility(View.GONE);
		} else if (eventVO.getType().equals((byte) 5)) {
			// 点赞
			holder.name1.setVisibility(View.VISIBLE);
			holder.name2.setVisibility(View.VISIBLE);

			holder.feed.setVisibility(View.VISIBLE);
			holder.name2.setText(eventVO.getTargetUser().getNickname());
			holder.feed.setImageURI(Uri
					.parse(eventVO.getFeed().getImages().get(0).getPictureUrl()
							+ "/110.jpg"));
			// Up to three likers are spelled out: name1, name3 and name4 take list entries 0, 1
			// and 2. Every name except the last gets the enumeration comma appended, and the total
			// count goes into the action text below.
			if (eventVO.getLikedUserList().size() == 1) {
				holder.name1.setText(eventVO.getLikedUserList().get(0)
						.getNickname());
				holder.name3.setVisibility(View.GONE);
				holder.name4.setVisibility(View.GONE);
			} else if (eventVO.getLikedUserList().size() == 2) {
				holder.name1.setText(eventVO.getLikedUserList().get(0)
						.getNickname()
						+ "、");
				holder.name3.setVisibility(View.VISIBLE);
				holder.name4.setVisibility(View.GONE);
				holder.name3.setText(eventVO.getLikedUserList().get(1)
						.getNickname());
				// The listener is set again on every bind because the row view is recycled, and it
				// captures this row's eventVO and itemPosition.
				holder.name3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tempuserid = ((MedimageApplication) contextWeakReference
								.get().getApplicationContext()).getUser_2()
								.getUuid();
						if (datas.get(itemPosition).getType()
								.equals((byte) 4)) {

							if (eventVO.getLikedUserList().get(1).getUuid()
									.equals(tempuserid)) {
								Intent intent = new Intent(contextWeakReference
										.get(), OtherPersonCenterActivity.class);
								intent.putExtra("userUUID", eventVO
										.getLikedUserList().get(1).getUuid());
								contextWeakReference.get().startActivity(
										intent);
								MobclickAgent.onEvent(contextWeakReference
										.get(), "viewUserProfile");
							}
						} else {
							// Opens the second liker's profile only when that liker is not the
							// logged-in user and the feed's getIsAnonymity() is 0.
							if (!eventVO.getLikedUserList().get(1).getUuid()
									.equals(tempuserid)
									&& (datas.get(itemPosition).getFeed()
											.getIsAnonymity() == 0)) {
								Intent intent = new Intent(contextWeakReference
										.get(), OtherPersonCenterActivity.class);
								intent.putExtra("userUUID", eventVO
										.getLikedUserList().get(1).getUuid());
								contextWeakReference.get().startActivity(
										intent);
								MobclickAgent.onEvent(contextWeakReference
										.get(), "viewUserProfile");
							}
						}
					}

				});
			} else if (eventVO.getLikedUserList().size() == 3) {
				holder.name1.setText(eventVO.getLikedUserList().get(0)
						.getNickname()
						+ "、");
				holder.name3.setText(eventVO.getLikedUserList().get(1)
						.getNickname()
						+ "、");
				holder.name4.setText(eventVO.getLikedUserList().get(2)
						.getNickname());
				holder.name3.setVisibility(View.VISIBLE);
				holder.name4.setVisibility(View.VISIBLE);
				// Same rule as the two-liker case, for the second liker at index 1.
				holder.name3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tempuserid = ((MedimageApplication) contextWeakReference
								.get().getApplicationContext()).getUser_2()
								.getUuid();
						if (datas.get(itemPosition).getType()
								.equals((byte) 4)) {

							if (eventVO.getLikedUserList().get(1).getUuid()
									.equals(tempuserid)) {
								Intent intent = new Intent(contextWeakReference
										.get(), OtherPersonCenterActivity.class);
								intent.putExtra("userUUID", eventVO
										.getLikedUserList().get(1).getUuid());
								contextWeakReference.get().startActivity(
										intent);
								MobclickAgent.onEvent(contextWeakReference
										.get(), "viewUserProfile");
							}
						} else {
							if (!eventVO.getLikedUserList().get(1).getUuid()
									.equals(tempuserid)
									&& (datas.get(itemPosition).getFeed()
											.getIsAnonymity() == 0)) {
								Intent intent = new Intent(contextWeakReference
										.get(), OtherPersonCenterActivity.class);
								intent.putExtra("userUUID", eventVO
										.getLikedUserList().get(1).getUuid());
								contextWeakReference.get().startActivity(
										intent);
								MobclickAgent.onEvent(contextWeakReference
										.get(), "viewUserProfile");
							}
						}
					}

				});
				// The third liker at index 2 gets the same check and navigation as the second.
				holder.name4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tempuserid = ((MedimageApplication) contextWeakReference
								.get().getApplicationContext()).getUser_2()
								.getUuid();
						if (datas.get(itemPosition).getType()
								.equals((byte) 4)) {

							if (eventVO.getLikedUserList().get(2).getUuid()
									.equals(tempuserid)) {
								Intent intent = new Intent(contextWeakReference
										.get(), OtherPersonCenterActivity.class);
								intent.putExtra("userUUID", eventVO
										.getLikedUserList().get(2).getUuid());
								contextWeakReference.get().startActivity(
										intent);
								MobclickAgent.onEvent(contextWeakReference
										.get(), "viewUserProfile");
							}
						} else {
							if (!eventVO.getLikedUserList().get(2).getUuid()
									.equals(tempuserid)
									&& (datas.get(itemPosition).getFeed()
											.getIsAnonymity() == 0)) {
								Intent intent = new Intent(contextWeakReference
										.get(), OtherPersonCenterActivity.class);
								intent.putExtra("userUUID", eventVO
										.getLikedUserList().get(2).getUuid());
								contextWeakReference.get().startActivity(
										intent);
								MobclickAgent.onEvent(contextWeakReference
										.get(), "viewUserProfile");
							}
						}
					}

				});
			}
			// The count is the full getLikedUserCount(), not the number of names shown: with a
			// count of 12 and content c this reads "等12人c".
			holder.action.setText("等" + eventVO.getLikedUserCount() + "人"
					+ eventVO.getContent());

		} else if (eventVO.getType().equals((byte) 6)) {
			// 回复
			holder.feed.setImageURI(Uri.parse(eventVO.getFeed().getImages()
					.get(0).getPictureUrl()
					+ "/110.jpg"));
			// Type 6 has three layouts. If the content is longer than two characters and starts
			// with the two-character literal, only the source name and content are shown.
			// Otherwise, a source user who owns the feed gets the name, the colon phrase and the
			// content. Any other source user gets the three-name form. The length test also keeps
			// substring(0, 2) in range.
			if (eventVO.getContent().length() > 2
					&& eventVO.getContent().substring(0, 2).equals("回复")) {
				mulityTestClick(position, holder.action, eventVO
						.getSourceUser().getNickname(), eventVO.getContent(),
						false);
			} else {

				if (eventVO.getSourceUser().getUuid()
						.equals(eventVO.getFeed().getUserUuid())) {
					mulityTestClick(position, holder.action, eventVO
							.getSourceUser().getNickname(),
							eventVO.getContent(), true);
				} else {
					mulityTestClick(position, holder.action, eventVO
							.getSourceUser().getNickname(), eventVO
							.getTargetUser().getNickname(),
							eventVO.getContent());
				}
			}
			// The names live inside the spanned action text for type 6, so all four name fields
			// are hidden.
			holder.feed.setVisibility(View.VISIBLE);

			holder.name1.setVisibility(View.GONE);
			holder.name2.setVisibility(View.GONE);
			holder.name3.setVisibility(View.GONE);
			holder.name4.setVisibility(View.GONE);
		}

		// Time and listeners are set for every type. Rows with a type outside 2, 4, 5 and 6 only
		// get the avatar, time and listeners updated.
		holder.time.setText(eventVO.getTimeText());
		// A fresh listener per bind keeps the captured position matching this row after recycling.
		ItemClickListener itemClickListener = new ItemClickListener(position);
		holder.header.setOnClickListener(itemClickListener);
		holder.name1.setOnClickListener(itemClickListener);
		holder.name2.setOnClickListener(itemClickListener);
		holder.layout.setOnClickListener(itemClickListener);

		return convertView;
	}

	/**
	 * Builds a bold name, an optional author phrase, then the content, and registers one clickable
	 * span over the name that routes to toOtherPersonPage for this row.
	 */
	private void mulityTestClick(int position, TextView text, String name,
			String content, Boolean isauthor) {

		MyMultiActionClickListener myMultiActionClickListener = new MyMultiActionClickListener(
				position);

		SpannableStringBuilder ssbBuilder = null;
		ssbBuilder = new SpannableStringBuilder();
		ssbBuilder.append(Html.fromHtml("<b>" + name + "</b>"));

		if (isauthor) {

			ssbBuilder.append(" 评论了：");

		}
		ssbBuilder.append(content);
		int spanstart = 0;
		// The span covers [0, name.length()), so "Ann" spans 0 to 3. This matches the appended
		// text only when Html.fromHtml leaves the nickname's characters unchanged.
		int spanend = name.length();

		InputObject inputObjectnew = new InputObject();

		inputObjectnew.setStartSpan(spanstart);
		inputObjectnew.setEndSpan(spanend);

		inputObjectnew.setStringBuilder(ssbBuilder);
		inputObjectnew
				.setMultiActionTextviewClickListener(myMultiActionClickListener);
		// NAME_CLICKED makes MyMultiActionClickListener call toOtherPersonPage.
		inputObjectnew.setOperationType(NAME_CLICKED);
		// Span registration must come before setSpannableText, which applies the builder to the
		// TextView together with the given color.
		MultiActionTextView.addActionOnTextViewWithoutLink(inputObjectnew);

		MultiActionTextView.setSpannableText(text, ssbBuilder,
				Color.parseColor("#04A7B4"));
	}

	/**
	 * Three-part form: two bold names joined by the fixed phrase, then " :" and the content. Two
	 * spans share one listener and are told apart by operation type.
	 */
	private void mulityTestClick(int position, TextView text, String name1,
			String name2, String content) {

		MyMultiActionClickListener myMultiActionClickListener = new MyMultiActionClickListener(
				position);
		SpannableStringBuilder ssbBuilder = null;
		ssbBuilder = new SpannableStringBuilder();
		ssbBuilder.append(Html.fromHtml("<b>" + name1 + "</b>"));
		ssbBuilder.append(" 评论了 ");
		ssbBuilder.append(Html.fromHtml("<b>" + name2 + "</b>"));
		ssbBuilder.append(" :" + content);

		int spanstart = 0;
		int spanend = name1.length();

		InputObject inputObjectnew = new InputObject();

		inputObjectnew.setStartSpan(spanstart);
		inputObjectnew.setEndSpan(spanend);

		inputObjectnew.setStringBuilder(ssbBuilder);
		inputObjectnew
				.setMultiActionTextviewClickListener(myMultiActionClickListener);
		inputObjectnew.setOperationType(NAME_CLICKED);
		MultiActionTextView.addActionOnTextViewWithoutLink(inputObjectnew);

		// With name1 "Ann" and name2 "Bo" this span runs from 8 to 10 in "Ann 评论了 Bo :…". Both
		// offsets depend on the exact " 评论了 " literal, so changing it means
		// recomputing them.
		spanstart = name1.length() + 5;
		spanend = name2.length() + name1.length() + 5;
		InputObject inputObject1 = new InputObject();

		inputObject1.setStartSpan(spanstart);
		inputObject1.setEndSpan(spanend);

		inputObject1.setStringBuilder(ssbBuilder);
		inputObject1
				.setMultiActionTextviewClickListener(myMultiActionClickListener);
		// NAME_CLICKED1 sends clicks on the second name to the feed-owner branch of onTextClick.
		inputObject1.setOperationType(NAME_CLICKED1);
		MultiActionTextView.addActionOnTextViewWithoutLink(inputObject1);
		MultiActionTextView.setSpannableText(text, ssbBuilder,
				Color.parseColor("#04A7B4"));

	}

	/**
	 * One instance per bind holds the row position; the item is read with getItem(position) at
	 * click time, so the data list must still hold that position.
	 */
	class MyMultiActionClickListener implements MultiActionTextviewClickListener {
		private int position;

		public MyMultiActionClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onTextClick(InputObject inputObject) {
			isNormal = false;
			switch (inputObject.getOperationType()) {
			case NAME_CLICKED:
				toOtherPersonPage(position);
				break;
			// Second-name span. It opens the feed owner's profile only when it is not the current
			// user and getIsAnonymity() is 0.
			case NAME_CLICKED1:
				// Every access goes through contextWeakReference.get(), which needs the Context to
				// still be reachable when the span is tapped.
				String tempuserid = ((MedimageApplication) contextWeakReference
						.get().getApplicationContext()).getUser_2().getUuid();
				if (!getItem(position).getFeed().getUserUuid().equals(tempuserid)
						&& getItem(position).getFeed().getIsAnonymity() == 0) {
					Intent intent = new Intent(contextWeakReference.get(),
							OtherPersonCenterActivity.class);
					intent.putExtra("userUUID", getItem(position).getFeed().getUserUuid());
					contextWeakReference.get().startActivity(intent);
					MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
				}
				break;
			}

		}
	}

	/**
	 * Caches one inflated row's child views so rebinding only sets data.
	 */
	private static class Viewholder {
		TextView name1;
		TextView name2;
		TextView name3;
		TextView name4;
		TextView action;
		SimpleDraweeView header;
		SimpleDraweeView feed;
		TextView time;
		RelativeLayout layout;
	}

	/**
	 * One listener serves the avatar, both names and the whole row; it dispatches on the clicked
	 * view's id.
	 */
	public class ItemClickListener implements View.OnClickListener {

		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// The second name opens the target user. Type 4 only excludes the current user; other
			// types also need getIsAnonymity() == 0, so they need a non-null feed.
			case R.id.tv_message_item_name2:
				String tempuserid = ((MedimageApplication) contextWeakReference
						.get().getApplicationContext()).getUser_2().getUuid();

				if (datas.get(position).getType()
						.equals((byte) 4)) {

					if (!datas.get(position).getTargetUserUuid()
							.equals(tempuserid)) {
						Intent intent = new Intent(
								contextWeakReference.get(),
								OtherPersonCenterActivity.class);
						intent.putExtra("userUUID", datas.get(position).getTargetUserUuid());
						contextWeakReference.get().startActivity(
								intent);
						MobclickAgent.onEvent(contextWeakReference.get(),
								"viewUserProfile");
					}
				} else {
					if (!datas.get(position).getTargetUserUuid()
							.equals(tempuserid)
							&& datas.get(position).getFeed().getIsAnonymity() == 0) {
						Intent intent = new Intent(
								contextWeakReference.get(),
								OtherPersonCenterActivity.class);
						intent.putExtra("userUUID", datas.get(position).getTargetUserUuid());
						contextWeakReference.get().startActivity(
								intent);
						MobclickAgent.onEvent(contextWeakReference.get(),
								"viewUserProfile");
					}
				}

				break;

			// No break here, so an avatar tap falls through and behaves like a tap on the first
			// name.
			case R.id.iv_message_item_header:

			case R.id.tv_message_item_name1:
				String tempuserid1 = ((MedimageApplication) contextWeakReference
						.get().getApplicationContext()).getUser_2().getUuid();

				// Opens the source user's profile under the same type 4 and anonymity rules as the
				// target-user case.
				if (datas.get(position).getType()
						.equals((byte) 4)) {

					if (!datas.get(position).getSourceUserUuid()
							.equals(tempuserid1)) {
						Intent intent1 = new Intent(
								contextWeakReference.get(),
								OtherPersonCenterActivity.class);
						intent1.putExtra("userUUID", datas.get(position)
								.getSourceUserUuid());
						contextWeakReference.get().startActivity(intent1);
						MobclickAgent.onEvent(contextWeakReference.get(),
								"viewUserProfile");
					}
				} else {
					if (!datas.get(position).getSourceUserUuid()
							.equals(tempuserid1)
							&& datas.get(position).getFeed().getIsAnonymity() == 0) {
						Intent intent1 = new Intent(
								contextWeakReference.get(),
								OtherPersonCenterActivity.class);
						intent1.putExtra("userUUID", datas.get(position)
								.getSourceUserUuid());
						contextWeakReference.get().startActivity(intent1);
						MobclickAgent.onEvent(contextWeakReference.get(),
								"viewUserProfile");
					}
				}
				break;

			case R.id.event_item_layout:
				// only event types that refer to a feed open the feed detail
				if (datas.get(position).getType()
						.equals((byte) 2)
						|| datas.get(position).getType()
								.equals((byte) 5)
						|| datas.get(position).getType()
								.equals((byte) 6)) {
					Intent intent = new Intent(contextWeakReference.get(),
							DetailActivity.class);
					// The detail screen receives the feed uuid under the "feeduuid" extra, so the
					// feed must be non-null for types 2, 5 and 6.
					intent.putExtra("feeduuid", datas.get(position).getFeed()
							.getUuid());
					MobclickAgent.onEvent(contextWeakReference.get(),
							"viewFeedDetail");
					contextWeakReference.get().startActivity(intent);
				}

				break;
			}
		}
	}

	/**
	 * Clears the shared list without calling notifyDataSetChanged; the view refreshes only on a
	 * later notify, such as the one addDatas makes.
	 */
	public void clearData() {
		datas.clear();
	}

	/**
	 * The parameter shadows the field, so this.datas is the stored list; the new items are
	 * appended to it, then views are told to refresh.
	 */
	public void addDatas(List<EventVO> datas) {
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty();
	}

	private boolean isNormal = true;

	/**
	 * Opens the source user's profile unless that user is the logged-in one. Types 4 and 1 need
	 * nothing more; every other type also needs getIsAnonymity() == 0.
	 */
	private void toOtherPersonPage(int position) {
		String tempuserid = ((MedimageApplication) contextWeakReference.get()
				.getApplicationContext()).getUser_2().getUuid();

		if (getItem(position).getType().equals((byte) 4)
				|| getItem(position).getType().equals((byte) 1)) {
			if (!getItem(position).getSourceUserUuid().equals(tempuserid)) {
				Intent intent = new Intent(contextWeakReference.get(),
						OtherPersonCenterActivity.class);
				intent.putExtra("userUUID", getItem(position)
						.getSourceUserUuid());
				contextWeakReference.get().startActivity(intent);
				MobclickAgent.onEvent(contextWeakReference.get(),
						"viewUserProfile");
			}
		} else {
			if (!getItem(position).getSourceUserUuid().equals(tempuserid)
					&& getItem(position).getFeed().getIsAnonymity() == 0) {
				Intent intent = new Intent(contextWeakReference.get(),
						OtherPersonCenterActivity.class);
				intent.putExtra("userUUID", getItem(position)
						.getSourceUserUuid());
				contextWeakReference.get().startActivity(intent);
				MobclickAgent.onEvent(contextWeakReference.get(),
						"viewUserProfile");
			}
		}
	}

}
