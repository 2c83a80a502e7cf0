/*
 * Binds a list of subject feed comments into RecyclerView rows built on UltimateViewAdapter. An
 * optional custom header shifts every data index down by one. Each bind fills the avatar,
 * nickname, time, text with styled and clickable @mentions, the first attached image, a
 * verification badge and the like state. Taps on the avatar or name open the commenter's profile,
 * and taps on the like area send a like or unlike request through SubjectService while changing
 * the local item at once; the adapter receives the request result as its own
 * OnRequestCompleteListener. The data methods work directly on the list passed to the constructor.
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
import com.syveza.medimage.bean.vo.SubjectFeedCommentVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;
import com.syveza.medimage.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubjectCommentAdapter extends UltimateViewAdapter<SubjectCommentAdapter.ViewHolder> implements
        OnRequestCompleteListener {
    /**
     * Both fields hold the same context. Most binding code reads it through the weak reference,
     * while hasAt and its click spans use the strong mContext.
     */
    private WeakReference<Context> contextWeakReference;
    private Context mContext;
    /**
     * This is the caller's list itself: addDatas, clearDatas and removeComment change it in place,
     * and getDatas hands out the same reference.
     */
    private List<SubjectFeedCommentVO> mDatas;
    private OnItemLongClickLitener mOnItemLongClickLitener;

    public SubjectCommentAdapter(Context mContext, List<SubjectFeedCommentVO> mDatas) {
        this.contextWeakReference = new WeakReference<Context>(mContext);
        this.mDatas = mDatas;
        this.mContext = mContext;
    }
    /**
     * No header view holder is built here, and generateHeaderId likewise returns 0 for every
     * position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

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
     * Builds holders with isItem false, so no child views are looked up and all holder fields stay
     * null; only onCreateViewHolder produces fully wired rows.
     */
    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view,false);
    }

    /**
     * Inflates with the application context taken from the weak reference, so get() must still
     * return a live context here or this throws a NullPointerException.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(contextWeakReference.get().getApplicationContext())
                .inflate(R.layout.feed_comment_item, parent, false);
        return new ViewHolder(v,true);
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
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // With a custom header, adapter position 0 is the header and data starts at 1, so the
        // check admits 1..size and reads index position-1; without one it admits 0..size-1
        // unchanged. Example: with a header and three comments, positions 1, 2 and 3 bind items 0,
        // 1 and 2, and position 4 is skipped.
        if(position<getItemCount() && (customHeaderView!=null?(position<=mDatas.size()):(position<mDatas.size()))
                && (customHeaderView==null?true:position>0)){
            final SubjectFeedCommentVO commentVO = mDatas.get(customHeaderView!=null?position-1:position);
            // Rows are recycled, so the image is hidden first and shown again below only when this
            // comment has images.
            viewHolder.express.setVisibility(View.GONE);
            // The click listener is attached only if one was registered before this bind. It
            // reports the layout position at click time, which still includes the header offset.
            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = viewHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);

                    }
                });
            }
            // Concatenating with an empty string passes text; TextView.setText(int) would instead
            // look the count up as a string resource id.
            viewHolder.likeCount.setText(""+commentVO.getLikeCount());
            // Liked comments get the blue icon and colour, others the gray icon and the
            // specialty_active_text colour. Both branches set the colour, so a recycled row never
            // keeps the other state.
            if(commentVO.isLike()){
                viewHolder.likeCb.setImageResource(R.drawable.up_blue);
                viewHolder.likeCount.setTextColor(contextWeakReference.get()
                        .getApplicationContext().getResources().getColor(R.color.color3d87ec));
            }else{
                viewHolder.likeCb.setImageResource(R.drawable.up_gray);
                viewHolder.likeCount.setTextColor(contextWeakReference.get()
                        .getApplicationContext().getResources()
                        .getColor(R.color.specialty_active_text));
            }
            // Returning false leaves the long press unconsumed, so the view may still deliver a
            // click when the finger lifts.
            if(mOnItemLongClickLitener!=null){
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = viewHolder.getLayoutPosition();
                        mOnItemLongClickLitener.onItemClick(viewHolder.itemView, pos);
                        return false;
                    }
                });
            }

            // Null or empty content hides the text view; otherwise the text goes through hasAt so
            // @mentions get styled spans.
            if(commentVO.getContent()==null||commentVO.getContent().equals("")){
                viewHolder.detail.setVisibility(View.GONE);
            }else{
                viewHolder.detail.setVisibility(View.VISIBLE);
                viewHolder.detail.setText(hasAt(commentVO.getContent()));
                //使TextView中的@文本可点击
                viewHolder.detail.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Only the first image's URL is shown, even when the comment carries several.
            if(commentVO.getImages()!=null&&commentVO.getImages().size()>0 ){
                viewHolder.express.setVisibility(View.VISIBLE);
                viewHolder.express.setImageURI(Uri.parse(commentVO.getImages().get(0).getImageUrl()));
            }
            // The cast makes the literal box as a Byte, so equals compares it with the Byte from
            // getAnthenticate; an int literal would box to Integer and never match. The badge is
            // skipped for the literal nickname checked here. Roles 1 and 5 get the doctor
            // drawable, role 6 the nurse drawable and every other role the student drawable.
            if (commentVO.getUser().getAnthenticate().equals((byte) 1) && !commentVO.getUser().getNickname().equals("匿名用户")) {
                if ((commentVO.getUser().getRole()==1 || commentVO.getUser().getRole()==5)) {
                    viewHolder.authImg.setImageResource(R.drawable.verify_doctor_icon_s);
                }else if (commentVO.getUser().getRole() == 6) {
                    viewHolder.authImg.setImageResource(R.drawable.verify_nurse_icon_s);
                } else {
                    viewHolder.authImg.setImageResource(R.drawable.verify_student_icon_s);
                }
                viewHolder.authImg.setVisibility(View.VISIBLE);
            }else {
                viewHolder.authImg.setVisibility(View.GONE);
            }
            viewHolder.header.setImageURI(Uri.parse(commentVO.getUser().getImageUrl()));
            viewHolder.name.setText(commentVO.getUser()
                    .getNickname());
            viewHolder.commentTv.setText(commentVO.getTimeText());
            // One listener per bind captures this adapter position and the bound comment. It is
            // shared by the avatar, name and like area, and onClick tells them apart by view id.
            ItemClickListener itemClickListener =new ItemClickListener(position,commentVO);
            viewHolder.header.setOnClickListener(itemClickListener);
            viewHolder.name.setOnClickListener(itemClickListener);
            viewHolder.likeCommentLayout.setOnClickListener(itemClickListener);
        }
    }
    /**
     * 自定义监听接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
    /**
     * 注入自定义接口的入口
     * @param mOnItemClickLitener
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener){
        this.mOnItemClickLitener=mOnItemClickLitener;
    }

    /**
     * Must be set before rows are bound, since onBindViewHolder attaches the long-click listener
     * only when this field is non-null.
     */
    public void setOnItemLongClickLitener(OnItemLongClickLitener mOnItemLongClickLitener){
        this.mOnItemLongClickLitener=mOnItemLongClickLitener;
    }

    public interface OnItemLongClickLitener{
        void onItemClick(View view, int position);
    }
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Holds the child views of one comment row; the fields are filled only when isItem is true.
     */
    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        SimpleDraweeView header, express;
        TextView name, commentTv, detail;
        ImageView likeCb;
        TextView likeCount;
        ImageView authImg;
        LinearLayout likeCommentLayout;
        public ViewHolder(View convertView,Boolean isItem) {
            super(convertView);
            if(isItem){
                header = (SimpleDraweeView) convertView
                        .findViewById(R.id.feed_comment_item_head);
                express = (SimpleDraweeView) convertView
                        .findViewById(R.id.subject_item_express);
                name = (TextView) convertView
                        .findViewById(R.id.feed_comment_item_name);
                commentTv = (TextView) convertView
                        .findViewById(R.id.feed_comment_item_time);
                detail = (TextView) convertView
                        .findViewById(R.id.feed_comment_item_cotent);
                likeCount= (TextView) convertView.findViewById(R.id.comment_up_tv);
                likeCb = (ImageView) convertView.findViewById(R.id.comment_up_img);
                authImg = (ImageView) convertView.findViewById(R.id.feed_comment_user_auth_img);
                likeCommentLayout= (LinearLayout) convertView.findViewById(R.id.comment_like_layout);
            }
        }
    }
    /**
     * Appends after the current last item and rebinds every row through notifyDataSetChanged.
     */
    public void addDatas(List<SubjectFeedCommentVO> comments) {
        mDatas.addAll(comments);
        notifyDataSetChanged();
        Log.e(" this.mDatas", "-------ultAdapter" + mDatas.size());

    }
    public List<SubjectFeedCommentVO> getDatas(){
        return mDatas;
    }

    /**
     * Empties the list without notifying the adapter, so the RecyclerView keeps showing the old
     * rows until a later notify or addDatas call.
     */
    public void clearDatas(){
        mDatas.clear();
    }

    /**
     * 从RecyclerView里删除指定元素
     *
     * @param index
     */
    public void removeComment(int index) {
        // index is a data index, not an adapter position, so no header offset is applied here; an
        // index outside the list throws IndexOutOfBoundsException.
        mDatas.remove(index);
        notifyDataSetChanged();
    }
    /**
     * position is the adapter position captured at bind time, and the like branch converts it to a
     * data index the same way onBindViewHolder does.
     */
    private class ItemClickListener implements View.OnClickListener{
        private SubjectFeedCommentVO subjectFeedCommentVO;
        private int position;
        public ItemClickListener(int position, SubjectFeedCommentVO subjectFeedCommentVO){
            this.subjectFeedCommentVO = subjectFeedCommentVO;
            this.position = position;
        }
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.feed_comment_item_head:
                case R.id.feed_comment_item_name:
                    // Reads the logged-in user's uuid from the application object. The profile
                    // screen opens only for another user's comment whose nickname is not the
                    // literal checked here; it passes the comment's userUuid as userUUID and logs
                    // a viewUserProfile event.
                    String tempuserid = ((MedimageApplication) contextWeakReference.get().getApplicationContext()).getUser_2().getUuid();
                    if (!tempuserid.equals(
                            subjectFeedCommentVO
                                    .getUserUuid()) && !subjectFeedCommentVO.getUser().getNickname().equals("匿名用户")) {
                        Intent intent = new Intent(contextWeakReference.get(),
                                ProfileActivity.class);
                        intent.putExtra("userUUID", subjectFeedCommentVO
                                .getUserUuid());
                        contextWeakReference.get().startActivity(intent);
                        MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                    }
                    break;
                case R.id.comment_like_layout:
                    // The like toggle sends the request and updates the local item right away,
                    // without waiting for OnRequestComplete. Example: a liked comment with 4 likes
                    // becomes unliked with 3, and tapping again restores liked with 4.
                    if (subjectFeedCommentVO.isLike()) {
                        SubjectService subjectService = new SubjectService();
                        subjectService.UnLikeSubjectFeedComment(
                                subjectFeedCommentVO.getUuid(),
                                SubjectCommentAdapter.this);
                        // The header offset matches onBindViewHolder: with a header, captured
                        // position 2 maps to data index 1.
                        mDatas.get(customHeaderView != null ? (position-1) : position).setIsLike(false);
                        mDatas.get(customHeaderView != null ? (position-1) : position)
                                .setLikeCount(
                                        subjectFeedCommentVO.getLikeCount() - 1);
                        // Rebinding every row is what redraws the icon, colour and count, since
                        // onBindViewHolder derives them from isLike and getLikeCount.
                        notifyDataSetChanged();
                    } else {
                        SubjectService subjectService = new SubjectService();
                        subjectService.LikeSubjectFeedComment(
                                subjectFeedCommentVO.getUuid(),
                                SubjectCommentAdapter.this);
                        mDatas.get(customHeaderView != null ? (position-1) : position)
                                .setIsLike(true);
                        mDatas.get(customHeaderView != null ? (position-1) : position)
                                .setLikeCount(
                                        subjectFeedCommentVO.getLikeCount() + 1);
                        notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * 增加对@文本的处理
     * @param content
     */
    private SpannableString hasAt(String content) {
        //对Textview中的@用户进行处理
        SpannableString spannableString = new SpannableString(content);
        // parseAtList acts only as a gate: if it finds no mentions, the plain text is returned;
        // otherwise the regex below does the actual matching over the whole content.
        final List<String> strings = StringUtils.parseAtList(content);
        if (strings==null||strings.size()<=0) return spannableString;

        // Matches @ followed by one or more CJK ideographs in U+4E00 to U+9FA5, word characters,
        // dots or hyphens. Example: in "ask @wang-li, then" the match is "@wang-li", because the
        // comma ends it.
        Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
        Matcher m = p.matcher(content);
        //一旦找到@用户进行处理
        while(m.find()){
            // Every match is coloured green_txt and made bold, including matches that get no click
            // span below.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.green_txt)), m.start(),m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            final int startSpan=m.start();
            final int endSpan=m.end();

            // substring(1) drops the leading @, so "@wang-li" yields "wang-li", which goes to
            // ProfileActivity as the nickname extra.
            final String nickname =m.group().substring(1);
            //点击@用户跳转到个人页面
            if(!nickname.equals("匿名用户")) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(mContext, ProfileActivity.class);
                        intent.putExtra("nickname", nickname);
                        mContext.startActivity(intent);
                    }

                    // updateDrawState does not call the superclass, so the default link colour is
                    // never applied and the ForegroundColorSpan colour set above stays visible.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);    //去掉下划线
                    }
                }, startSpan,endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * A null errcode, or an errcode of "-1" or "TimeOut", only shows a network failure toast; the
     * like state already changed in the list stays as set.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object errcode) {
        if(errcode==null||errcode=="-1"||errcode=="TimeOut"){
            Toast.makeText(contextWeakReference.get(), "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if(requestID==SubjectService.COMMENTLIKE_ID){

        }
        else if(requestID==SubjectService.COMMENTUNLIKE_ID){

        }
    }
}
