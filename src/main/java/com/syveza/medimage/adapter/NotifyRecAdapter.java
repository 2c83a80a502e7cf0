/*
 * Binds a list of notification records to a RecyclerView. Each record's numeric type is mapped to
 * one of five view types backed by four holder layouts, and the row's text, images and tap targets
 * are filled from the record. getItemViewType and onBindViewHolder use the same index rule: when
 * the library's customHeaderView is set, adapter positions are one ahead of the datas list. Taps
 * either start activities directly or go through MyOnclickListener and MyMultiActionClickListener,
 * which look records up again by that shifted index and share the isNormal flag. Follow and
 * group-request buttons call the services with this adapter as callback, change the local record
 * at once and refresh the list, while OnRequestComplete only shows toasts.
 */
package com.syveza.medimage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.MedicalExamDetailActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.SubjectDetailActivity;
import com.syveza.medimage.activity.group.GroupChatActivity;
import com.syveza.medimage.activity.group.ManageGroupActivity;
import com.syveza.medimage.activity.group.ShowGroupActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.SubjectFeed;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.NotificationVO;
import com.syveza.medimage.multiactiontextview.InputObject;
import com.syveza.medimage.multiactiontextview.MultiActionTextView;
import com.syveza.medimage.multiactiontextview.MultiActionTextviewClickListener;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnRequestCompleteListener so that every follow, unfollow, pass and reject request
 * started from a row reports back to OnRequestComplete on this same adapter.
 */
public class NotifyRecAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> implements OnRequestCompleteListener{
	private LayoutInflater inflater;
	/**
	 * Assigned from the constructor argument without copying, so addDatas and clearDatas change
	 * the caller's own list, and every stored position in the listeners indexes into it.
	 */
	private List<NotificationVO> datas ;
	private Context context;

	/**
	 * View type codes returned by getItemViewType and matched in onCreateViewHolder; a record
	 * whose type has no mapping falls back to the base adapter's own view type.
	 */
	private static final int FEED_NOTIFY = 6;
	private static final int GROUP_NOTIFY = 7;
	private static final int NOTIFY_EVENT = 8;
	private static final int SUB_NOTIFY = 9;
	private static final int MEDICAL_NOTIFY = 10;
	
	//判断 是否是名字或标题点击跳转事件
	private final int NAME_CLICKED = 1;
	/**
	 * Together with NAME_CLICKED on the line above, these are the operation codes put into each
	 * InputObject and switched on in MyMultiActionClickListener.onTextClick.
	 */
	private final int TITLE_CLICKED =2;
	private final int GROUP_CLICKED =3;
	/**
	 * Set to false whenever a span action runs in MyMultiActionClickListener; the content branch
	 * of MyOnclickListener then ignores one click and sets it back to true, so a tap on a name or
	 * group span does not also open the feed detail.
	 */
	private boolean isNormal = true;


	/**
	 * Activities are started and dialogs are built from the context exactly as given, so an
	 * AlertDialog needs it to be an activity context; only layout inflation goes through the
	 * application context.
	 */
	public NotifyRecAdapter(Context context, List<NotificationVO> mDatas) {


		inflater = LayoutInflater.from(context.getApplicationContext());
		this.datas = mDatas;
		this.context = context;

	}

	@Override
	public int getItemViewType(int position) {
		// Rejects positions that are not data rows. With a header, data occupies positions 1 to
		// datas.size(); without one, 0 to datas.size() - 1. For example, with a header and 5
		// records, position 5 passes (5 > 5 is false) and maps to index 4, while position 0 is the
		// header and goes to the base class.
		if (position >= getItemCount() || ( customHeaderView != null ? position > datas.size() : position >= datas.size() ) || (customHeaderView !=null && position <=0)) {
			return super.getItemViewType(position);
		}
		// Converts the adapter position into a datas index; onBindViewHolder and every click
		// listener repeat this same minus-one step.
		if(customHeaderView !=null){
			position -= 1;
		}
		final NotificationVO notificationVO = datas.get(position);
		// Several record types share one layout: feed-like types become FEED_NOTIFY, group types
		// 11 to 18 (without 16) become GROUP_NOTIFY, and like notices 19 and 23 become
		// NOTIFY_EVENT. Any other value, including 5, 6, 8 to 10 and 16, goes to the base class.
		switch (notificationVO.getType()) {
		case 1:
			return FEED_NOTIFY;
		case 2:
			return FEED_NOTIFY; 
		case 3:
			return FEED_NOTIFY;
		case 4://跟随我 
			return FEED_NOTIFY;	
		case 7://回复了话题评论
			return FEED_NOTIFY;	
			
			
		case 11:
			return GROUP_NOTIFY;
		case 12:
			return GROUP_NOTIFY;	
		case 13://准许加入小组 
			return GROUP_NOTIFY;	
		case 14:
			return GROUP_NOTIFY;	
		case 15:
			return GROUP_NOTIFY;
		case 17:
			return GROUP_NOTIFY;	
		case 18:
			return GROUP_NOTIFY;

		case 19://点赞 通知
			return NOTIFY_EVENT;
			
		case 20:
			return FEED_NOTIFY;			
		case 21:
			return FEED_NOTIFY;
		case 22:
			return FEED_NOTIFY;
		case 23://专题消息 点赞
			return NOTIFY_EVENT;
		case 24://星球话题点赞消息
			return SUB_NOTIFY;
		case 25://星球话题回复消息
			return SUB_NOTIFY;
			
		case 26://学习天地回复
			// Type 26 has a view type of its own, but onCreateViewHolder builds the same
			// FeedNotify holder from the same layout as for FEED_NOTIFY.
			return MEDICAL_NOTIFY;
		default:
			return super.getItemViewType(position);
		}
	}
	
	
	
	/**
	 * Returns null and builds no header holder of its own; onBindHeaderViewHolder below likewise
	 * does nothing.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

	}


	/**
	 * Counts records only, without the header slot; the header offset is handled separately in
	 * getItemViewType and onBindViewHolder.
	 */
	@Override
	public int getAdapterItemCount() {
		return datas.size();
	}

	@Override
	public long generateHeaderId(int i) {
		return 0;
	}
	/**
	 * Passes isItem false, so the FeedNotify it returns has every view field left null and must
	 * not reach the FeedNotify branches of onBindViewHolder.
	 */
	@Override
	public FeedNotify getViewHolder(View view) {
		return new FeedNotify(view, false);
	}
	
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Each branch inflates a fresh inflater from the application context with attachToRoot
		// false, as RecyclerView requires. Unknown view types are passed to the base adapter.
		if(viewType == FEED_NOTIFY){
			View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.notify_fragment_item, parent, false);
			holder=new FeedNotify(v, true);
		}else if(viewType == GROUP_NOTIFY){
			View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.notify_adapter_group_item, parent, false);
			holder=new GroupNotify(v, true);
		}else if(viewType == NOTIFY_EVENT){
			View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.notify_type_nineteen_item, parent, false);
			holder = new LikeCommentItem(v,true);
		}else if(viewType == SUB_NOTIFY){
			View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.notify_type_subject, parent, false);
			holder = new SubjectItem(v,true);
		}else if(viewType ==MEDICAL_NOTIFY){//medical 回复
			View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.notify_fragment_item, parent, false);
			holder=new FeedNotify(v, true);
		}
		else{
			holder= super.onCreateViewHolder(parent, viewType);
		}
		return holder;
	}
	/**
	 * The single-argument variant always builds a feed row, whatever the record type.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
		View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.notify_fragment_item, viewGroup, false);
		return new FeedNotify(v, true);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Uses the same range check as getItemViewType, so header and footer positions are left
		// unbound here.
		if(position >= getItemCount() || ( customHeaderView != null ? position > datas.size() : position >= datas.size() ) || (customHeaderView !=null && position <=0)) {
		  return;
		}
		// The record is read once and captured as final by the anonymous listeners below;
		// listeners that instead store the position re-read datas when tapped.
		final NotificationVO notificationVO = datas.get(customHeaderView!=null?position - 1:position);
		
		String name = "";
		String contentString = "";
		
		// Types 19, 23 and 24 skip reading the source user. For other types, any exception while
		// loading the avatar, nickname or content is swallowed, leaving name and contentString as
		// empty strings for the text builders below.
		if(notificationVO.getType().byteValue() != 19 && notificationVO.getType().byteValue() != 23 && notificationVO.getType().byteValue() != 24){
			try {
				if (holder instanceof FeedNotify) {
					((FeedNotify) holder).header.setImageURI(Uri.parse(notificationVO.getSourceUser().getImageUrl()));
				} else if (holder instanceof GroupNotify) {
					((GroupNotify) holder).header.setImageURI(Uri.parse(notificationVO.getSourceUser().getImageUrl()));
				}
				   name = notificationVO.getSourceUser().getNickname();
				  contentString = notificationVO.getContent();  
			} catch (Exception e) {
				
			}
			
		}		
		
		// Rows are recycled, so listeners and button states left by a previous record are cleared
		// before each case sets its own; without this, an old feed or group click could fire on a
		// new row.
		if (holder instanceof FeedNotify) {
			((FeedNotify) holder).mainView.setOnClickListener(null);
			((FeedNotify) holder).feed.setOnClickListener(null);
			((FeedNotify) holder).feed.setClickable(false);
		} else if (holder instanceof GroupNotify) {
			((GroupNotify) holder).refuseBtn.setVisibility(View.GONE);
			((GroupNotify) holder).confirmBtn.setVisibility(View.GONE);
			((GroupNotify) holder).refuseBtn.setOnClickListener(null);
			((GroupNotify) holder).confirmBtn.setOnClickListener(null);
		}
		// Each case casts the holder to the class that onCreateViewHolder built for that record
		// type, so a new type must be added to getItemViewType and to this switch together.
		switch (notificationVO.getType()) {
		case 1:
			((FeedNotify)holder).contentView.setText(notificationVO.getContent());
			((FeedNotify)holder).contentView.setTextColor(context.getResources().getColor(R.color.text_222222));
			((FeedNotify) holder).feed.setVisibility(View.GONE);
			((FeedNotify) holder).follow.setVisibility(View.GONE);
			break;
		case 2:
			// Type 2 always renders the name as non-anonymous, and the thumbnail opens the feed
			// detail for the record's feed.
			boolean isAnonymity2 = false;
			((FeedNotify) holder).follow.setVisibility(View.GONE);
			((FeedNotify) holder).feed.setVisibility(View.VISIBLE);
			((FeedNotify)holder).contentView.setTextColor(context.getResources().getColor(R.color.specialty_active_text));
			((FeedNotify) holder).feed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FeedDetailActivity.class);
					intent.putExtra("feeduuid", notificationVO.getFeed().getUuid());
					MobclickAgent.onEvent(context, "viewFeedDetail");
					context.startActivity(intent);
				}
			});
			// A thumbnail is requested only when the feed has at least one image, using the first
			// image's URL with a fixed suffix appended.
			if(notificationVO.getFeed().getImages().size()>0){
				((FeedNotify) holder).feed.setImageURI(Uri.parse(notificationVO.getFeed().getImages().get(0).getPictureUrl()+"/110.jpg"));
			}
			// FOCUS_CROP fills the square thumbnail by cropping instead of letting it letterbox.
			GenericDraweeHierarchy hLike = ((FeedNotify) holder).feed.getHierarchy();
			hLike.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
			mulityTestClick(isAnonymity2,((FeedNotify)holder).contentView,name,contentString,false);
			break;
		case 3:
			boolean isAnonymity3;
			// Anonymity comes from the feed, not from the notification: a value of 1 marks it
			// anonymous and any other value does not.
			if(notificationVO.getFeed().getIsAnonymity().byteValue() == 1){
				isAnonymity3 = true;
			}else{
				isAnonymity3 = false;
			}
			((FeedNotify) holder).follow.setVisibility(View.GONE);
			((FeedNotify) holder).feed.setVisibility(View.VISIBLE);
			((FeedNotify)holder).contentView.setTextColor(context.getResources().getColor(R.color.text_222222));
			((FeedNotify) holder).feed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FeedDetailActivity.class);
					intent.putExtra("feeduuid", notificationVO.getFeed().getUuid());
					MobclickAgent.onEvent(context, "viewFeedDetail");
					context.startActivity(intent);
				}
			});
			GenericDraweeHierarchy h = ((FeedNotify) holder).feed.getHierarchy();
			h.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
			if(notificationVO.getFeed().getImages().size()>0){
				((FeedNotify) holder).feed.setImageURI(Uri.parse(notificationVO.getFeed().getImages().get(0).getPictureUrl()+"/110.jpg"));
			}
			mulityTestClick(isAnonymity3,((FeedNotify)holder).contentView,name,contentString,false);
			break;
		case 4://跟随我
			((FeedNotify) holder).follow.setVisibility(View.VISIBLE);
			((FeedNotify) holder).feed.setVisibility(View.GONE);
			((FeedNotify)holder).contentView.setTextColor(context.getResources().getColor(R.color.specialty_active_text));
			// Follow state is chosen from two flags: isFollow and isFollowed both true show the
			// mutual icon, isFollow alone shows the followed icon, and anything else shows the
			// un_follow icon.
			final UserProfile profile = notificationVO.getSourceUser();
			if(profile.getIsFollow() && profile.getIsFollowed()){
				GenericDraweeHierarchy h1 = ((FeedNotify) holder).feed.getHierarchy();
				h1.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
				((FeedNotify) holder).follow.setImageURI(Uri.parse("res:///" + R.drawable.mutual));
			}else if(profile.getIsFollow() && !profile.getIsFollowed()){
				GenericDraweeHierarchy h2 = ((FeedNotify) holder).feed.getHierarchy();
				h2.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
				((FeedNotify) holder).follow.setImageURI(Uri.parse("res:///" + R.drawable.followed));
			}else{
				GenericDraweeHierarchy h3 = ((FeedNotify) holder).feed.getHierarchy();
				h3.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
				((FeedNotify) holder).follow.setImageURI(Uri.parse("res:///" + R.drawable.un_follow));
			}
			// The adapter position is captured so the tap handler can find the record again in
			// datas, subtracting one when a header is present.
			final int holderPosition = position;
			((FeedNotify) holder).follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stopping a follow first asks for confirmation in a dialog, while starting a
					// follow sends the request at once.
					if(profile.getIsFollow()){
						new AlertDialog.Builder(context)
						.setTitle("提醒")
						.setMessage("停止关注   "+notificationVO.getSourceUser().getNickname()+"？")
						
						.setPositiveButton("停止关注", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The local flag is flipped and the list redrawn before the server
								// answers; OnRequestComplete only shows a toast and does not roll
								// the flag back on failure.
								new UserService().UserUnFollow(notificationVO.getSourceUser().getUuid(), NotifyRecAdapter.this);
								datas.get(customHeaderView!=null?holderPosition - 1:holderPosition).getSourceUser().setFollow(false);
								notifyDataSetChanged();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							  @Override
							  public void onClick(DialogInterface dialog, int which) {
							    dialog.cancel();
							  }
						})
						.show();
					}else{
						// Same optimistic update as the unfollow path: the icon switches on the
						// next bind, whatever the request's result.
						new UserService().UserFollow(notificationVO.getSourceUser().getUuid(), NotifyRecAdapter.this);
						datas.get(customHeaderView!=null?holderPosition - 1:holderPosition).getSourceUser().setFollow(true);
						notifyDataSetChanged();
					}
				}
			});
			mulityTestClick(false,((FeedNotify)holder).contentView,name,contentString,false);
			break;
		
			
		case 7://回复了话题评论
			// Builds the sentence from the source name, the topic title and the reply text;
			// getTopic must be non-null for type 7.
			topicCommentText(false,((FeedNotify)holder).contentView,name,notificationVO.getTopic().getTitle(),contentString);
			((FeedNotify) holder).feed.setVisibility(View.GONE);
			((FeedNotify) holder).follow.setVisibility(View.GONE);
			((FeedNotify)holder).contentView.setTextColor(context.getResources().getColor(R.color.text_222222));
			break;
		
		//group type
		case 11:
			// Group messages pass no name, so GroupMultiClick only adds a clickable group name to
			// the content.
			GroupMultiClick(customHeaderView!=null?position - 1:position,((GroupNotify)holder).contentView,null,contentString,false);
			break;
		case 12:
			GroupMultiClick(customHeaderView!=null?position - 1:position,((GroupNotify)holder).contentView,null,contentString,false);
			break;
		case 13://准许加入小组 
			
			// Join requests pass the requester's name, so GroupMultiClick adds a clickable name
			// span in front of the content.
			GroupMultiClick(customHeaderView!=null?position - 1:position,((GroupNotify)holder).contentView,name,contentString,true);
			// ext01 holds the handling state of the request: 2 and 3 show a grey button with a
			// fixed label and hide the refuse button, and any other non-null value shows both
			// buttons. Pass and refuse click listeners are attached only when ext01 is null.
			if(notificationVO.getExt01()!=null){
				switch(notificationVO.getExt01()){
				case 2:
					((GroupNotify)holder).refuseBtn.setVisibility(View.GONE);
					((GroupNotify)holder).confirmBtn.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.btn_gray_normal));
					((GroupNotify)holder).confirmBtn.setText("已通过");
					((GroupNotify)holder).confirmBtn.setVisibility(View.VISIBLE);
					break;
				case 3:
					((GroupNotify)holder).refuseBtn.setVisibility(View.GONE);
					((GroupNotify)holder).confirmBtn.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.btn_gray_normal));
					((GroupNotify)holder).confirmBtn.setText("已拒绝");
					((GroupNotify)holder).confirmBtn.setVisibility(View.VISIBLE);
					break;
				default:
					((GroupNotify)holder).confirmBtn.setBackgroundResource(R.drawable.btn_blue_bg);
					((GroupNotify)holder).confirmBtn.setText("通过");
					((GroupNotify)holder).refuseBtn.setVisibility(View.VISIBLE);
					((GroupNotify)holder).confirmBtn.setVisibility(View.VISIBLE);
					break;
				}
			}else{
				((GroupNotify)holder).confirmBtn.setBackgroundResource(R.drawable.btn_blue_bg);
				((GroupNotify)holder).confirmBtn.setText("通过");
				((GroupNotify)holder).refuseBtn.setVisibility(View.VISIBLE);
				((GroupNotify)holder).confirmBtn.setVisibility(View.VISIBLE);
				// Stored so the pass handler can mark the right record after the request is sent.
				final int holderPosition2 = position;
				((GroupNotify)holder).confirmBtn.setOnClickListener( new View.OnClickListener(){
                    @Override
                    public void onClick(View v){

                        // The record's object must be a map with a "groupUuid" key; the cast fails
                        // for any other object.
                        Map<String, String> group = (HashMap<String, String>)notificationVO.getObject();
                        new GroupService().RequestPass(group.get("groupUuid"), notificationVO.getSourceUserUuid(), NotifyRecAdapter.this);					
                        // Sets the record to state 2 locally before the server answers, so the
                        // next bind shows the passed label instead of the buttons.
                        datas.get(customHeaderView!=null?holderPosition2 - 1:holderPosition2).setExt01((byte)2);
                        notifyDataSetChanged();
                    }
				});
				final int holderPosition3 = position;
				((GroupNotify)holder).refuseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v){

                        Map<String, String> group = (HashMap<String, String>)notificationVO.getObject();
                        new GroupService().RequestReject(group.get("groupUuid"), notificationVO.getSourceUserUuid(), NotifyRecAdapter.this);					
                        // Sets the record to state 3 locally, which the next bind renders as the
                        // rejected label.
                        datas.get(customHeaderView!=null?holderPosition3 - 1:holderPosition3).setExt01((byte)3);
                        notifyDataSetChanged();
                    }
				});
				

			}
			
			break;
		case 14:
			GroupMultiClick(customHeaderView!=null?position - 1:position,((GroupNotify)holder).contentView,null,contentString,false);
			break;
		case 15:
			GroupMultiClick(customHeaderView!=null?position - 1:position,((GroupNotify)holder).contentView,null,contentString,false);
			break;
		case 17:
			GroupMultiClick(customHeaderView!=null?position - 1:position,((GroupNotify)holder).contentView,name,contentString,true);
			break;
		case 18:
			GroupMultiClick(customHeaderView!=null?position - 1:position,((GroupNotify)holder).contentView,null,contentString,false);
			break;
			
		// Assumes at least one liked user and at least one feed image, because index 0 of both
		// lists is read without checking their size.
		case 19://点赞 通知
			((LikeCommentItem) holder).header.setImageURI(Uri.parse(notificationVO.getLikedUserList().get(0).getImageUrl()));
			((LikeCommentItem) holder).name1.setVisibility(View.VISIBLE);
			((LikeCommentItem) holder).name1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, ProfileActivity.class);
					intent.putExtra("userUUID", notificationVO.getLikedUserList().get(0).getUuid());
					context.startActivity(intent);
					MobclickAgent.onEvent(context, "viewUserProfile");
				}
			});
			((LikeCommentItem) holder).feed.setImageURI(Uri.parse(notificationVO.getFeed().getImages().get(0).getPictureUrl()+"/110.jpg"));
			// Lists up to three likers with separators. With three, the action text shows the
			// total liker count; for example, a count of 8 displays all three names followed by
			// the total of 8. Sizes other than 1 to 3 leave the name views as they were.
			if(notificationVO.getLikedUserList().size() ==1 ){
				((LikeCommentItem) holder).name1.setText(notificationVO.getLikedUserList().get(0).getNickname());
				((LikeCommentItem) holder).name2.setVisibility(View.GONE);
				((LikeCommentItem) holder).name3.setVisibility(View.GONE);
				((LikeCommentItem) holder).action.setText("赞同了你的评论");
			}else if(notificationVO.getLikedUserList().size() ==2 ){
				((LikeCommentItem) holder).name1.setText(notificationVO.getLikedUserList().get(0).getNickname()+"、");
				((LikeCommentItem) holder).name2.setVisibility(View.VISIBLE);
				((LikeCommentItem) holder).name3.setVisibility(View.GONE);
				((LikeCommentItem) holder).name2.setText(notificationVO.getLikedUserList().get(1).getNickname());
				((LikeCommentItem) holder).name2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, ProfileActivity.class);
						intent.putExtra("userUUID", notificationVO.getLikedUserList().get(1).getUuid());
						context.startActivity(intent);
						MobclickAgent.onEvent(context, "viewUserProfile");
					}
				});
				((LikeCommentItem) holder).action.setText("赞同了你的评论");
			}else if(notificationVO.getLikedUserList().size() ==3 ){
				((LikeCommentItem) holder).name1.setText(notificationVO.getLikedUserList().get(0).getNickname()+"、");
				((LikeCommentItem) holder).name2.setText(notificationVO.getLikedUserList().get(1).getNickname()+"、");
				((LikeCommentItem) holder).name3.setText(notificationVO.getLikedUserList().get(2).getNickname());
				((LikeCommentItem) holder).name2.setVisibility(View.VISIBLE);
				((LikeCommentItem) holder).name3.setVisibility(View.VISIBLE);
				((LikeCommentItem) holder).name2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, ProfileActivity.class);
						intent.putExtra("userUUID", notificationVO.getLikedUserList().get(1).getUuid());
						context.startActivity(intent);
						MobclickAgent.onEvent(context, "viewUserProfile");
					}
				});
				((LikeCommentItem) holder).name3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, ProfileActivity.class);
						intent.putExtra("userUUID", notificationVO.getLikedUserList().get(2).getUuid());
						context.startActivity(intent);
						MobclickAgent.onEvent(context, "viewUserProfile");
					}
				});
				((LikeCommentItem) holder).action.setText("等"+notificationVO.getLikedUserCount()+"人赞同了你的评论");
			}
			
			break;
			
		case 20:
			// Types 20, 21 and 22 are topic notices: the whole row opens the article detail for
			// the record's topic, and the thumbnail is the topic's list image with the fixed
			// suffix.
			boolean isAnonymity20 = false;
			((FeedNotify) holder).follow.setVisibility(View.GONE);
			((FeedNotify) holder).feed.setVisibility(View.VISIBLE);
			((FeedNotify)holder).contentView.setTextColor(context.getResources().getColor(R.color.text_222222));
			((FeedNotify) holder).mainView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ArticleDetailActivity.class);
					intent.putExtra("topicId", notificationVO.getTopic().getUuid());
					intent.putExtra("topicTitle", notificationVO.getTopic().getTitle());
					MobclickAgent.onEvent(context, "topicDetail");
					context.startActivity(intent);
				}
			});
			((FeedNotify) holder).feed.setImageURI(Uri.parse(notificationVO.getTopic().getListImage()+"/110.jpg"));
			GenericDraweeHierarchy hLike20 = ((FeedNotify) holder).feed.getHierarchy();
			hLike20.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
			mulityTestClick(isAnonymity20,((FeedNotify)holder).contentView,name,contentString,false);
			break;
		// Same as type 20 except that the scale type is not set here, so the image keeps whatever
		// hierarchy the recycled view already had.
		case 21:
			boolean isAnonymity21 = false;
			((FeedNotify) holder).follow.setVisibility(View.GONE);
			((FeedNotify) holder).feed.setVisibility(View.VISIBLE);
			((FeedNotify)holder).contentView.setTextColor(context.getResources().getColor(R.color.text_222222));
			((FeedNotify) holder).feed.setImageURI(Uri.parse(notificationVO.getTopic().getListImage()+"/110.jpg"));
			((FeedNotify) holder).mainView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ArticleDetailActivity.class);
					intent.putExtra("topicId", notificationVO.getTopic().getUuid());
					intent.putExtra("topicTitle", notificationVO.getTopic().getTitle());
					MobclickAgent.onEvent(context, "topicDetail");
					context.startActivity(intent);
				}
			});
			mulityTestClick(isAnonymity21,((FeedNotify)holder).contentView,name,contentString,false);
			break;
		// Same row behaviour as type 21, but the text uses the active color instead of the dark
		// text color.
		case 22:
			boolean isAnonymity22 = false;
			((FeedNotify) holder).follow.setVisibility(View.GONE);
			((FeedNotify) holder).feed.setVisibility(View.VISIBLE);
			((FeedNotify)holder).contentView.setTextColor(context.getResources().getColor(R.color.specialty_active_text));
			((FeedNotify) holder).feed.setImageURI(Uri.parse(notificationVO.getTopic().getListImage()+"/110.jpg"));
			((FeedNotify) holder).mainView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ArticleDetailActivity.class);
					intent.putExtra("topicId", notificationVO.getTopic().getUuid());
					intent.putExtra("topicTitle", notificationVO.getTopic().getTitle());
					MobclickAgent.onEvent(context, "topicDetail");
					context.startActivity(intent);
				}
			});
			mulityTestClick(isAnonymity22,((FeedNotify)holder).contentView,name,contentString,false);
			break;
			
		case 23://专题消息的点赞
			// The position is kept so that the layout tap re-reads the topic from datas instead of
			// from the captured record.
			final int twentyPosition = position;
			((LikeCommentItem) holder).header.setImageURI(Uri.parse(notificationVO.getLikedUserList().get(0).getImageUrl()));
			((LikeCommentItem) holder).name1.setVisibility(View.VISIBLE);
			((LikeCommentItem) holder).name1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, ProfileActivity.class);
					intent.putExtra("userUUID", notificationVO.getLikedUserList().get(0).getUuid());
					context.startActivity(intent);
					MobclickAgent.onEvent(context, "viewUserProfile");
				}
			});
			((LikeCommentItem) holder).feed.setImageURI(Uri.parse(notificationVO.getTopic().getListImage()));
			// Same liker layout as type 19; here the thumbnail is the topic's list image used
			// without the suffix.
			if(notificationVO.getLikedUserList().size() ==1 ){
				((LikeCommentItem) holder).name1.setText(notificationVO.getLikedUserList().get(0).getNickname());
				((LikeCommentItem) holder).name2.setVisibility(View.GONE);
				((LikeCommentItem) holder).name3.setVisibility(View.GONE);
				((LikeCommentItem) holder).action.setText("赞同了你的评论");
			}else if(notificationVO.getLikedUserList().size() ==2 ){
				((LikeCommentItem) holder).name1.setText(notificationVO.getLikedUserList().get(0).getNickname()+"、");
				((LikeCommentItem) holder).name2.setVisibility(View.VISIBLE);
				((LikeCommentItem) holder).name3.setVisibility(View.GONE);
				((LikeCommentItem) holder).name2.setText(notificationVO.getLikedUserList().get(1).getNickname());
				((LikeCommentItem) holder).name2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, ProfileActivity.class);
						intent.putExtra("userUUID", notificationVO.getLikedUserList().get(1).getUuid());
						context.startActivity(intent);
						MobclickAgent.onEvent(context, "viewUserProfile");
					}
				});
				((LikeCommentItem) holder).action.setText("赞同了你的评论");
			}else if(notificationVO.getLikedUserList().size() ==3 ){
				((LikeCommentItem) holder).name1.setText(notificationVO.getLikedUserList().get(0).getNickname()+"、");
				((LikeCommentItem) holder).name2.setText(notificationVO.getLikedUserList().get(1).getNickname()+"、");
				((LikeCommentItem) holder).name3.setText(notificationVO.getLikedUserList().get(2).getNickname());
				((LikeCommentItem) holder).name2.setVisibility(View.VISIBLE);
				((LikeCommentItem) holder).name3.setVisibility(View.VISIBLE);
				((LikeCommentItem) holder).name2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, ProfileActivity.class);
						intent.putExtra("userUUID", notificationVO.getLikedUserList().get(1).getUuid());
						context.startActivity(intent);
						MobclickAgent.onEvent(context, "viewUserProfile");
					}
				});
				((LikeCommentItem) holder).name3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, ProfileActivity.class);
						intent.putExtra("userUUID", notificationVO.getLikedUserList().get(2).getUuid());
						context.startActivity(intent);
						MobclickAgent.onEvent(context, "viewUserProfile");
					}
				});
				((LikeCommentItem) holder).action.setText("等"+notificationVO.getLikedUserCount()+"人赞同了你的评论");
			}
			
			((LikeCommentItem) holder).layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ArticleDetailActivity.class);
					// Re-reads the record on tap through the header-adjusted index, so the record
					// must still be at that index when the user taps.
					intent.putExtra("topicId", datas.get(customHeaderView!=null?twentyPosition - 1:twentyPosition).getTopic().getUuid());
					intent.putExtra("topicTitle", datas.get(customHeaderView!=null?twentyPosition - 1:twentyPosition).getTopic().getTitle());
					MobclickAgent.onEvent(context, "topicDetail");
					context.startActivity(intent);
				}
			});
			break;
		case 24://星球点赞消息
			((SubjectItem) holder).header.setImageURI(Uri.parse(notificationVO.getSourceUser().getImageUrl()));
			((SubjectItem) holder).replyContent.setVisibility(View.GONE);
			((SubjectItem) holder).name.setText(notificationVO.getSourceUser().getNickname());

			((SubjectItem) holder).action.setText(" 赞了星球话题 ");
			((SubjectItem) holder).time.setText(notificationVO.getTimeText());

			// For types 24 and 25 the record's object must be a SubjectFeed; the quoted feed
			// content and the tap target both come from it.
			SubjectFeed subjectFeed = (SubjectFeed) notificationVO.getObject();
			((SubjectItem) holder).content.setText("“"+subjectFeed.getContent()+"”");
			((SubjectItem) holder).name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProfileActivity.class);
					intent.putExtra("userUUID", notificationVO.getSourceUserUuid());
					context.startActivity(intent);
					MobclickAgent.onEvent(context, "viewUserProfile");
				}
			});	
			
			((SubjectItem) holder).layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,SubjectDetailActivity.class);
					intent.putExtra("feedUuid", ((SubjectFeed) notificationVO.getObject()).getUuid());
					context.startActivity(intent);
				}
			});
			
			break;
		case 25: /*星球话题回复消息*/
			((SubjectItem) holder).header.setImageURI(Uri.parse(notificationVO.getSourceUser().getImageUrl()));
			((SubjectItem) holder).replyContent.setVisibility(View.VISIBLE);
			((SubjectItem) holder).name.setText(notificationVO.getSourceUser().getNickname());
			((SubjectItem) holder).action.setText(" 回复了星球话题 ");

			SubjectFeed subjectFeed1 = (SubjectFeed) notificationVO.getObject();
			((SubjectItem) holder).content.setText("“"+subjectFeed1.getContent()+"”");
			((SubjectItem) holder).time.setText(notificationVO.getTimeText());
			subjectReply(notificationVO.getContent(),((SubjectItem) holder).replyContent);
			
				// Replies from the anonymous nickname get no profile link; any other nickname
				// opens the profile by the source user's uuid.
				if(notificationVO.getSourceUser().getNickname().equals( "匿名用户")){
					((SubjectItem) holder).name.setOnClickListener(null);
					
				}else{
					((SubjectItem) holder).name.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ProfileActivity.class);
							intent.putExtra("userUUID", notificationVO.getSourceUserUuid());
							context.startActivity(intent);
							MobclickAgent.onEvent(context, "viewUserProfile");
						}
					});
				}
			
			((SubjectItem) holder).layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,SubjectDetailActivity.class);
					intent.putExtra("feedUuid", ((SubjectFeed) notificationVO.getObject()).getUuid());
					context.startActivity(intent);
				}
			});
			break;
		case 26://medical回复消息
			// The record's object must be a MedTestVO; its title goes into the sentence and its
			// uuid is passed to the detail activity.
			MedTestVO medTestVO = (MedTestVO) notificationVO.getObject();
			medicalCommentText(false,((FeedNotify)holder).contentView,name,medTestVO.getTitle(),contentString);
			((FeedNotify) holder).feed.setVisibility(View.GONE);
			((FeedNotify) holder).follow.setVisibility(View.GONE);
			((FeedNotify)holder).contentView.setTextColor(context.getResources().getColor(R.color.text_222222));
			((FeedNotify) holder).mainView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,MedicalExamDetailActivity.class);
					intent.putExtra("medicalId", medTestVO.getUuid());
					context.startActivity(intent);
					MobclickAgent.onEvent(context, "medicalDetail");
				}
			});
			break;
			
		default:
			break;
		}

		//点击事件 减一以兼容与header view
		MyOnclickListener listener = new MyOnclickListener(customHeaderView!=null?position - 1:position);
		//设置时间
		if (holder instanceof FeedNotify) {
			((FeedNotify) holder).time.setText(notificationVO.getTimeText());
			((FeedNotify) holder).header.setOnClickListener(listener);
		} else if (holder instanceof GroupNotify) {
			((GroupNotify) holder).time.setText(notificationVO.getTimeText());
			((GroupNotify) holder).header.setOnClickListener(listener);
		} else if (holder instanceof LikeCommentItem) {
			((LikeCommentItem) holder).time.setText(notificationVO.getTimeText());
			((LikeCommentItem) holder).header.setOnClickListener(listener);
		}

		//事件跳转
		if(notificationVO.getType().byteValue() != 19 && notificationVO.getType().byteValue() != 23){
			// For every type except 19 and 23, content taps on feed and group rows go through
			// MyOnclickListener. SubjectItem rows match neither holder class here, so their taps
			// stay as set in cases 24 and 25.
			if (holder instanceof FeedNotify) {
				((FeedNotify) holder).contentView.setOnClickListener(listener);
			} else if (holder instanceof GroupNotify) {
				((GroupNotify) holder).contentView.setOnClickListener(listener);
			}		
		}else{
			// Reached only for types 19 and 23, and true only for 19: those rows get
			// MyOnclickListener on the whole layout, which opens the feed detail, while type 23
			// keeps the topic listener from its case.
			if(notificationVO.getType().byteValue() == 19 && notificationVO.getType().byteValue() != 24){
			  
				if (holder instanceof LikeCommentItem) {
					((LikeCommentItem) holder).layout.setOnClickListener(listener);
				}	
			}
		}
	}

	/**
	 * Appends to the shared list and redraws everything; positions already captured by listeners
	 * stay valid because items are only added at the end.
	 */
	public void addDatas (List<NotificationVO>datas){
		this.datas.addAll(datas);
		notifyDataSetChanged();
		Log.e("ultAdapter", "-------ultAdapter");
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in the adapter.
	 */
	public List<NotificationVO> getDatas(){
		return datas;
	}

	/**
	 * Clears the list without notifying, so callers must refresh the view themselves before the
	 * next layout pass.
	 */
	public void clearDatas(){
		datas.clear();
	}

	/**
	 * Holder for group notices; view fields are looked up only when isItem is true, otherwise they
	 * stay null.
	 */
	public class GroupNotify extends UltimateRecyclerviewViewHolder{
		SimpleDraweeView header;
		TextView time;
		TextView contentView;
		Button refuseBtn;
		Button confirmBtn;
		public GroupNotify(View convertView,boolean isItem) {
			super(convertView);
			if(isItem){
				header = (SimpleDraweeView) convertView.findViewById(R.id.iv_notify_item_header);
				time = (TextView) convertView.findViewById(R.id.tv_notify_item_time);
				contentView = (TextView) convertView.findViewById(R.id.iv_notify_item_content);
				refuseBtn = (Button) convertView.findViewById(R.id.notify_group_refuse_btn);
				confirmBtn = (Button) convertView.findViewById(R.id.notify_group_confirm_btn);
			}
		}
	}
	
	/**
	 * Holder for feed, follow, topic and medical notices; header and content share their view ids
	 * with GroupNotify, which lets MyOnclickListener switch on the id for both.
	 */
	public class FeedNotify extends UltimateRecyclerviewViewHolder{
		SimpleDraweeView header;
		TextView time;
		SimpleDraweeView feed;
		SimpleDraweeView follow;
		TextView contentView;
		View mainView;

		public FeedNotify(View convertView,boolean isItem) {
			super(convertView);
			if(isItem){
				header = (SimpleDraweeView) convertView.findViewById(R.id.iv_notify_item_header);
				time = (TextView) convertView.findViewById(R.id.tv_notify_item_time);
				feed = (SimpleDraweeView) convertView.findViewById(R.id.tv_notify_item_img);
				follow = (SimpleDraweeView) convertView.findViewById(R.id.tv_notify_item_follow);
				contentView = (TextView) convertView.findViewById(R.id.iv_notify_item_content);
				mainView = convertView.findViewById(R.id.rl_notify_item_main);
			}
		}
	}
	 
	/**
	 * Holder for subject like and reply notices; time and taps are set inside cases 24 and 25
	 * because the shared block after the switch skips this class.
	 */
	public class SubjectItem extends UltimateRecyclerviewViewHolder{
		TextView name;
		TextView action;
		SimpleDraweeView header;
		TextView  replyContent;
		TextView content;
		TextView time;
		RelativeLayout layout;
		public SubjectItem(View convertView,boolean isItem) {
			super(convertView);
			if(isItem){
			name  = (TextView) convertView.findViewById(R.id.subject_notify_item_name);
			action = (TextView) convertView.findViewById(R.id.subject_notify_item_action);
			header = (SimpleDraweeView) convertView.findViewById(R.id.subject_notify_item_header);
			replyContent = (TextView) convertView.findViewById(R.id.subject_notify_item_reply_content);
				content = (TextView) convertView.findViewById(R.id.subject_notify_item_content);
			time = (TextView) convertView.findViewById(R.id.subject_notify_item_time);
			layout = (RelativeLayout) convertView.findViewById(R.id.subject_notify_item__layout);
			}
		}
	}
	
	/**
	 * Holder for like notices with up to three liker name views; its layout id and header id are
	 * the ones MyOnclickListener handles.
	 */
	public class LikeCommentItem extends UltimateRecyclerviewViewHolder{
		TextView name1;
		TextView name2;
		TextView name3;
		TextView action;
		SimpleDraweeView header;
		TextView time;
		SimpleDraweeView feed;
        RelativeLayout layout;
		public LikeCommentItem(View convertView,boolean isItem) {
			super(convertView);
			if(isItem){
				name1 = (TextView) convertView.findViewById(R.id.nineteen_item_name1);
				name2 = (TextView) convertView.findViewById(R.id.nineteen_item_name2);
				name3 = (TextView) convertView.findViewById(R.id.nineteen_item_name3);
				action = (TextView) convertView.findViewById(R.id.nineteen_item_des);
				header = (SimpleDraweeView) convertView.findViewById(R.id.nineteen_item_header);
				time = (TextView) convertView.findViewById(R.id.nineteen_item_time);
				feed = (SimpleDraweeView) convertView.findViewById(R.id.nineteen_item_img_sd);
                layout = (RelativeLayout) convertView.findViewById(R.id.notify_type_nineteen_item_layout);
			}
		}
	}
	
	
	/**
	 * Stores a datas index that has already been adjusted for the header, and routes clicks by the
	 * tapped view's id.
	 */
	private class MyOnclickListener implements View.OnClickListener {
		private int position;

		public MyOnclickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The same listener object is put on headers, content views and like layouts, so the
			// view id decides the action; ids not listed here do nothing.
			switch (v.getId()) {
			case R.id.iv_notify_item_header:
				toOtherPersonPage(position);
				break;
			case R.id.iv_notify_item_content:
				// If a span action ran first it has set isNormal to false; this consumes that one
				// click and resets the flag.
				if(!isNormal){// 判断 是否点击的是多动作跳转
					isNormal = true;
					return ;
				}
				// Only feed types 2 and 3 open the feed detail from the content text; for other
				// types a content tap does nothing here.
				if(datas.get(position).getType().equals((byte) 2)||datas.get(position).getType().equals((byte) 3)){
					Intent intent = new Intent(context,FeedDetailActivity.class);
					intent.putExtra("feeduuid", datas.get(position).getFeed().getUuid());
					MobclickAgent.onEvent(context, "viewFeedDetail");
					context.startActivity(intent);
				}
				break;
				
			// Opens the feed behind a type 19 like notice; the record's feed must be non-null.
			case R.id.notify_type_nineteen_item_layout:
					Intent intent = new Intent(context,FeedDetailActivity.class);
					intent.putExtra("feeduuid", datas.get(position).getFeed().getUuid());
					MobclickAgent.onEvent(context, "viewFeedDetail");
					context.startActivity(intent);
				break;
			// The like-row avatar always opens the first liker's profile.
			case R.id.nineteen_item_header:
				Intent intent1 = new Intent(context, ProfileActivity.class);
				intent1.putExtra("userUUID", datas.get(position).getLikedUserList().get(0).getUuid());
				context.startActivity(intent1);
				MobclickAgent.onEvent(context, "viewUserProfile");
				break;
			}
		}
	}

	
	/**
	 * Builds the group sentence into one SpannableStringBuilder and registers tappable ranges on
	 * it; each range's offsets must be taken right before its text is appended. For example, with
	 * name "Ann", content "joined@ today" and group name "Lab", the name span is 0 to 3, and
	 * "joined " ends at 11, so the group span is 11 to 14.
	 */
	private void GroupMultiClick(final int position,TextView contentView,String name,String contentString,Boolean haveName){
		MyMultiActionClickListener myMultiActionClickListener = new MyMultiActionClickListener(position);
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		 
		// The name span starts at 0 because the bold name is the first text appended, so it covers
		// exactly name.length() characters.
		if (haveName) {
			stringBuilder.append(Html.fromHtml("<b>" + name + "</b>"));
			stringBuilder.append(" ");
			int startSpan = 0;
			int endSpan = name.length();
			
			InputObject nameClick = new InputObject();
			nameClick.setStartSpan(startSpan);
			nameClick.setEndSpan(endSpan);
			nameClick.setStringBuilder(stringBuilder);
			nameClick.setMultiActionTextviewClickListener(myMultiActionClickListener);
			nameClick.setOperationType(NAME_CLICKED);
			
			MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);
		}
		// The group map must contain a "name" key; its value's length sets the end of the group
		// span.
		final Map<String, String> groupVO = (HashMap<String, String>) datas.get(position).getObject();
		// Java's split drops trailing empty parts, so "abc@" yields one part and is handled like
		// text without "@". Three or more parts match neither branch, and then no content or group
		// name is appended.
		String [] splitString = contentString.split("@");
		if(splitString.length == 2){//含有@，小组名插在两段之间
			stringBuilder.append(splitString[0]);
			stringBuilder.append(" ");	
			// The span starts at the builder's current length, after the first text part and its
			// trailing space.
			int startSpan = stringBuilder.toString().length();
			int endSpan = stringBuilder.toString().length()+groupVO.get("name").toString().length();
			stringBuilder.append(Html.fromHtml("<b>" + groupVO.get("name") + "</b>"));	
			stringBuilder.append(" ");
			InputObject groupClick = new InputObject();
			groupClick.setStartSpan(startSpan);
			groupClick.setEndSpan(endSpan);
			groupClick.setStringBuilder(stringBuilder);
			groupClick.setMultiActionTextviewClickListener(myMultiActionClickListener);
			groupClick.setOperationType(GROUP_CLICKED);
			
			MultiActionTextView.addActionOnTextViewWithoutLink(groupClick);
			stringBuilder.append(splitString[1]);
		}else if(splitString.length == 1){//不含@，小组名放在末尾
			stringBuilder.append(splitString[0]);
			stringBuilder.append(" ");	
			int startSpan = stringBuilder.toString().length();
			int endSpan = stringBuilder.toString().length()+groupVO.get("name").toString().length();
			stringBuilder.append(Html.fromHtml("<b>" + groupVO.get("name") + "</b>"));	
			stringBuilder.append(" ");
			InputObject groupClick = new InputObject();
			groupClick.setStartSpan(startSpan);
			groupClick.setEndSpan(endSpan);
			groupClick.setStringBuilder(stringBuilder);
			groupClick.setMultiActionTextviewClickListener(myMultiActionClickListener);
			groupClick.setOperationType(GROUP_CLICKED);
			
			MultiActionTextView.addActionOnTextViewWithoutLink(groupClick);
		}

		// Applies the collected actions and the given link color to the view.
		MultiActionTextView.setSpannableText(contentView, stringBuilder, Color.parseColor("#04A7B4"));	
	}
	
 
	/**
	 * Text layout is the styled name, a space, an optional comment label and the content with @
	 * mentions styled.
	 */
	private void mulityTestClick(boolean isAnonymity,TextView contentView,String name,String contentString,Boolean commentFlag){
		SpannableStringBuilder stringBuilder;
		stringBuilder= new SpannableStringBuilder();
		stringBuilder.append(dealWithName(name,isAnonymity));
		stringBuilder.append(" ");
		if(commentFlag){
			stringBuilder.append("评论: ");
		}
		
		stringBuilder.append(hasAt(contentString));
		contentView.setText(stringBuilder);
		// LinkMovementMethod is what makes the ClickableSpans from dealWithName and hasAt respond
		// to taps.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Bolds the text before the first "@" and then appends the full content again; the name action
	 * covers the first splitString[0].length() characters.
	 */
	private void mulityTestClick1(final int position, TextView contentView,String contentString){
		MyMultiActionClickListener myMultiActionClickListener = new MyMultiActionClickListener(position);
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		String [] splitString = contentString.split("@");
		stringBuilder.append(Html.fromHtml("<b>" + splitString[0]+ "</b>"));
		stringBuilder.append(" ");
		stringBuilder.append(contentString);
		int startSpan = 0;
		int endSpan = splitString[0].length();
		InputObject nameClick = new InputObject();
		nameClick.setStartSpan(startSpan);
		nameClick.setEndSpan(endSpan);
		nameClick.setStringBuilder(stringBuilder);
		nameClick.setMultiActionTextviewClickListener(myMultiActionClickListener);
		nameClick.setOperationType(NAME_CLICKED);

		MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);
		MultiActionTextView.setSpannableText(contentView, stringBuilder, Color.parseColor("#04A7B4"));
	}

	
	/**
	 * Same pattern as mulityTestClick, but with the topic title in bold brackets between two fixed
	 * phrases.
	 */
	private void topicCommentText(boolean isAnonymity,TextView contentView,String name,String topicTitle,String contentString){
		SpannableStringBuilder stringBuilder;
		stringBuilder= new SpannableStringBuilder();
		
		stringBuilder.append(dealWithName(name,isAnonymity));
		stringBuilder.append(" 在专题 ");
		stringBuilder.append(Html.fromHtml("<b>" + "《" + topicTitle+"》" + "</b>"));
		stringBuilder.append(" 下回复了你: ");
		stringBuilder.append(hasAt(contentString));
		contentView.setText(stringBuilder);
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	//medical个人评论
	private void medicalCommentText(boolean isAnonymity,TextView contentView,String name,String medicalTitle,String contentString){
        String s;
		// Titles longer than 10 characters are cut to their first 10 plus "..."; for example, a
		// 12-character title keeps 10 characters. Empty or shorter titles are used unchanged.
		if(TextUtils.isEmpty(medicalTitle)){
            s = medicalTitle;
        }else if (medicalTitle.length()>10){
            s = medicalTitle.substring(0,10)+"...";
        }else {
            s = medicalTitle;
        }

		SpannableStringBuilder stringBuilder;
		stringBuilder= new SpannableStringBuilder();
		
		stringBuilder.append(dealWithName(name,isAnonymity));
		stringBuilder.append(" 在学习天地 ");
        stringBuilder.append(Html.fromHtml("<b>" + "《" + s +"》" + "</b>"));
		stringBuilder.append(" 下回复了你: ");
		stringBuilder.append(hasAt(contentString));
		contentView.setText(stringBuilder);
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Receives span taps from MultiActionTextView with the header-adjusted index given in
	 * GroupMultiClick or mulityTestClick1.
	 */
	class MyMultiActionClickListener implements MultiActionTextviewClickListener{
		private int position;

		public MyMultiActionClickListener(int position){
			this.position =position;
		}
		@Override
		public void onTextClick(InputObject inputObject) {
			// Marks the tap as a span action so the content view's own listener skips this click.
			isNormal = false;
			final int operation = inputObject.getOperationType();
			
			// NAME_CLICKED and GROUP_CLICKED are set in this file; TITLE_CLICKED is matched here
			// but no shown builder registers it.
			switch(operation){
			case NAME_CLICKED:
				toOtherPersonPage(position);
				break;

			case TITLE_CLICKED:
				Intent intent = new Intent();
				intent.setClass(context, ArticleDetailActivity.class);
				intent.putExtra("topicId", datas.get(position).getTopic().getUuid());
				intent.putExtra("topicTitle", datas.get(position).getTopic().getTitle());
				MobclickAgent.onEvent(context, "viewTopic");
				context.startActivity(intent);
				break;
				case GROUP_CLICKED:
					Log.e("object", datas.get(position).getObject().toString());
					// Converts the record's object, a map, to JSON with fastjson and reads it back
					// with Gson into a GroupVO, so the map's keys must match GroupVO's field
					// names.
					String object = JSONArray.toJSONString(datas.get(position).getObject());
					Type type = new TypeToken<GroupVO>(){}.getType();
    				Gson g =new Gson();
    				GroupVO groupVO = g.fromJson(object, type);
    				final Intent intent2 = new Intent();
    				// Status 1 routes members and owners to the chat and others to the group page.
    				// Statuses 2 and 3 send owners to management and others to the group page, and
    				// any other status shows a toast.
    				if(groupVO.getStatus()==1){
    					//判断是否是成员，是进入即时聊天界面
    					if(groupVO.getIsOwn() || (!groupVO.getIsOwn() && groupVO.getIsJoin())){
    						intent2.setClass(context, GroupChatActivity.class);
    						intent2.putExtra("groupId", groupVO.getGroupid());
    						intent2.putExtra("groupUUID", groupVO.getGroupUuid());
    						intent2.putExtra("groupName", groupVO.getName());
    						context.startActivity(intent2);
    						MobclickAgent.onEvent(context, "groupChat");
    					}else{
    						intent2.setClass(context, ShowGroupActivity.class);
    						intent2.putExtra("groupid", datas.get(position).getExt02());
    						context.startActivity(intent2);
    					}
    				}else if(groupVO.getStatus()==2 || groupVO.getStatus()==3){
    					//是拥有者进入管理界面，不是进入小组信息界面
    					if(groupVO.getIsOwn()){
    						// Owners of a group in status 2 or 3 go to the management screen by
    						// group uuid.
    						intent2.setClass(context, ManageGroupActivity.class);
    						intent2.putExtra("groupid", groupVO.getGroupUuid());
    						context.startActivity(intent2);
    					}else{
	    					intent2.setClass(context, ShowGroupActivity.class);
	    					intent2.putExtra("groupid", groupVO.getGroupUuid());
	    					context.startActivity(intent2);
    					}
    				}else{
    					//小组不存在
    					 Toast.makeText(context, "小组不存在", Toast.LENGTH_SHORT).show();
    				}
					break;
			}
		}
	}
	
	/**
	 * Opens a user profile for the record at the given datas index, never for the signed-in user;
	 * the application context must be MedimageApplication.
	 */
	private void toOtherPersonPage (int position){
		
		// The signed-in user's uuid, compared with the source user so that tapping one's own name
		// does nothing.
		String tempuserid = ((MedimageApplication)context.getApplicationContext()).getUser_2().getUuid();
		// Type 3 also requires the feed's anonymity value to be 0; any other value blocks opening
		// the profile.
		if(datas.get(position).getType().equals((byte)3)
				){
				if(!datas.get(position).getSourceUserUuid().equals(tempuserid)){
					if(datas.get(position).getFeed().getIsAnonymity().byteValue() == 0){
						Intent intent = new Intent(context, ProfileActivity.class);
						intent.putExtra("userUUID", datas.get(position).getSourceUserUuid());
						context.startActivity(intent);
						MobclickAgent.onEvent(context, "viewUserProfile");
					}
					
				}
			
		}else if(datas.get(position).getType().equals((byte)19)){
			// Type 19 ignores the source user and opens the first liker's profile, as the like-row
			// header does.
			Intent intent = new Intent(context, ProfileActivity.class);
			intent.putExtra("userUUID", datas.get(position).getLikedUserList().get(0).getUuid());
			context.startActivity(intent);
			MobclickAgent.onEvent(context, "viewUserProfile");
			}
		else{
			// All other types open the source user's profile unless it is the signed-in user.
			if(!datas.get(position).getSourceUserUuid().equals(tempuserid)){
				Intent intent = new Intent(context, ProfileActivity.class);
				intent.putExtra("userUUID", datas.get(position).getSourceUserUuid());
				context.startActivity(intent);
				MobclickAgent.onEvent(context, "viewUserProfile");
			}
			
		}
	}
	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// The strings "-1" and "TimeOut" mean the request failed; any other answer counts as
		// success for follow and unfollow.
		if (requestID .equals(UserService.FOLLOW)){
			if("-1".equals(object)||"TimeOut".equals(object)){
			   Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
			}else{ 
				Toast.makeText(context, "已关注", Toast.LENGTH_SHORT).show();
			}
		}else if(requestID .equals(UserService.UNFOLLOW)){
			if("-1".equals(object)||"TimeOut".equals(object)){
			   Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "取消关注", Toast.LENGTH_SHORT).show();
			}
		}else	if (requestID == GroupService.REQUEST_PASS_ID) {
			if("-1".equals(object)||"TimeOut".equals(object)){
				Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
			}else{
				// The group answer's string form must be an integer; codes 0, 2 and 4 show a
				// toast, and any other code, including success, shows nothing.
				int result = Integer.parseInt(object.toString());
				switch (result) {
				case 0:
					Toast.makeText(context, "小组不存在", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "小组成员已满", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(context, "已经加入小组", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		} else if (requestID == GroupService.REQUEST_REJECT_ID) {
			if("-1".equals(object)||"TimeOut".equals(object)){
				Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
			}else{
				int result = Integer.parseInt(object.toString());
				// Only code 0 is reported for a rejection; other codes are silent.
				if (result == 0) {
					Toast.makeText(context, "小组不存在", Toast.LENGTH_SHORT).show();
				} 
			}
		}
	}

	/**
	 * 处理名字
     */
	private SpannableString dealWithName(String name,boolean isAnonymity){
		// Colors and bolds the whole name, then, unless it equals the anonymous nickname, adds a
		// ClickableSpan that opens the profile by nickname. The span only reacts when the TextView
		// has LinkMovementMethod.
		SpannableString nameSpan = new SpannableString(name);
		nameSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.navigation_bg)),0,nameSpan.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0, nameSpan.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		final int namestartSpan = 0;
		final int nameendSpan = name.length();

		// 若为“匿名”字段,则没有跳转事件
		if(name.equals("匿名用户")){

		}else{
			// updateDrawState turns off the underline that ClickableSpan would otherwise draw.
			nameSpan.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(context, ProfileActivity.class);
					intent.putExtra("nickname",name);
					context.startActivity(intent);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(false);
				}
			},namestartSpan,nameendSpan,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return nameSpan;
	}

	/**
	 * 处理@
     */
	private SpannableString hasAt(String content){
		// Styles each @ mention in the content with color and bold and makes it open a profile by
		// nickname. For example, in "hi @Tom.x ok" the match covers offsets 3 to 9 and the
		// nickname is "Tom.x".
		SpannableString spannableString = new SpannableString(content);
		List<String> strings = parseAtList(content);
		// parseAtList only decides whether any mention exists; the spans are then placed by
		// matching the same pattern again.
		if(strings!=null&&strings.size()>0){
			// A mention is "@" followed by one or more characters from the CJK range given, word
			// characters, dots or hyphens; matching stops at the first space or other punctuation.
			Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
			Matcher m = p.matcher(content);
			while (m.find()) {
				spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(
						R.color.color3d87ec)),
						m.start(), m.end(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

				spannableString.setSpan(new StyleSpan(
								android.graphics.Typeface.BOLD),
						m.start(), m.end(),
						SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				final int startSpan = m.start();
				final int endSpan = m.end();
				// substring(1) drops the leading "@", so the profile is looked up by the bare
				// nickname.
				final String nickname = m.group().substring(1);
				// 若为“匿名”字段,则没有跳转事件
				if(nickname.equals("匿名用户")){

				}else{
					spannableString.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							Intent intent = new Intent(context, ProfileActivity.class);
							intent.putExtra("nickname",nickname);
							context.startActivity(intent);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setUnderlineText(false);
						}
					},startSpan,endSpan,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableString;
	}

	/**
	 * 星球话题消息回复
     */
	private void subjectReply(String hasAtString,TextView textView){
		// Needs LinkMovementMethod so the mention spans from hasAt are tappable.
		textView.setText(hasAt(hasAtString));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 把带有@的字符串分割成列表
     */
	public static List<String> parseAtList(String content) {
		// Returns every mention in order with its "@" kept, duplicates included, and an empty list
		// when there is none.
		List<String> resultList = new ArrayList<String>();
		// Same pattern as in hasAt; if one changes, the other must change too, or the check and
		// the spans will disagree.
		Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
		Matcher m = p.matcher(content);
		while (m.find()) {
			resultList.add(m.group());
		}
		return resultList;
	}
}
