/*
 * Turns each FeedVO into one row of a feed list, filling in author, time, text, tags, up to three
 * pictures, labels, badges, counters and like/collect icons, then attaching click listeners to the
 * row's child views. Every child click comes back to onItemChildClick, which picks its action by
 * view id. Some clicks open another screen: detail, profile, image viewer, tag search or the share
 * sheet. Like and collect clicks change the FeedVO held in getData() right away, send a
 * FeedService request with this adapter as callback, and redraw the list. OnRequestComplete only
 * shows a toast on failure and never undoes the local change. Image and share clicks cast mContext
 * to Activity or AppCompatActivity, so the adapter must be built with one.
 */
package com.syveza.medimage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.pg.PG;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.gallery.ui.ImageWithTagActivity;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.AnimationUtils;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.bottomsheet.ShareBottomSheet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PicsAdapter extends BaseQuickAdapter<FeedVO> implements BaseQuickAdapter.OnRecyclerViewItemChildClickListener, OnRequestCompleteListener {

    /**
     * Used to start activities and show toasts, and cast to Activity or AppCompatActivity for
     * image and share clicks.
     */
    private Context mContext;

    public PicsAdapter(Context context, List<FeedVO> feedVOList) {
        super(R.layout.item_pic_layout, feedVOList);
        // Registering the adapter itself means the child listeners set in setCommonFeed hand their
        // clicks to onItemChildClick below.
        setOnRecyclerViewItemChildClickListener(this);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedVO item) {
        // Called for each row bind, including rebinds of recycled views, so setCommonFeed must
        // reset every view it might have changed for an earlier feed.
        setCommonFeed(helper, item);
    }

    private void setCommonFeed(BaseViewHolder helper, final FeedVO feedVO) {
        helper.setText(R.id.pic_item_name_tv, feedVO.getUser().getNickname());
        helper.setText(R.id.pic_item_time_tv, feedVO.getTimeText());
        helper.setText(R.id.pic_item_content, feedVO.getContent());
        TagView tagView = (TagView) helper.getView(R.id.pic_item_tagview);
        tagView.setTag(feedVO.getTags());
        // The listener captures the final feedVO of this bind, so a recycled row's new bind
        // replaces it with one for the new feed.
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {

            @Override
            public void onTagClick(int position) {
                // A position of -1 is ignored; any other value indexes the same tag list given to
                // the TagView above, so the id and name sent to TagActivity belong to the tapped
                // tag.
                if (position != -1) {
                    Intent i = new Intent();
                    i.setClass(mContext, TagActivity.class);
                    i.putExtra("from", "label");
                    i.putExtra("tagId", feedVO.getTags().get(position).getTagId());
                    i.putExtra("tagName", feedVO.getTags().get(position).getName());
                    mContext.startActivity(i);
                    MobclickAgent.onEvent(mContext, "searchTagFeed");
                }
            }
        });
        //图片展示
        SimpleDraweeView feedImage1 = helper.getView(R.id.pic_image1);
        SimpleDraweeView feedImage2 = helper.getView(R.id.pic_image2);
        SimpleDraweeView feedImage3 = helper.getView(R.id.pic_image3);
        //图片列表可能为空
        feedImage1.setImageURI((Uri) null);
        // Recycled rows may still show an earlier feed's pictures, so the first image is cleared
        // and the other two hidden before anything else; a null or empty image list leaves this
        // reset state.
        feedImage2.setVisibility(View.GONE);
        feedImage3.setVisibility(View.GONE);
        // Only the first three pictures are drawn; for example, five images fill pic_image1 to
        // pic_image3 with items 0, 1 and 2, and the count overlay further down shows the total.
        if (feedVO.getImages() != null) {
            if (feedVO.getImages().size() == 1) {
                feedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
                feedImage2.setVisibility(View.GONE);
                feedImage3.setVisibility(View.GONE);
            } else if (feedVO.getImages().size() == 2) {
                feedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
                feedImage2.setVisibility(View.VISIBLE);
                feedImage2.setImageURI(Uri.parse(feedVO.getImages().get(1).getPictureUrl()));
                feedImage3.setVisibility(View.GONE);
            } else if (feedVO.getImages().size() >= 3) {
                feedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
                feedImage2.setVisibility(View.VISIBLE);
                feedImage2.setImageURI(Uri.parse(feedVO.getImages().get(1).getPictureUrl()));
                feedImage3.setVisibility(View.VISIBLE);
                feedImage3.setImageURI(Uri.parse(feedVO.getImages().get(2).getPictureUrl()));
            }
        }
        //是否为官方帖子
        LinearLayout activeLayout = (LinearLayout) helper.getView(R.id.active_layout);
        TextView fromTv = (TextView) helper.getView(R.id.pic_item_from);
        // This block reads boxed flags and the user; any exception here is printed, and the badge
        // and source views keep whatever state they had before.
        helper.getView(R.id.pic_item_user_auth_img).setVisibility(View.GONE);
        try {
            // Own posts and anonymous posts (isAnonymity 1) show neither the label nor the source,
            // and the auth badge stays hidden from the reset just above.
            if (feedVO.getIsOwn() || feedVO.getIsAnonymity() == 1) {
                activeLayout.setVisibility(View.GONE);
                fromTv.setVisibility(View.GONE);
            } else {
                //根据不同的type，显示相应帖子的样式，
                // 2：活动帖子
                // 10：推荐
                // 11：推广
                if (feedVO.getType() == 2) {
                    //活动贴类型，对它专门处理
                    activeLayout.setVisibility(View.VISIBLE);
                    // Type 2 takes its label text from ext02, while types 10 and 11 use fixed
                    // words.
                    helper.setText(R.id.active_text, feedVO.getExt02());
                    fromTv.setVisibility(View.GONE);
                } else if (feedVO.getType() == 10) {
                    activeLayout.setVisibility(View.VISIBLE);
                    helper.setText(R.id.active_text, "推荐");
                    fromTv.setVisibility(View.GONE);
                } else if (feedVO.getType() == 11) {
                    activeLayout.setVisibility(View.VISIBLE);
                    helper.setText(R.id.active_text, "推广");
                    fromTv.setVisibility(View.GONE);
                } else {
                    //显示普通帖子的来源和认证标识
                    if (feedVO.getSource() == null || feedVO.getSource().equals("")) {
                        // A null or empty source hides the "来自" line instead of showing an empty
                        // suffix.
                        fromTv.setVisibility(View.GONE);
                    } else {
                        fromTv.setVisibility(View.VISIBLE);
                        fromTv.setText("来自 " + feedVO.getSource());
                    }
                    activeLayout.setVisibility(View.GONE);
                    ImageView authImg = (ImageView) helper.getView(R.id.pic_item_user_auth_img);
                    // The authenticate value is matched against a boxed byte 1, so a different
                    // boxed type or a null would not enable the badge; a null throws and lands in
                    // the catch below.
                    if (feedVO.getUser().getAnthenticate().equals((byte) 1)) {
                        // Roles 1 and 5 get v_doc_item, role 6 gets v_nrs_item, roles 2 to 4 get
                        // v_stu_item, and any other role hides the badge.
                        if (feedVO.getUser().getRole() == 1 || feedVO.getUser().getRole() == 5) {
                            authImg.setImageResource(R.drawable.v_doc_item);
                            authImg.setVisibility(View.VISIBLE);
                        } else if (feedVO.getUser().getRole() == 6) {
                            authImg.setVisibility(View.VISIBLE);
                            authImg.setImageResource(R.drawable.v_nrs_item);
                        } else if (feedVO.getUser().getRole() == 2 || feedVO.getUser().getRole() == 3 || feedVO.getUser().getRole() == 4) {
                            authImg.setVisibility(View.VISIBLE);
                            authImg.setImageResource(R.drawable.v_stu_item);
                        } else {
                            authImg.setVisibility(View.GONE);
                        }
                    } else {
                        authImg.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Only the stack trace is printed; the row is still bound with whatever label and
            // badge state was reached before the exception.
            e.printStackTrace();
        }
        //底部状态栏显示用户的状态数量
        if (feedVO.getCommentCount() != null && feedVO.getCommentCount() != 0)
            helper.setText(R.id.pic_item_comment_count_tv, String.valueOf(feedVO.getCommentCount()));
        else
            helper.setText(R.id.pic_item_comment_count_tv, "评论");
        // As with comments and likes, a null or zero count shows a placeholder word instead of a
        // number; a count of 7 shows "7".
        if (feedVO.getFavouriteCount() != null && feedVO.getFavouriteCount() != 0) {
            helper.setText(R.id.pic_item_collect_count_tv, String.valueOf(feedVO.getFavouriteCount()));
        } else
            helper.setText(R.id.pic_item_collect_count_tv, "收藏");

        if (feedVO.getLikeCount() != null && feedVO.getLikeCount() != 0)
            helper.setText(R.id.pic_item_like_count_tv, String.valueOf(feedVO.getLikeCount()));
        else
            helper.setText(R.id.pic_item_like_count_tv, "赞");
        //显示多个图片的数量
        final TextView pagerCountTv = (TextView) helper.getView(R.id.pic_count);
        final ImageView pageBackground = (ImageView) helper.getView(R.id.pic_count_bg);
        // A null image list hides the count overlay.
        try {
            // The overlay appears only when some pictures are not shown: three images hide it,
            // four show "4张".
            if (feedVO.getImages() != null && feedVO.getImages().size() > 3) {
                pagerCountTv.setVisibility(View.VISIBLE);
                pageBackground.setVisibility(View.VISIBLE);
                // Brings the count text in front of its background image so the image does not
                // cover it.
                pagerCountTv.bringToFront();
                pagerCountTv.setText(feedVO.getImages().size() + "张");
            } else {
                pagerCountTv.setVisibility(View.GONE);
                pageBackground.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        //头像
        SimpleDraweeView header = (SimpleDraweeView) helper.getView(R.id.pic_item_header);
        // The avatar URL is parsed unchecked; a null user throws here, outside any try block.
        header.setImageURI(Uri.parse(feedVO.getUser().getImageUrl()));

        //根据Bean中的Flag设置底部的信息。
        ImageView collectImg = (ImageView) helper.getView(R.id.pic_item_collect_img);
        ImageView likeImg = (ImageView) helper.getView(R.id.pic_item_like_img);
        // These flags reflect the optimistic toggles made in onItemChildClick, which redraws the
        // list so this code shows the new icons.
        if (feedVO.getIsFavourite()) {
            collectImg.setImageResource(R.drawable.collect_new_highlight_icon);
        } else {
            collectImg.setImageResource(R.drawable.collect_new_icon);
        }
        if (feedVO.getIsLike()) {
            likeImg.setImageResource(R.drawable.like_new_highlight_icon);
        } else {
            likeImg.setImageResource(R.drawable.like_new_icon);
        }
        //设置监听
        try {
            // The activity image area gets a listener only for types 2, 10 and 11; an exception
            // from the type check is printed and skipped.
            if (feedVO.getType() == 2 || feedVO.getType() == 10 || feedVO.getType() == 11) {
                helper.setOnClickListener(R.id.active_image_layout, new OnItemChildClickListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each bind attaches fresh listeners to these children; onItemChildClick tells them apart
        // only by view id and gets the row from the position.
        helper.setOnClickListener(R.id.ll_into_detail, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.pic_item_header, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.pic_item_collect_layout, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.pic_item_like_layout, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.pic_item_comment_layout, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.pic_image1, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.pic_image2, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.pic_image3, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.pic_item_share, new OnItemChildClickListener());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, BaseViewHolder viewHolder, int RecId) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_into_detail:
                //点开帖子的详细信息
                FeedVO feedVO1 = getData().get(position);
                Intent intentTemp = new Intent(mContext, FeedDetailActivity.class);
                intentTemp.setClass(mContext, FeedDetailActivity.class);
                // The detail screen opens with the keyboard off; the comment button below opens
                // the same screen with comment flags.
                intentTemp.putExtra("feeduuid", feedVO1.getUuid());
                intentTemp.putExtra("showSoftInput", false);
                MobclickAgent.onEvent(mContext, "viewFeedDetail");
                mContext.startActivity(intentTemp);
                break;
            case R.id.pic_item_header:
                //如果不是匿名，可以查看用户的详细信息
                FeedVO feedVO2 = getData().get(position);
                // The current user's uuid comes from the application object; a profile opens only
                // when the post is not anonymous and its author is someone else.
                String tempuserid = ((MedimageApplication) mContext.getApplicationContext()).getUser_2().getUuid();
                if (feedVO2.getIsAnonymity() == 0 && !feedVO2.getUserUuid().equals(tempuserid)){
                    intent.setClass(mContext,ProfileActivity.class);
                    intent.putExtra("userUUID",feedVO2.getUserUuid());
                    mContext.startActivity(intent);
                    MobclickAgent.onEvent(mContext,"viewUserProfile");
                }

                break;
            case R.id.pic_image1:
                //查看图片1
                ArrayList<FeedPicture> urlList1 = (ArrayList<FeedPicture>) getData().get(position).getImages();
                Intent i = new Intent(mContext,ImageWithTagActivity.class);
                i.putExtra("index", 0);
                i.putExtra("urls", urlList1);
                mContext.startActivity(i);
                ((Activity)mContext).overridePendingTransition(R.anim.zoon_enter, R.anim.unchanged);
                break;
            case R.id.pic_image2:
                //查看图片2
                ArrayList<FeedPicture> urlList2 = (ArrayList<FeedPicture>) getData().get(position).getImages();
                Intent i2 = new Intent(mContext,ImageWithTagActivity.class);
                // Index 1 matches pic_image2, which is visible only when the feed has at least two
                // images.
                i2.putExtra("index", 1);
                i2.putExtra("urls", urlList2);
                mContext.startActivity(i2);
                ((Activity)mContext).overridePendingTransition(R.anim.zoon_enter, R.anim.unchanged);
                break;
            case R.id.pic_image3:
                //查看图片3
                ArrayList<FeedPicture> urlList3 = (ArrayList<FeedPicture>) getData().get(position).getImages();
                Intent i3 = new Intent(mContext,ImageWithTagActivity.class);
                // Index 2 matches pic_image3, visible only for three or more images.
                i3.putExtra("index", 2);
                i3.putExtra("urls", urlList3);
                mContext.startActivity(i3);
                ((Activity)mContext).overridePendingTransition(R.anim.zoon_enter, R.anim.unchanged);
                break;
            case R.id.pic_item_like_layout:
                FeedVO feedVO_like = getData().get(position);
                // Optimistic toggle: a liked feed with likeCount 4 becomes unliked with 3 before
                // the server answers. A null count becomes 0 when unliking and 1 when liking.
                if (feedVO_like.getIsLike()) {
                    new FeedService().UserUnlikeFeed(feedVO_like.getUuid(),this);
                    feedVO_like.setLike(false);
                    feedVO_like.setLikeCount(feedVO_like.getLikeCount() == null ? 0 : feedVO_like.getLikeCount()-1);
                }  else{
                    feedVO_like.setLikeCount((feedVO_like.getLikeCount() == null ? 0 : feedVO_like.getLikeCount())+1);
                    feedVO_like.setLike(true);
                    new FeedService().UserLikeFeed(feedVO_like.getUuid(),this);
                    // The scale animation and analytics event run only when liking, not when
                    // unliking.
                    AnimationUtils.setScaleAnimation(viewHolder.getView(R.id.pic_item_like_img));
                    MobclickAgent.onEvent(mContext,"collect");
                }
                // Writes back the same object, then notifyDataSetChanged rebinds every row so
                // convert redraws the icon and count.
                getData().set(position, feedVO_like);
                notifyDataSetChanged();
                break;
            case R.id.pic_item_comment_layout:
                FeedVO feedVO_comment =  getData().get(position);
                Intent intent_comment = new Intent(mContext, FeedDetailActivity.class);
                intent_comment.putExtra("feeduuid", feedVO_comment.getUuid());
                // With no comments yet (null or 0) the detail screen gets jumpToComment; otherwise
                // it gets scrollToComment.
                if(feedVO_comment.getCommentCount()==null || feedVO_comment.getCommentCount()==0)
                    intent_comment.putExtra("jumpToComment",true);
                else
                    intent_comment.putExtra("scrollToComment",true);
                mContext.startActivity(intent_comment);
                MobclickAgent.onEvent(mContext,"viewFeedDetail");
                break;
            case R.id.pic_item_collect_layout:
                FeedVO feedVO =  getData().get(position);
                // Same optimistic pattern as likes: the flag and favouriteCount change locally,
                // and the request reports back to OnRequestComplete.
                if (feedVO.getIsFavourite()) {
                    new FeedService().UserUnCollectFeed(feedVO.getUuid(),this);
                    feedVO.setFavourite(false);
                    feedVO.setFavouriteCount(feedVO.getFavouriteCount() == null ? 0 : feedVO.getFavouriteCount()-1);
                }  else{
                    feedVO.setFavouriteCount((feedVO.getFavouriteCount() == null ? 0 : feedVO.getFavouriteCount())+1);
                    feedVO.setFavourite(true);
                    new FeedService().UserCollectFeed(feedVO.getUuid(),this);
                    // The scale animation plays on the collect icon only when collecting.
                    AnimationUtils.setScaleAnimation(viewHolder.getView(R.id.pic_item_collect_img));
                    MobclickAgent.onEvent(mContext,"collect");
                }
                getData().set(position, feedVO);
                notifyDataSetChanged();
                break;
            case R.id.pic_item_share:
                FeedVO feedVO4 = getData().get(position);
                ShareBottomSheet shareBottomSheet = new ShareBottomSheet();
                Bundle bundle = new Bundle();
                // The FeedVO is wrapped as a Parcelable through PG so it fits in the fragment's
                // arguments Bundle, with type 1 passed next to it.
                bundle.putParcelable("feedvo", PG.convertParcelable(feedVO4));
                bundle.putInt("type", 1);
                shareBottomSheet.setArguments(bundle);
                // Needs mContext to be an AppCompatActivity for its support fragment manager.
                shareBottomSheet.show(((AppCompatActivity) mContext).getSupportFragmentManager(), shareBottomSheet.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object result) {
        // The result is compared by reference with null and the "-1" and "TimeOut" string
        // constants. requestID is not read, and no optimistic like or collect change is reverted
        // here, so after a failure the row keeps its local state.
        if (result == null || result == "-1" || result == "TimeOut") {
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
        }

    }
}
