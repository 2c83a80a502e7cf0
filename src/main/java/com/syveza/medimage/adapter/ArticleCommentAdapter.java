/*
 * Renders TopicCommentVO comments in an UltimateRecyclerView, each with avatar, nickname,
 * verification badge, optional attached image, like count and text in which @mentions become bold,
 * colored and tappable. Avatar, name and like area share an ItemClickListener. The first two open
 * the commenter's profile. The like area flips the liked state and count in the list at once,
 * redraws, and sends the matching like or unlike request through TopicService with this adapter as
 * completion listener. When the library's customHeaderView is set, adapter positions run one ahead
 * of list indices, and binding and liking subtract one.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.TopicCommentVO;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.TopicService;
import com.syveza.medimage.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleCommentAdapter extends
        UltimateViewAdapter<ArticleCommentAdapter.ViewHolder> implements
        OnRequestCompleteListener {

	private List<TopicCommentVO> mDatas;
	/**
	 * Views are inflated and clicks handled through this weak reference, while hasAt uses
	 * mContext; both point at the context passed to the constructor.
	 */
	private WeakReference<Context> contextWeakReference;
	private OnItemClickLitener mOnItemClickLitener;
	private OnItemLongClickLitener mOnItemLongClickLitener;
	private Context mContext;

	public ArticleCommentAdapter(Context context, List<TopicCommentVO> datas) {
		this.contextWeakReference = new WeakReference<Context>(context);
		mDatas = datas;
		this.mContext = context;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public void setOnItemLongClickLitener(
			OnItemLongClickLitener mOnItemLongClickLitener) {
		this.mOnItemLongClickLitener = mOnItemLongClickLitener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return null;
	}
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

	@Override
	public void toggleSelection(int pos) {
		super.toggleSelection(pos);
	}

	@Override
	public void setSelected(int pos) {
		super.setSelected(pos);
	}

	@Override
	public void clearSelection(int pos) {
		super.clearSelection(pos);
	}

	/**
	 * Passing false skips every view lookup, so these holders have null fields and must not reach
	 * the item branch of onBindViewHolder.
	 */
	@Override
	public ArticleCommentAdapter.ViewHolder getViewHolder(View view) {
		return new ViewHolder(view, false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
		// get() is dereferenced directly, so the context passed in has to still be reachable when
		// rows are created.
		View v = LayoutInflater
				.from(contextWeakReference.get().getApplicationContext())
				.inflate(R.layout.feed_comment_item, viewGroup, false);
		return new ViewHolder(v, true);
	}

	@Override
	public int getAdapterItemCount() {
		return mDatas.size();
	}

	@Override
	public long generateHeaderId(int i) {
		return 0;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder,
			final int position) {
		// Binds only rows that map to a comment. With a header and two comments, positions 1 and 2
		// pass and read indices 0 and 1, while position 0 is skipped.
		if (position < getItemCount()
				&& (customHeaderView != null ? position <= mDatas.size()
						: position < mDatas.size())
				&& (customHeaderView == null || position > 0)) {
			final TopicCommentVO commentVO = mDatas.get(customHeaderView != null ? position - 1
					: position);
			viewHolder.express.setVisibility(View.GONE);
			if (mOnItemClickLitener != null) {
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The raw layout position is passed on; when a header is set, the matching
						// list index is one less.
						int pos = viewHolder.getLayoutPosition();
						mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
					}
				});
			}

			// Only the first attached image is shown; with none, the view is hidden so a recycled
			// row drops an old image.
			if (commentVO.getImages() != null
					&& commentVO.getImages().size() > 0) {
				viewHolder.express.setVisibility(View.VISIBLE);
				viewHolder.express.setImageURI(Uri
						.parse(commentVO.getImages().get(0).getImageUrl()));

			} else {
				viewHolder.express.setVisibility(View.GONE);
			}
			viewHolder.likeCount.setText(commentVO.getLikeCount() + "");
			// Icon and count color both follow isLiked, so after the toggle in ItemClickListener
			// calls notifyDataSetChanged the row redraws in the new state.
			if (commentVO.isLiked()) {
				viewHolder.likeCb
						.setImageResource(R.drawable.up_blue);
				viewHolder.likeCount.setTextColor(contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.color3d87ec));
			} else {
				viewHolder.likeCb.setImageResource(R.drawable.up_gray);
				viewHolder.likeCount.setTextColor(contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.specialty_active_text));
			}
			if (mOnItemLongClickLitener != null) {
				viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						int pos = viewHolder.getLayoutPosition();
						mOnItemLongClickLitener.onItemClick(viewHolder.itemView, pos);
						// Returning true consumes the event, so the plain click listener does not
						// also fire on release.
						return true;
					}
				});
			}
			// 头像
			viewHolder.header.setImageURI(Uri.parse(commentVO
					.getUser().getImageUrl()));

			viewHolder.name.setText(commentVO.getUser().getNickname());
            // A badge needs Anthenticate equal to byte 1. Role 1 or 5 then picks the doctor icon,
            // role 6 the nurse icon and any other role the student icon.
            if(commentVO.getUser().getAnthenticate()!= null && commentVO.getUser().getAnthenticate().equals((byte)1)) {
                if(commentVO.getUser().getRole().byteValue() == (byte)1||commentVO.getUser().getRole().byteValue() == (byte)5){
                    viewHolder.authImg.setImageResource(R.drawable.verify_doctor_icon_s);
                } else if (commentVO.getUser().getRole().byteValue() == (byte)6){
                    viewHolder.authImg.setImageResource(R.drawable.verify_nurse_icon_s);
                } else {
                    viewHolder.authImg.setImageResource(R.drawable.verify_student_icon_s);
                }
                viewHolder.authImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.authImg.setVisibility(View.GONE);
            }

			Byte type = commentVO.getType();
			String content = commentVO.getContent();
			// Type 2 with a reply user gets a prefix, so content "hi" replying to Tom becomes
			// "回复Tom: hi".
			if (type != null && type == 2 && commentVO.getReplyUser() != null) {
				content = String.format("回复%s: %s", commentVO.getReplyUser()
						.getNickname(), content);
			}
			// The original content is tested, not the prefixed text. When it is null or empty, the
			// detail view is hidden.
			if (commentVO.getContent() != null
					&& !commentVO.getContent().equals("")) {
				viewHolder.detail.setVisibility(View.VISIBLE);
				viewHolder.detail.setText(hasAt(content));
				// LinkMovementMethod is what lets the ClickableSpans added by hasAt receive taps.
				viewHolder.detail.setMovementMethod(LinkMovementMethod
						.getInstance());
			} else {
				viewHolder.detail.setVisibility(View.GONE);
			}

			viewHolder.commentTv.setText(commentVO
					.getTimeText());

			// One listener is made per bind and shared by three views; it keeps this bind's
			// position and comment, and onClick tells the views apart by id.
			ItemClickListener itemClickListener = new ItemClickListener(position, commentVO);
			viewHolder.header.setOnClickListener(itemClickListener);
			viewHolder.name.setOnClickListener(itemClickListener);
			viewHolder.likeCommentLayout.setOnClickListener(itemClickListener);
		}
	};

	/**
	 * Handles taps for one bound comment. Position is the adapter position from bind time, and the
	 * notifyDataSetChanged after a like toggle rebinds rows with fresh listeners.
	 */
	private class ItemClickListener implements View.OnClickListener{
		private int position;
		private TopicCommentVO topicCommentVO;
		public ItemClickListener(int pos, TopicCommentVO topicCommentVO){
			this.topicCommentVO = topicCommentVO;
			this.position = pos;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent;
			switch (arg0.getId()) {
				case R.id.feed_comment_item_head:
				case R.id.feed_comment_item_name:
					// The signed-in user comes from the application object; tapping one's own
					// avatar or name does nothing.
					String tempuserid = ((MedimageApplication) (contextWeakReference
							.get()).getApplicationContext()).getUser_2()
							.getUuid();
					if (!tempuserid.equals(topicCommentVO.getUserUuid())) {
						intent = new Intent(contextWeakReference.get(),
								ProfileActivity.class);
						intent.putExtra("userUUID", topicCommentVO.getUserUuid());
						contextWeakReference.get().startActivity(intent);
						MobclickAgent.onEvent(contextWeakReference.get(),
								"viewUserProfile");
					}
					break;
				case R.id.comment_like_layout:
					// The list entry changes before any reply arrives: a liked comment with 5
					// likes becomes unliked with 4 and is redrawn at once.
					if(topicCommentVO.isLiked()) {
						new TopicService().UnLikeTopicComment(topicCommentVO.getTopicUuid(), topicCommentVO.getUuid(), ArticleCommentAdapter.this);
						mDatas.get(customHeaderView != null ? position - 1
								: position).setIsLike(false);
						mDatas.get(customHeaderView != null ? position - 1
								: position).setLikeCount(topicCommentVO.getLikeCount() - 1);
						notifyDataSetChanged();
					} else {
						new TopicService().LikeTopicComment(topicCommentVO.getTopicUuid(), topicCommentVO.getUuid(), ArticleCommentAdapter.this);
						mDatas.get(customHeaderView != null ? position - 1
								: position).setIsLike(true);
						mDatas.get(customHeaderView != null ? position - 1
								: position).setLikeCount(topicCommentVO.getLikeCount()+ 1);
						notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		}

	}

	public void addDatas(List<TopicCommentVO> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
		Log.e(" this.mDatas", "-------ultAdapter" + mDatas.size());
	}

	public List<TopicCommentVO> getDatas() {
		return mDatas;
	}

	public void clearDatas() {
		// Clears without notifying; the next addDatas call refreshes the view.
		mDatas.clear();
	}

	public void removeComment(int index) {
		// index is a list index, not an adapter position, so callers with a header subtract one
		// first.
		mDatas.remove(index);
		notifyDataSetChanged();
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object result) {
		// Null, "-1" and "TimeOut" results only show a network-failure toast and return; the like
		// state already set on tap stays as it is.
		if (result == null || result == "-1" || result == "TimeOut") {
			Toast.makeText(contextWeakReference.get(), "网络连接失败",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (requestID == FeedService.LIKECOMMENT_ID) {

		} else if (requestID == FeedService.UNLIKECOMMENT_ID) {

		}

	}

	/**
	 * Views are looked up only when isItem is true, which holds for holders from
	 * onCreateViewHolder.
	 */
	public class ViewHolder extends UltimateRecyclerviewViewHolder {
		public ViewHolder(View itemView, Boolean isItem) {
			super(itemView);
			if (isItem) {
				header = (SimpleDraweeView) itemView
						.findViewById(R.id.feed_comment_item_head);
				express = (SimpleDraweeView) itemView
						.findViewById(R.id.subject_item_express);
				name = (TextView) itemView
						.findViewById(R.id.feed_comment_item_name);

                commentTv=(TextView)itemView.findViewById(R.id.feed_comment_item_time);
                detail=(TextView)itemView.findViewById(R.id.feed_comment_item_cotent);
                likeCount = (TextView) itemView.findViewById(R.id.comment_up_tv);
				likeCb = (ImageView) itemView.findViewById(R.id.comment_up_img);
                authImg = (ImageView) itemView.findViewById(R.id.feed_comment_user_auth_img);
                likeCommentLayout = (LinearLayout)itemView.findViewById(R.id.comment_like_layout);
			}
		}

		SimpleDraweeView header;
		SimpleDraweeView express;
		TextView name;
		TextView commentTv;
		TextView detail;
		TextView likeCount;
		ImageView likeCb;
        ImageView authImg;
        LinearLayout likeCommentLayout;
	}

	private SpannableString hasAt(String content) {
		SpannableString ss = new SpannableString(content);
		List<String> atList = StringUtils.parseAtList(content);
		if (atList != null && atList.size() > 0) {
			// Matches @ followed by CJK ideographs, word characters, dots or hyphens, stopping at
			// the first other character such as a space or colon.
			String regex = "@[\\u4e00-\\u9fa5\\w\\.-]+";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(content);
			while (m.find()) {
				ss.setSpan(new ForegroundColorSpan(mContext.getResources()
						.getColor(R.color.green_txt)), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				final int startSpan = m.start();
				final int endSpan = m.end();
				// substring(1) drops the leading @, so the profile screen is opened by nickname,
				// not by uuid.
				final String nickname = m.group().substring(1);
				// Anonymous mentions keep the color and bold style but get no link.
				if (!nickname.equals("匿名用户")) {
					ClickableSpan clickableSpan = new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							Intent toUserAt = new Intent(mContext,
									ProfileActivity.class);
							toUserAt.putExtra("nickname", nickname);
							mContext.startActivity(toUserAt);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setUnderlineText(false); // 去掉下划线
						}
					};
					ss.setSpan(clickableSpan, startSpan, endSpan,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}

		}

		return ss;
	}

	public interface OnItemClickLitener {
		void onItemClick(View itemView, int position);
	}

	/**
	 * Long-click callbacks use this separate interface, though its method is also named
	 * onItemClick.
	 */
	public interface OnItemLongClickLitener {
		void onItemClick(View itemView, int position);
	}
}
