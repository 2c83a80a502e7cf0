/*
 * Binds medical-exam comment entries into list rows: avatar, nickname, first attached image, like
 * icon and count, a verification badge, time, and content whose @mentions are colored, bold and
 * tappable. The constructor registers the adapter as its own child-click listener, so taps on the
 * like area, avatar or name that convert wires up come back to onItemChildClick. A like tap is
 * applied at once: a like or unlike request is sent, the entry's flag and count are changed
 * locally, and the whole list is redrawn. Request results arrive in OnRequestComplete, which only
 * shows a toast on failure and never reverts the local change.
 */
package com.syveza.medimage.adapter.comment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.syveza.medimage.bean.dao.entity.MedTestCommentPic;
import com.syveza.medimage.bean.vo.MedTestCommentVO;
import com.syveza.medimage.service.MedicalExamService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MedExamCommentAdapter extends BaseQuickAdapter<MedTestCommentVO> implements BaseQuickAdapter.OnRecyclerViewItemChildClickListener, OnRequestCompleteListener{

    /**
     * Every row uses feed_comment_item; registering this adapter as the child-click listener is
     * what routes the clicks bound in convert to onItemChildClick.
     */
    public MedExamCommentAdapter(List<MedTestCommentVO> commentVOList) {
        super(R.layout.feed_comment_item,commentVOList);
        setOnRecyclerViewItemChildClickListener(this);
    }

    /**
     * Rows are recycled, so each element that can change is set in both branches (visible or gone,
     * blue or gray) to keep the previous item's state from showing.
     */
    @Override
    protected void convert(BaseViewHolder holder, MedTestCommentVO commentVO) {

        SimpleDraweeView head = holder.getView(R.id.feed_comment_item_head);
        if(commentVO.getUser().getImageUrl()!=null){
            head.setImageURI(Uri.parse(commentVO.getUser().getImageUrl()));
        }
        holder.setText(R.id.feed_comment_item_name, commentVO.getUser().getNickname());
        // Hidden first and then decided below; only the first image in the list is ever shown.
        SimpleDraweeView picIv = holder.getView(R.id.subject_item_express);
        picIv.setVisibility(View.GONE);
        TextView comment_up_tv = holder.getView(R.id.comment_up_tv);
        TextView Contentv = holder.getView(R.id.feed_comment_item_cotent);
        ImageView img_anthen  = holder.getView(R.id.feed_comment_user_auth_img);
        if (commentVO.getImages()!= null && commentVO.getImages().size() > 0) {
            picIv.setVisibility(View.VISIBLE);
            picIv.setImageURI(Uri.parse(commentVO.getImages().get(0).getImageUrl()));
        } else {
            picIv.setVisibility(View.GONE);
        }



        // isLike returns a Boolean that may be null, and null is treated as not liked.
        if (commentVO.isLike()!= null && commentVO.isLike() ){
            holder.setImageResource(R.id.comment_up_img,R.drawable.up_blue);

            comment_up_tv.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.color3d87ec));
        }else{
            holder.setImageResource(R.id.comment_up_img,R.drawable.up_gray );

            comment_up_tv.setTextColor(mContext.getApplicationContext().getResources().getColor(R.color.specialty_active_text));


        }

        // The fixed anonymous nickname hides the badge whatever the verification flag says; the
        // nickname must be non-null here or equals throws.
        if(commentVO.getUser().getNickname().equals("匿名用户")){
            img_anthen.setVisibility(View.GONE);
        }else{
            // Byte.equals only matches another Byte, hence the cast; any role other than 1, 5 or 6
            // gets the student icon.
            if(commentVO.getUser().getAnthenticate()!=null&& commentVO.getUser().getAnthenticate().equals((byte) 1)){
                // role 1 and 5 are doctors, role 6 is a nurse
                if(commentVO.getUser().getRole().byteValue() == 1 || commentVO.getUser().getRole().byteValue() == 5){
                    img_anthen.setImageResource(R.drawable.verify_doctor_icon_s);
                }else if(commentVO.getUser().getRole().byteValue() == 6){
                    img_anthen.setImageResource(R.drawable.verify_nurse_icon_s);
                }else{
                    img_anthen.setImageResource(R.drawable.verify_student_icon_s);
                }
                img_anthen.setVisibility(View.VISIBLE);
            }else{
                img_anthen.setVisibility(View.GONE);
            }
        }
        ((TextView)holder.getView(R.id.comment_up_tv)).setText(""+commentVO.getLikeCount());
        holder.setText(R.id.feed_comment_item_time,commentVO.getTimeText());

        // Null or empty content hides the view; LinkMovementMethod is required for the
        // ClickableSpans made in hasAt to receive taps.
        if(commentVO.getContent()!=null && !commentVO.getContent().equals("")){
            Contentv.setVisibility(View.VISIBLE);
            Contentv.setText(hasAt(commentVO.getContent()));
            Contentv.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            Contentv.setVisibility(View.GONE);
        }

        // Binding these three ids to the adapter's child-click listener is what sends their taps
        // to onItemChildClick with this row's position.
        holder.setOnClickListener(R.id.comment_like_layout, new OnItemChildClickListener());
        holder.setOnClickListener(R.id.feed_comment_item_head, new OnItemChildClickListener());
        holder.setOnClickListener(R.id.feed_comment_item_name, new OnItemChildClickListener());



    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, BaseViewHolder viewHolder, int type) {
        // The position indexes mData directly.
        final MedTestCommentVO commentVO = mData.get(position);
        switch (view.getId()){
            case R.id.comment_like_layout:
                // The local change does not wait for the server: a liked entry with count 5
                // becomes unliked with 4 right after the request is sent, and notifyDataSetChanged
                // redraws every row, not only this one.
                if (commentVO.isLike()!= null &&commentVO.isLike() ){
                    new MedicalExamService().medicalUnlike(commentVO.getUuid(),this);
                    commentVO.setLike(false);
                    commentVO.setLikeCount(commentVO.getLikeCount() - 1);
                    this.notifyDataSetChanged();
                }else{
                    new MedicalExamService().medicalLike(commentVO.getUuid(),this);
                    commentVO.setLike(true);

                    commentVO.setLikeCount(commentVO.getLikeCount() + 1);
                    this.notifyDataSetChanged();
                }


                break;
            case R.id.feed_comment_item_head:
            case R.id.feed_comment_item_name:
                // Tapping your own comment or one with the anonymous nickname does nothing; other
                // taps open ProfileActivity with the author's uuid and log an analytics event.
                String tempuserid = ((MedimageApplication)mContext.getApplicationContext()).getUser_2().getUuid();
                if(!tempuserid.equals(commentVO.getUserUuid())){
                  if(!commentVO.getUser().getNickname().equals("匿名用户")) {
                      Intent intent = new Intent(mContext, ProfileActivity.class);
                      intent.putExtra("userUUID", commentVO.getUserUuid());
                      mContext.startActivity(intent);
                      MobclickAgent.onEvent(mContext, "viewUserProfile");
                  }
                }
                break;
        }
    }


    /**
     * 处理带@的字符串
     */
    private SpannableString hasAt(String s) {
        SpannableString spannableString = new SpannableString(s);
        // The regex scan only runs when parseAtList finds at least one mention; otherwise the text
        // comes back with no spans.
        List<String> strings = StringUtils.parseAtList(s);
        if(strings!=null&&strings.size()>0){
            // Matches '@' followed by CJK ideographs, word characters, dots or hyphens; in "hi
            // @Li.Wei-2 ok" the match covers indices 3 to 12, i.e. "@Li.Wei-2".
            Pattern p=Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
            Matcher m=p.matcher(s);
            while(m.find())
            {
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color3d87ec)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final int startSpan = m.start();
                final int endSpan = m.end();
                // The '@' is dropped, and the profile screen is opened by nickname rather than by
                // uuid.
                final String nickname = m.group().substring(1);
                // The anonymous nickname is still colored and bold but gets no click span.
                if(!nickname.equals("匿名用户")) {
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(mContext, ProfileActivity.class);
                            intent.putExtra("nickname", nickname);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {// 不显示超链接下划线
                            ds.setUnderlineText(false);
                        }
                    }, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {

        // A null, "-1" or "TimeOut" result shows a network-failure toast; the success branches do
        // nothing, so the like state already applied locally stays.
        if(object == null|| object=="-1"||object=="TimeOut"){
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if(requestID == MedicalExamService.MEDICAL_LIKE_ID){

        }else if(requestID == MedicalExamService.MEDICAL_UNLIKE_ID){

        }

    }
}
