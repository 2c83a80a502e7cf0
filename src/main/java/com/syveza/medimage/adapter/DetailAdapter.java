/*
 * Binds a list of comments to list rows. Each row shows the author's avatar and nickname, an
 * optional first attached image, the comment text with @mentions styled and tappable, a
 * verification badge, the time text and a like count. getView fills each row through a ViewHolder
 * cached in the row's tag, and every bind attaches a fresh ItemClickListener that holds the row
 * position. A like tap changes the like state and count in the shared list at once, then sends the
 * request through FeedService with this adapter as listener; OnRequestComplete only reports
 * failures with a toast. The list passed to the constructor is kept, not copied, and clearData,
 * addDatas, removeComment and like taps change it in place.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.CommentVO;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailAdapter extends BaseAdapter implements OnRequestCompleteListener{

	private LayoutInflater inflater;
	private List<CommentVO> datas;
	/**
	 * Colors, toasts and profile navigation from taps read the Context through this weak
	 * reference, while mContext below holds the same Context strongly and serves the mention spans
	 * built in hasAt.
	 */
	private WeakReference<Context> contextWeakReference;
	private Context mContext;
	/**
	 * UUID given by the creator of the adapter; avatar and nickname taps open no profile when it
	 * equals the signed-in user's UUID.
	 */
	private String userUUid;

	public DetailAdapter(Context context , List<CommentVO> datas,String userUuid){

		this.contextWeakReference = new WeakReference<Context>(context);
		// The inflater comes from the application context, so rows are inflated without the
		// Activity's theme.
		this.inflater = LayoutInflater.from(context.getApplicationContext());
		this.datas = datas;
		this.mContext = context;
		this.userUUid = userUuid;
	}

	@Override
	public int getCount(){

		return datas.size();
	}

	@Override
	public CommentVO getItem(int position){

		return datas.get(position);
	}

	@Override
	public long getItemId(int position){

		// Row ids are plain positions, so they shift whenever removeComment drops an earlier row.
		return position;
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		final ViewHolder holder;
		// With no recycled row, the layout is inflated once and its child views are looked up and
		// stored in a ViewHolder tag; recycled rows read that holder back instead of searching the
		// views again.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.feed_comment_item,null);
			holder=new ViewHolder();

			holder.header= (SimpleDraweeView) convertView.findViewById(R.id.feed_comment_item_head);
			holder.express= (SimpleDraweeView) convertView.findViewById(R.id.subject_item_express);
			holder.name = (TextView) convertView.findViewById(R.id.feed_comment_item_name);
			holder.commentTv = (TextView) convertView.findViewById(R.id.feed_comment_item_time);
			holder.detail= (TextView) convertView.findViewById(R.id.feed_comment_item_cotent);
			holder.likeCount= (TextView) convertView.findViewById(R.id.comment_up_tv);
			holder.likeCb = (ImageView) convertView.findViewById(R.id.comment_up_img);
			holder.authImg = (ImageView) convertView.findViewById(R.id.feed_comment_user_auth_img);
			holder.likeCommentLayout = (LinearLayout) convertView.findViewById(R.id.comment_like_layout);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommentVO commentVO = getItem(position);
		//设置头像

		holder.header.setImageURI(Uri.parse(commentVO.getUser().getImageUrl()));
        holder.name.setText(commentVO.getUser().getNickname());
		// A recycled row may still show an earlier comment's image, so the image view is reset
		// first and shown only when the comment has at least one image, using the first image's
		// URL.
		holder.express.setVisibility(View.GONE);
		Byte type = commentVO.getType();
		if(commentVO.getImages() != null && commentVO.getImages().size() > 0){
            holder.express.setVisibility(View.VISIBLE);
        	holder.express.setImageURI(Uri.parse(commentVO.getImages().get(0).getImageUrl()));
        }else{
			holder.express.setVisibility(View.GONE);
		}
        String content = commentVO.getContent();
        // Type 2 with a reply user marks a reply: the text gets the reply marker and the replied
        // user's nickname in front, e.g. nickname Lin and content ok give the marker followed by
        // Lin: ok.
        if(type != null && type == 2 && commentVO.getReplyUser() != null) {
        	 content = String.format("回复%s: %s",
                    commentVO.getReplyUser().getNickname(),content);
        }
		// The icon and the count color both follow isLiked, so the change made by a like tap shows
		// after notifyDataSetChanged rebinds the row.
		if(commentVO.isLiked()){
			holder.likeCb.setImageResource(R.drawable.up_blue);
			holder.likeCount.setTextColor(contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.color3d87ec));//点赞设置蓝色
        }else{
        	holder.likeCb.setImageResource(R.drawable.up_gray);
        	holder.likeCount.setTextColor(contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.specialty_active_text));//没点赞，设置灰色
        }

        // A badge shows only when the authenticate flag equals byte 1: roles 1 and 5 get the
        // doctor icon, role 6 the nurse icon and every other role the student icon. A null flag or
        // any other value hides the badge, which also clears it on recycled rows.
        if(datas.get(position).getUser().getAnthenticate() != null){
            //是否设置加V
            if (datas.get(position).getUser().getAnthenticate().equals((byte) 1)){
                if (datas.get(position).getUser().getRole() == 1
                        ||datas.get(position).getUser().getRole() == 5) {
                    holder.authImg.setImageResource(R.drawable.verify_doctor_icon_s);
                } else if (datas.get(position).getUser().getRole() == 6) {
                    holder.authImg.setImageResource(R.drawable.verify_nurse_icon_s);
                } else {
                    holder.authImg.setImageResource(R.drawable.verify_student_icon_s);
                }
                holder.authImg.setVisibility(View.VISIBLE);
            }else {
                holder.authImg.setVisibility(View.GONE);
            }
        }else {
            holder.authImg.setVisibility(View.GONE);
        }

		holder.likeCount.setText(commentVO.getLikeCount()+"");
		holder.commentTv.setText(commentVO.getTimeText());
		// Visibility is decided on the raw content, not the reply-formatted text, so a reply with
		// empty content hides the text view. LinkMovementMethod lets the ClickableSpans from hasAt
		// receive taps.
		if(commentVO.getContent() != null && !commentVO.getContent().equals("")){
			holder.detail.setVisibility(View.VISIBLE);
			holder.detail.setText(hasAt(content));
			holder.detail.setMovementMethod(LinkMovementMethod.getInstance());
		}else{
			holder.detail.setVisibility(View.GONE);
		}

		// A new listener on every bind carries this row's position, so a recycled row never acts
		// on an older position.
		ItemClickListener itemClickListener=new ItemClickListener(position);
		holder.header.setOnClickListener(itemClickListener);
		holder.name.setOnClickListener(itemClickListener);
		holder.likeCommentLayout.setOnClickListener(itemClickListener);
		return convertView;
	}
	private static final class ViewHolder{

		SimpleDraweeView header;
		TextView commentTv;
		TextView name;
		TextView likeCount;
		TextView detail;
		ImageView likeCb;
		SimpleDraweeView express;
		ImageView authImg;
		LinearLayout likeCommentLayout;
	}
	/**
	 * Empties the list without notifyDataSetChanged; the list refreshes only on a later notifying
	 * call such as addDatas.
	 */
	public void clearData(){
		datas.clear();
	}
	public void addDatas(List<CommentVO> feedVOs){
		datas.addAll(feedVOs);
		notifyDataSetChanged();

	}
	/**
	 * Later comments move down by one index; the refresh rebinds the rows so their listeners get
	 * the new positions.
	 */
	public void removeComment(int index){
		datas.remove(index);
		notifyDataSetChanged();
	}

	//点击头像、昵称或点赞
	private class ItemClickListener implements View.OnClickListener {

		private int position;
		public ItemClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.feed_comment_item_head:
				case R.id.feed_comment_item_name:
					// The signed-in user's UUID comes from the application object. No profile
					// opens when the adapter's userUUid equals it, when the tapped comment is the
					// signed-in user's own, or when the commenter has the anonymous nickname.
					// Otherwise ProfileActivity gets the commenter's UUID and a viewUserProfile
					// event is logged.
					String tempuserid = ((MedimageApplication)contextWeakReference.get().getApplicationContext()).getUser_2().getUuid();
					if(!userUUid.equals(tempuserid)){
						if(!tempuserid.equals(datas.get(position).getUserUuid()) &&
								!datas.get(position).getUser().getNickname().equals("匿名用户")) {
							Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
							intent.putExtra("userUUID", datas.get(position).getUserUuid());
							contextWeakReference.get().startActivity(intent);
							MobclickAgent.onEvent(contextWeakReference.get(),"viewUserProfile");
						}
					}
					break;
					case R.id.comment_like_layout:
						// The row changes before the request answers, e.g. a liked comment with 5
						// likes shows as unliked with 4 at once. The request's result does not
						// touch the row afterwards.
						if(datas.get(position).isLiked()){
							FeedService feedService = new FeedService();
							feedService.UnLikeFeedComment(datas.get(position).getFeedUuid(), datas.get(position).getUuid(), DetailAdapter.this);
							datas.get(position).setIsLike(false);
							datas.get(position).setLikeCount(datas.get(position).getLikeCount()-1);
							notifyDataSetChanged();
						}else{
							FeedService feedService = new FeedService();
							feedService.LikeFeedComment(datas.get(position).getFeedUuid(), datas.get(position).getUuid(), DetailAdapter.this);
							datas.get(position).setIsLike(true);
							datas.get(position).setLikeCount(datas.get(position).getLikeCount()+1);
							notifyDataSetChanged();
						}
                      break;
			}

		}
	}
	@Override
	public void OnRequestComplete(RequestID requestId, Object result) {

		// A null result or the strings -1 or TimeOut count as a network failure and show a toast.
		// The like and unlike branches do nothing, so the state set by the tap stays.
		if(result == null || result == "-1" || result == "TimeOut"){
			Toast.makeText(contextWeakReference.get(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}else if(requestId == FeedService.LIKECOMMENT_ID){

		}else if(requestId == FeedService.UNLIKECOMMENT_ID){

		}
	}

	/**
	 * 判断字符串中是否有@用户
	 */
	private SpannableString hasAt(String input) {
		// Spans are added only when StringUtils.parseAtList finds at least one mention; otherwise
		// the text comes back unstyled.
		SpannableString spannableString = new SpannableString(input);
		List<String> list = StringUtils.parseAtList(input);
		if (list != null && list.size() > 0) {
			// A mention is @ followed by CJK ideographs, word characters, dots or hyphens; e.g. in
			// hi @dr.li-2 ok the match runs from 3 to 11 and the nickname is dr.li-2.
			Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
			Matcher m = p.matcher(input);
			while (m.find()) {
				spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color3d87ec)),
						m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
						m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				int startSpan = m.start();
				int endSpan = m.end();
				String nickname = m.group().substring(1);
				// The anonymous nickname stays blue and bold but gets no ClickableSpan, so tapping
				// it opens nothing.
				if(!nickname.equals("匿名用户")){
					ClickableSpan clickableSpan = new ClickableSpan() {
						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setUnderlineText(false);        //去掉下划线
						}

						@Override
						public void onClick(View widget) {
							// Unlike the avatar tap, this looks the profile up by nickname rather
							// than UUID and uses the strongly held mContext.
							Intent intent = new Intent(mContext, ProfileActivity.class);
							intent.putExtra("nickname", nickname);
							mContext.startActivity(intent);
						}

					};
					spannableString.setSpan(clickableSpan, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return spannableString;
	}
}
