/*
 * Binds feed comments to list rows. Each row shows the avatar, nickname, verification badge, the
 * first attached image if any, the like state and count, the time, and text with highlighted
 * @mentions. The constructor registers the adapter as its own child-click listener, so taps on the
 * like area, avatar or name that convert wires up come back to onItemChildClick with the row
 * position. A like tap sends the like or unlike request through FeedService, changes the CommentVO
 * in the shared mData list and rebinds every row. The service reports back through
 * OnRequestComplete. Mention text comes from hasAt, whose clickable spans open a profile by
 * nickname.
 */
package com.syveza.medimage.adapter.comment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedCommentPic;
import com.syveza.medimage.bean.vo.CommentVO;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PicCommentAdapter extends BaseQuickAdapter<CommentVO> implements BaseQuickAdapter.OnRecyclerViewItemChildClickListener, OnRequestCompleteListener {
    public PicCommentAdapter(List<CommentVO> commentVOList) {
        super(R.layout.feed_comment_item, commentVOList);
        // Without this registration, the OnItemChildClickListener instances attached in convert
        // would have no target, and like and profile taps would do nothing.
        this.setOnRecyclerViewItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, CommentVO commentVO) {

        SimpleDraweeView header = holder.getView(R.id.feed_comment_item_head);
        header.setImageURI(Uri.parse(commentVO.getUser().getImageUrl()));
        holder.setText(R.id.feed_comment_item_name, commentVO.getUser().getNickname());
        SimpleDraweeView express = holder.getView(R.id.subject_item_express);
        // Rows are recycled, so every view state is set again on each bind; the image branch below
        // then decides the final visibility.
        express.setVisibility(View.GONE);
        TextView likeCount = holder.getView(R.id.comment_up_tv);
        TextView detail = holder.getView(R.id.feed_comment_item_cotent);
        ImageView authImg = holder.getView(R.id.feed_comment_user_auth_img);
        // Only the first image of the list is shown; a null or empty list hides the view.
        if (commentVO.getImages() != null && commentVO.getImages().size() > 0) {
            express.setVisibility(View.VISIBLE);
            express.setImageURI(Uri.parse(commentVO.getImages().get(0).getImageUrl()));
        } else {
            express.setVisibility(View.GONE);
        }

        // Liked comments get the blue icon and count color, others the gray ones; after a tap,
        // notifyDataSetChanged reruns this branch with the changed flag.
        if (commentVO.isLiked()) {
            holder.setImageResource(R.id.comment_up_img, R.drawable.up_blue);
            likeCount.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.color3d87ec));
        } else {
            holder.setImageResource(R.id.comment_up_img, R.drawable.up_gray);
            likeCount.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.specialty_active_text));

        }
        // A 匿名用户 nickname never shows a badge, even if the user record is marked verified.
        if (commentVO.getUser().getNickname().equals("匿名用户"))
            authImg.setVisibility(View.GONE);
        else if (commentVO.getUser().getAnthenticate() != null && commentVO.getUser().getAnthenticate().equals((byte) 1)) {
            // A badge appears only when authenticate equals 1; role 1 or 5 picks the doctor icon,
            // role 6 the nurse icon, and any other role the student icon.
            if (commentVO.getUser().getRole() == 1 || commentVO.getUser().getRole() == 5)//医生认证标识
                authImg.setImageResource(R.drawable.verify_doctor_icon_s);
            else if (commentVO.getUser().getRole() == 6)//护士认证标识
                authImg.setImageResource(R.drawable.verify_nurse_icon_s);
            else  //学生认证标识
                authImg.setImageResource(R.drawable.verify_student_icon_s);
            authImg.setVisibility(View.VISIBLE);
        } else {
            authImg.setVisibility(View.GONE);
        }
        // Concatenating with "" hands TextView a string, so the count is shown as text rather than
        // read as a resource id.
        likeCount.setText("" + commentVO.getLikeCount());
        holder.setText(R.id.feed_comment_item_time, commentVO.getTimeText());
        if (commentVO.getContent() != null && !commentVO.getContent().equals("")) {
            detail.setVisibility(View.VISIBLE);
            detail.setText(hasAt(commentVO.getContent()));
            // LinkMovementMethod delivers touches to the ClickableSpans built by hasAt; without it
            // the mentions are colored but cannot be clicked.
            detail.setMovementMethod(LinkMovementMethod.getInstance());//设置响应@点击事件

        } else {
            detail.setVisibility(View.GONE);
        }

        // Each of the three views gets a listener that forwards to onItemChildClick through the
        // listener registered in the constructor.
        holder.setOnClickListener(R.id.comment_like_layout ,new OnItemChildClickListener());
        holder.setOnClickListener(R.id.feed_comment_item_head ,new OnItemChildClickListener());
        holder.setOnClickListener(R.id.feed_comment_item_name ,new OnItemChildClickListener());

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, BaseViewHolder viewHolder, int type) {
        // position indexes mData, the same list convert draws from, so the edits below change the
        // item shown on that row.
        CommentVO commentVO = mData.get(position);
        switch (view.getId()){
            case R.id.comment_like_layout:
                // The request is sent and the local item is updated at once, without waiting for a
                // reply; for example, a liked comment with 8 likes becomes unliked with 7, and all
                // rows are rebound.
                if (commentVO.isLiked()) {
                    new FeedService().UnLikeFeedComment(commentVO.getFeedUuid(), commentVO.getUuid(), this);
                    commentVO.setIsLike(false);
                    commentVO.setLikeCount(commentVO.getLikeCount() - 1);
                    notifyDataSetChanged();
                } else {
                    new FeedService().LikeFeedComment(commentVO.getFeedUuid(), commentVO.getUuid(), this);
                    commentVO.setIsLike(true);
                    commentVO.setLikeCount(commentVO.getLikeCount() + 1);
                    notifyDataSetChanged();
                }
                break;
            case R.id.feed_comment_item_head:
            case R.id.feed_comment_item_name:
                // The current user's id comes from the application object; it is compared with the
                // comment author below.
                String tempuserid = ((MedimageApplication) mContext.getApplicationContext()).getUser_2().getUuid();
                // The profile opens, and the analytics event is counted, only when the author is
                // someone else and the nickname is not 匿名用户.
                if (!tempuserid.equals(commentVO.getUserUuid()) && !commentVO.getUser().getNickname().equals("匿名用户")) {
                    // 跳转
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    intent.putExtra("userUUID", commentVO.getUserUuid());
                    mContext.startActivity(intent);
                    MobclickAgent.onEvent(mContext, "viewUserProfile");
                }

                break;
        }
    }

    // 检验at
    private SpannableString hasAt(String content) {
        SpannableString spannableString = new SpannableString(content);
        List<String> strings = StringUtils.parseAtList(content);
        // The regex pass runs only when StringUtils.parseAtList returns a non-empty list;
        // otherwise the plain text is returned with no spans.
        if (strings != null && strings.size() > 0) {
            // Matches an @ followed by one or more CJK ideographs, word characters, dots or
            // hyphens; for "hi @Dr.Li-2 ok" the match is "@Dr.Li-2", with start 3 and end 11.
            Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
            Matcher m = p.matcher(content);
            while (m.find()) {
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color3d87ec)),
                        m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final int startSpan = m.start();
                final int endSpan = m.end();
                // Drops the leading @, so the example above yields the nickname "Dr.Li-2".
                final String nickname = m.group().substring(1);
                // A mention of 匿名用户 keeps its color and bold style but gets no click span.
                if(!nickname.equals("匿名用户")) {
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(mContext, ProfileActivity.class);
                            // The profile is opened here by nickname, whereas avatar and name taps
                            // pass the author's uuid under "userUUID".
                            intent.putExtra("nickname", nickname);
                            mContext.startActivity(intent);

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            //去除字符点击过程中的下划线
                            ds.setUnderlineText(false);
                        }
                    }, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }
        return spannableString;
    }

    @Override
    public void OnRequestComplete(RequestID id, Object object) {
        // A null result or the "-1" or "TimeOut" values show a short network-failure toast; the
        // like state already changed in onItemChildClick stays as it is.
        if (object == null || object == "-1" || object == "TimeOut") {
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (id == FeedService.LIKECOMMENT_ID) {
        } else if (id != FeedService.UNLIKECOMMENT_ID) {
        }

    }
}
