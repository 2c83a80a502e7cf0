/*
 * Binds each SubjectFeedVO to an item_subject_feed row and handles the taps on that row. convert
 * fills in the text, avatar, name, first image, verification badge, recommend strip and @-mention
 * colouring. It then wires six child views, or seven for recommended posts, to the click routing
 * that the constructor registers. onItemChildClick reads the post at the tapped position and opens
 * SubjectDetailActivity or ProfileActivity, toggles the like locally while sending a
 * SubjectService request, or hands recommended-post taps to the ActiveClickLitener. parseAtList
 * uses the same mention pattern that convert uses for colouring.
 */
package com.syveza.medimage.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.SubjectDetailActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.SubjectFeedImage;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;
import com.syveza.medimage.utils.AnimationUtils;
import com.syveza.medimage.utils.WeakHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlantNewAdapter extends BaseQuickAdapter<SubjectFeedVO> implements BaseQuickAdapter.OnRecyclerViewItemChildClickListener, OnRequestCompleteListener {

    /**
     * Optional receiver for taps on a recommended post's active_image_layout; while it is null
     * those taps do nothing.
     */
    private ActiveClickLitener mActiveClickLitener;

    /**
     * Callback given the tapped post's uuid and its adapter position.
     */
    public interface ActiveClickLitener{
        void onClick(String uuid, int position);
    }

    public void setActiveClickLitener(ActiveClickLitener textClickLitener) {
        this.mActiveClickLitener = textClickLitener;
    }

    /**
     * Uses the caller's list as the backing data and registers the adapter as its own child-click
     * listener, so every view wired with OnItemChildClickListener in convert arrives at
     * onItemChildClick.
     */
    public PlantNewAdapter(List<SubjectFeedVO> subjectFeedVOList){
        super(R.layout.item_subject_feed, subjectFeedVOList);
        this.setOnRecyclerViewItemChildClickListener(this);
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, SubjectFeedVO subjectFeedVO) {

        // The like icon follows isLike, so after onItemChildClick flips the flag and calls
        // notifyDataSetChanged, the rebind shows the other drawable.
        int likeImgId;
        if(subjectFeedVO.isLike()){
            likeImgId = R.drawable.like_new_highlight_icon;
        }else {
            likeImgId = R.drawable.like_new_icon;
        }
        // The like and comment counts are joined to an empty string so they are passed as text.
        viewHolder.setText(R.id.item_subject_feed_content, subjectFeedVO.getContent())
                .setText(R.id.item_subject_feed_like_count, ""+subjectFeedVO.getLikeCount())
                .setText(R.id.item_subject_feed_comment_count, ""+subjectFeedVO.getCommentCount())
                .setText(R.id.item_subject_feed_time, subjectFeedVO.getTimeText())
                .setImageResource(R.id.item_subject_feed_like_img, likeImgId);

        /*
         * 加载头像
         */
        SimpleDraweeView headImg = (SimpleDraweeView)viewHolder.getView(R.id.item_subject_feed_header);
        headImg.setImageURI(Uri.parse(subjectFeedVO.getUser().getImageUrl()));

        TextView nameTv = (TextView) viewHolder.getView(R.id.item_subject_feed_name);
        // getType is compared with a boxed byte 1; only that value shows the poster's nickname,
        // and any other value shows the fixed text "匿名用户".
        if (subjectFeedVO.getType().equals((byte)1)) {
            nameTv.setText("" + subjectFeedVO.getUser().getNickname());
        } else {
            nameTv.setText("匿名用户");
        }

        View driverView = viewHolder.getView(R.id.subject_item_driver);
        // The divider is hidden only for the first row, so the list has no line at its top.
        if (viewHolder.getPosition() == 0) {
            driverView.setVisibility(View.GONE);
        } else {
            driverView.setVisibility(View.VISIBLE);
        }

        SimpleDraweeView expressImg = (SimpleDraweeView)viewHolder.getView(R.id.item_content_express);
        SimpleDraweeView contentImg = (SimpleDraweeView)viewHolder.getView(R.id.item_content_img);

        // Only the first image is shown. Type 1 goes to the express view with its URL unchanged;
        // any other type goes to the content view with "/320.jpg" appended, so an image value "p"
        // loads "p/320.jpg". With no images both views are hidden, which also clears what a
        // recycled row showed before.
        if (subjectFeedVO.getImages().size() > 0) {
            if (subjectFeedVO.getImages().get(0).getType() == 1) {
                contentImg.setVisibility(View.GONE);
                expressImg.setVisibility(View.VISIBLE);
                expressImg.setImageURI(Uri.parse(subjectFeedVO.getImages().get(0).getImage()));
            }else {
                contentImg.setVisibility(View.VISIBLE);
                expressImg.setVisibility(View.GONE);
                contentImg.setImageURI(Uri.parse(subjectFeedVO.getImages().get(0).getImage()+"/320.jpg"));
            }
        }else {
            contentImg.setVisibility(View.GONE);
            expressImg.setVisibility(View.GONE);
        }

        ImageView authImg = (ImageView) viewHolder.getView(R.id.subject_user_auth_img);
        // The badge needs the user's authenticate flag equal to 1 and a post type of 1, so posts
        // shown as "匿名用户" never get one. Role 1 or 5 picks the doctor icon, 6 the nurse icon and 2
        // to 4 the student icon; any other role hides it. For example, role 3 shows
        // verify_student_icon_s.
        if (subjectFeedVO.getUser().getAnthenticate().equals((byte)1) && subjectFeedVO.getType().equals((byte)1)) {
            if (subjectFeedVO.getUser().getRole() == 1 || subjectFeedVO.getUser().getRole() == 5) {
                authImg.setImageResource(R.drawable.verify_doctor_icon_s);
                authImg.setVisibility(View.VISIBLE);
            }else if (subjectFeedVO.getUser().getRole() == 6){
                authImg.setImageResource(R.drawable.verify_nurse_icon_s);
                authImg.setVisibility(View.VISIBLE);
            }else if (subjectFeedVO.getUser().getRole() == 2 ||
                    subjectFeedVO.getUser().getRole() == 3 ||
                    subjectFeedVO.getUser().getRole() == 4) {
                authImg.setImageResource(R.drawable.verify_student_icon_s);
                authImg.setVisibility(View.VISIBLE);
            }else {
                authImg.setVisibility(View.GONE);
            }
        }else {
            authImg.setVisibility(View.GONE);
        }

        //当是活动的贴子时

        LinearLayout activeLayout = (LinearLayout)viewHolder.getView(R.id.active_layout);
        TextView activeTv = (TextView)viewHolder.getView(R.id.active_text);

        // A top flag of 1 shows the recommend strip, and it is the only case where
        // active_image_layout gets a click listener.
        if(subjectFeedVO.getTopFlag() == 1) {
            activeLayout.setVisibility(View.VISIBLE);
            activeTv.setText(mContext.getString(R.string.recommend));
            viewHolder.setOnClickListener(R.id.active_image_layout,new OnItemChildClickListener());
        }else{
            activeLayout.setVisibility(View.GONE);
        }
        /**
         * @提及人物
         * 高亮显示
         */
        List<String> strings = parseAtList(subjectFeedVO.getContent().toString());
        if (strings!=null&&strings.size()>0) {
            final SpannableString spannableString = new SpannableString(subjectFeedVO.getContent().toString());

            // Same pattern as parseAtList: "@" followed by one or more CJK ideographs in the range
            // u4e00 to u9fa5, word characters, dots or hyphens. In "hi @li.na-2 ok" it colours
            // "@li.na-2" and stops at the space.
            Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");

            Matcher m = p.matcher(subjectFeedVO.getContent().toString());
            while (m.find()) {
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color3d87ec)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The coloured text is posted, so it replaces the plain content set above on a later
            // turn of the message loop, provided the row still shows this post's content.
            WeakHandler mHandler = new WeakHandler();
            mHandler.post(new Runnable(){
                @Override
                public void run() {
                    TextView contentTv = (TextView) viewHolder.getView(R.id.item_subject_feed_content);
                    if (spannableString.toString().equals(contentTv.getText().toString())) {
                        viewHolder.setText(R.id.item_subject_feed_content,spannableString);
                    }
                }
            });
        }
        // These six ids reach onItemChildClick, where view.getId() selects the action.
        viewHolder.setOnClickListener(R.id.item_subject_layout, new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_subject_feed_name, new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_subject_feed_header, new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_subject_feed_like_ll, new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_subject_feed_comment_ll, new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_subject_feed_comment_img, new OnItemChildClickListener());
    }

    /**
     * Receives the result of the like and unlike requests sent from onItemChildClick and ignores
     * it, so the flag and count changed locally stay as they are.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position, BaseViewHolder viewHolder, int type) {
        // The position comes from the click routing and indexes mData directly, with no header
        // offset.
        final SubjectFeedVO subjectFeedVO = mData.get(position);
        switch (view.getId()) {
            case R.id.item_subject_layout:
                Intent intentDetail = new Intent(mContext, SubjectDetailActivity.class);
                intentDetail.putExtra("feedUuid", subjectFeedVO.getUuid());
                mContext.startActivity(intentDetail);
                break;

            case R.id.item_subject_feed_name:
            case R.id.item_subject_feed_header:
                // The current user's uuid is read from the application object before the checks.
                // The profile opens only for a post of type 1 whose userUuid differs from that
                // uuid, so taps on anonymous posts or on one's own post do nothing.
                String tempuserid = ((MedimageApplication) mContext.getApplicationContext()).getUser_2().getUuid();
                if (!subjectFeedVO.getType().equals((byte) 1)) {
                    break;
                }else if(subjectFeedVO.getUserUuid().equals(tempuserid)){
                    break;
                }
                Intent intentProfile = new Intent();
                intentProfile.setClass(mContext, ProfileActivity.class);
                // The extra carries the uuid from the nested user object, while the own-post check
                // above used the post's userUuid field.
                intentProfile.putExtra("userUUID", subjectFeedVO.getUser().getUuid());
                mContext.startActivity(intentProfile);
                // Records a "viewUserProfile" analytics event after the profile activity is
                // started.
                MobclickAgent.onEvent(mContext, "viewUserProfile");
                break;

            case R.id.item_subject_feed_like_ll:
                // The like is toggled optimistically: the request is sent, then the flag and count
                // change locally and every row rebinds. For example, a liked post with 5 likes
                // becomes unliked with 4. Only a new like plays the scale animation on the tapped
                // view.
                if (subjectFeedVO.isLike()) {
                    new SubjectService().SubjectFeedUnlike(subjectFeedVO.getUuid(), this);
                    subjectFeedVO.setLike(false);
                    subjectFeedVO.setLikeCount(subjectFeedVO.getLikeCount() - 1);
                    notifyDataSetChanged();
                }else {
                    new SubjectService().SubjectFeedLike(subjectFeedVO.getUuid(), this);
                    AnimationUtils.setMiniScaleAnimation(view);
                    subjectFeedVO.setLike(true);
                    subjectFeedVO.setLikeCount(subjectFeedVO.getLikeCount() + 1);
                    notifyDataSetChanged();
                }
                break;

            case R.id.item_subject_feed_comment_img:
            case R.id.item_subject_feed_comment_ll:
                // Both comment targets open the detail screen; with zero comments it passes
                // jumpToComment, otherwise ScrollToComment, each set to true.
                if (subjectFeedVO.getCommentCount() == 0) {
                    Intent commentIntent = new Intent(mContext, SubjectDetailActivity.class);
                    commentIntent.putExtra("feedUuid", subjectFeedVO.getUuid());
                    commentIntent.putExtra("jumpToComment", true);
                    mContext.startActivity(commentIntent);
                }else {
                    Intent commentIntent = new Intent(mContext, SubjectDetailActivity.class);
                    commentIntent.putExtra("feedUuid", subjectFeedVO.getUuid());
                    commentIntent.putExtra("ScrollToComment",true);
                    mContext.startActivity(commentIntent);
                }
                break;

            case R.id.active_image_layout:
                // Reached only from rows whose top flag is 1, since only those rows wire this
                // view.
                if (mActiveClickLitener != null) {
                    mActiveClickLitener.onClick(subjectFeedVO.getUuid(),position);
                }

                break;
        }
    }

    public static List<String> parseAtList(String content) {
        List<String> resultList = new ArrayList<>();
        Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
        Matcher m = p.matcher(content);
        while (m.find()) {
            resultList.add(m.group());
        }
        return resultList;
    }
}
