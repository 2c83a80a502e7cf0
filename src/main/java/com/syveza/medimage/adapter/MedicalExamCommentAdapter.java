/*
 * Binds a list of comments on a medical exam to RecyclerView rows. Each row shows the author's
 * avatar, name, badge and time, an optional first image, the like state and count, and text whose
 * @mentions are colored, bold and tappable. The list passed to the constructor is read and changed
 * in place by binding, by addDatas and clearDatas, and by the like toggle. Tapping the avatar
 * opens the author's profile. Tapping the like area flips the local like state, moves the count by
 * one and sends a like or unlike request whose callback returns to this adapter.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import com.syveza.medimage.bean.vo.MedTestCommentVO;
import com.syveza.medimage.service.MedicalExamService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 影像检查的评论Adapter
 */
public class MedicalExamCommentAdapter extends UltimateViewAdapter<MedicalExamCommentAdapter.ViewHolder> implements OnRequestCompleteListener {

    /**
     * Held weakly. Inflation, colors, the toast and the profile launch read the context through
     * get(), while hasAt uses mContext instead.
     */
    private WeakReference<Context> contextWeakReference;
    private OnItemClickLitener mOnItemClickLitener;
    private OnItemLongClickLitener mOnItemLongClickLitener;
    /**
     * The caller's list, kept by reference: addDatas, clearDatas and the like toggle change it
     * directly, and getDatas hands it back.
     */
    private List<MedTestCommentVO> mDatas;
    private Context mContext;


    public MedicalExamCommentAdapter(Context context, List<MedTestCommentVO> datas) {
        contextWeakReference = new WeakReference<>(context);
        this.mDatas = datas;
        mContext = context;
    }

    // 点击事件
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    // 长按的点击事件
    public interface OnItemLongClickLitener {
        /**
         * Called on a long press with the row view and its layout position; the method shares its
         * name with the tap interface's method.
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOnItemLongClickLitener(OnItemLongClickLitener mOnItemLongClickLitener) {
        this.mOnItemLongClickLitener = mOnItemLongClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // No header holder is built here. A header, when present, comes from customHeaderView,
        // which shifts data indices by one during binding.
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

    @Override
    public ViewHolder getViewHolder(View view) {
        // Built with isItem false, so no child views are looked up and all of the holder's view
        // fields stay null. Comment rows come from onCreateViewHolder instead.
        return new ViewHolder(view,false);
    }


    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        SimpleDraweeView header;            //头像
        SimpleDraweeView express;     //评论图片
        TextView name;                  //名字
        TextView detail;              //内容
        TextView likeCount;             //点赞的数量
        TextView commentTv;          //时间
        ImageView likeCb;                 //点赞的图标
        ImageView authImg;           //认证图标
        LinearLayout likeCommentLayout;//点赞评论选择布局
        View driverView;

        /**
         * Child views are looked up only when isItem is true; otherwise every field stays null.
         */
        public ViewHolder(View itemView, Boolean isItem) {
            super(itemView);
            if (isItem) {
                header = (SimpleDraweeView) itemView.findViewById(R.id.feed_comment_item_head);
                express = (SimpleDraweeView) itemView.findViewById(R.id.subject_item_express);
                name = (TextView) itemView.findViewById(R.id.feed_comment_item_name);
                commentTv = (TextView) itemView.findViewById(R.id.feed_comment_item_time);
                detail = (TextView) itemView.findViewById(R.id.feed_comment_item_cotent);
                likeCount = (TextView) itemView.findViewById(R.id.comment_up_tv);
                likeCb = (ImageView) itemView.findViewById(R.id.comment_up_img);
                authImg = (ImageView) itemView.findViewById(R.id.feed_comment_user_auth_img);
                likeCommentLayout = (LinearLayout) itemView.findViewById(R.id.comment_like_layout);
                driverView = itemView.findViewById(R.id.comment_driver_view);
            }

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {

        // Inflates through the application context of the referenced context. Passing the parent
        // with attachToRoot false gives the row the RecyclerView's layout params but leaves
        // attaching to the RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(contextWeakReference.get().getApplicationContext());
        View itemView = inflater.inflate(R.layout.medical_exam_comment_item, parent, false);

        return new ViewHolder(itemView, true);
    }

    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    @Override
    public long generateHeaderId(int i) {
        // Every row gets the same header id, 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Accepts only positions that map to a comment. With a custom header, positions 1 through
        // size are comments and 0 is the header; without one, positions 0 through size−1. For
        // example, with a header and three comments, positions 1, 2 and 3 pass and read indices 0,
        // 1 and 2.
        if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {
            final MedTestCommentVO commentVO = mDatas.get(customHeaderView != null ? position - 1 : position);

            viewHolder.express.setVisibility(View.GONE);

            //设置回调监听
            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the position at tap time rather than at bind time, so the callback
                        // gets where the row sits now even after other rows have moved.
                        int pos = viewHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                    }
                });
            }
//设置图片
            if (commentVO.getImages() != null && commentVO.getImages().size() > 0) {

                viewHolder.express.setVisibility(View.VISIBLE);
                // Only the first image of the comment is shown, parsed from its image URL.
                viewHolder.express.setImageURI(Uri.parse(commentVO.getImages().get(0).getImageUrl()));

            } else {
                viewHolder.express.setVisibility(View.GONE);
            }


            //设置是否点过赞
            if (commentVO.isLike() != null && commentVO.isLike() == true) {
                // Liked rows get the blue icon and a matching count color. The else branch resets
                // both, which recycled holders need.
                viewHolder.likeCb.setImageResource(R.drawable.up_blue);
                viewHolder.likeCount.setTextColor(contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.color3d87ec));

            } else {
                viewHolder.likeCb.setImageResource(R.drawable.up_gray);
                viewHolder.likeCount.setTextColor(contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.specialty_active_text));

            }

//设置长按监听


            if (mOnItemLongClickLitener != null) {
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int pos = viewHolder.getLayoutPosition();
                        mOnItemLongClickLitener.onItemClick(viewHolder.itemView, pos);
                        // Returning true consumes the long press, so the view does not also
                        // treat the press as a normal click.
                        return true;
                    }
                });
            }


            //设置认证图片
            if (commentVO.getUser().getAnthenticate() != null && commentVO.getUser().getAnthenticate().equals((byte) 1)) {
                if (commentVO.getUser().getRole() == 1 || commentVO.getUser().getRole() == 5) {
                    viewHolder.authImg.setImageResource(R.drawable.verify_doctor_icon_s);
                } else if (commentVO.getUser().getRole() == 6) {
                    viewHolder.authImg.setImageResource(R.drawable.verify_nurse_icon_s);
                } else {
                    viewHolder.authImg.setImageResource(R.drawable.verify_student_icon_s);

                }
                viewHolder.authImg.setVisibility(View.VISIBLE);

            } else {
                viewHolder.authImg.setVisibility(View.GONE);
            }

            // 内容，@的用户可点击
            final String content = commentVO.getContent();
            if (!TextUtils.isEmpty(content)) {
                viewHolder.detail.setVisibility(View.VISIBLE);
                viewHolder.detail.setText(hasAt(content));
                // The link movement method is what lets the ClickableSpans built by hasAt receive
                // taps.
                viewHolder.detail.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                viewHolder.detail.setVisibility(View.GONE);
            }
            // With a custom header, position size is the last comment, so its divider is hidden;
            // every other row shows one.
            if (position == mDatas.size()) {
                viewHolder.driverView.setVisibility(View.GONE);
            } else {
                viewHolder.driverView.setVisibility(View.VISIBLE);
            }


            viewHolder.likeCount.setText(String.valueOf(commentVO.getLikeCount()));

            viewHolder.header.setImageURI(Uri.parse(commentVO.getUser().getImageUrl()));
            viewHolder.name.setText(commentVO.getUser().getNickname());
            viewHolder.commentTv.setText(commentVO.getTimeText());
            // The listener keeps the bound position and the comment. Its onClick tells the avatar
            // and the like area apart by view id.
            ItemClickListener itemClickListener = new ItemClickListener(position, commentVO);
            viewHolder.header.setOnClickListener(itemClickListener);
            viewHolder.name.setOnClickListener(itemClickListener);
            viewHolder.likeCommentLayout.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Appends to the shared list and redraws every row.
     */
    public void addDatas(List<MedTestCommentVO> datas) {
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public List<MedTestCommentVO> getDatas() {
        return mDatas;
    }

    /**
     * Empties the list without notifying the view, so old rows stay on screen until a later
     * notify, such as the one in addDatas.
     */
    public void clearDatas() {
        this.mDatas.clear();
    }

    @Override
    public void OnRequestComplete(final RequestID requestId, Object obj) {


        // A null result or one of the "-1" or "TimeOut" markers shows a network failure toast and
        // stops. The like state already changed in ItemClickListener is left as it is.
        if (obj == null || obj == "-1" || obj == "TimeOut") {
            Toast.makeText(contextWeakReference.get(), "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestId == MedicalExamService.MEDICAL_LIKE_ID || requestId != MedicalExamService.MEDICAL_UNLIKE_ID) {
        }

    }

    /**
     * Handles taps on one row's avatar, name and like area. Each bind creates a new instance
     * holding that row's position and comment.
     */
    private class ItemClickListener implements View.OnClickListener {
        private MedTestCommentVO commentVO;
        private int position;

        public ItemClickListener(int pos, MedTestCommentVO commentVO) {
            this.commentVO = commentVO;
            this.position = pos;
        }

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.feed_comment_item_head:
                    // Opens the profile only when the author's uuid differs from the signed-in
                    // user's, so tapping your own avatar does nothing. Each opening is also sent
                    // as an analytics event.
                    String tempuserid = ((MedimageApplication) contextWeakReference.get().getApplicationContext()).getUser_2().getUuid();
                    if (!tempuserid.equals(commentVO.getUserUuid())) {
                        Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                        intent.putExtra("userUUID", commentVO.getUserUuid());
                        contextWeakReference.get().startActivity(intent);
                        MobclickAgent.onEvent(contextWeakReference.get(),
                                "viewUserProfile");
                    }
                    break;

                case R.id.comment_like_layout:
                    // The like state and count change in the list right away, before the request
                    // answers. The whole list is then redrawn so the icon, color and count update.
                    if (commentVO.isLike() != null && commentVO.isLike() == true) {

                        MedicalExamService service = new MedicalExamService();
                        service.medicalUnlike(commentVO.getUuid(), MedicalExamCommentAdapter.this);

                        // The stored position becomes a data index the same way as in binding: one
                        // is subtracted when a header is present.
                        mDatas.get(customHeaderView != null ? position - 1 : position).setLike(false);
                        mDatas.get(customHeaderView != null ? position - 1 : position).setLikeCount(commentVO.getLikeCount() - 1);
                        notifyDataSetChanged();
                    } else {
                        MedicalExamService service = new MedicalExamService();
                        service.medicalLike(commentVO.getUuid(), MedicalExamCommentAdapter.this);

                        mDatas.get(customHeaderView != null ? position - 1 : position).setLike(true);
                        mDatas.get(customHeaderView != null ? position - 1 : position).setLikeCount(commentVO.getLikeCount() + 1);
                        notifyDataSetChanged();
                    }
                    break;

            // Taps on the name view, which also carries this listener, land here and do nothing.
            default:
                break;
            }

        }

    }

    private SpannableString hasAt(String content) {
        SpannableString spannableString = new SpannableString(content);
        final List<String> strings = StringUtils.parseAtList(content);
        if (strings != null && strings.size() > 0) {
            Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
            Matcher m = p.matcher(content);
            while (m.find()) {
                // Each match gets a color span and a bold span over the same range. Exclusive
                // bounds keep text added at either edge from taking on the style.
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.green_txt)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan bold = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(bold, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final int startSpan = m.start();
                final int endSpan = m.end();
                final String nickname = m.group().substring(1);

                // The anonymous-user name compared here gets the color and bold but no tap, so it
                // cannot open a profile.
                if (!nickname.equals("匿名用户")) {
                    spannableString.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(mContext, ProfileActivity.class);
                            // The profile is opened by nickname here, not by uuid as with the
                            // avatar.
                            intent.putExtra("nickname", nickname);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Removes the default link underline so mentions look only colored and
                            // bold.
                            ds.setUnderlineText(false);
                        }
                    }, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }


        return spannableString;

    }

}
