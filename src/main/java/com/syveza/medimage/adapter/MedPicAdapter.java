/*
 * Binds each FeedVO into one row of the feed layout and handles taps on that row's child views.
 * convert hands each row to setCommonFeed. setCommonFeed fills the text, tags, up to three images,
 * author badge, counters and like/favourite icons, then registers the clickable children. The
 * constructor makes the adapter its own child-click listener, so those taps reach onItemChildClick
 * with the row position. Like and favourite taps change the FeedVO's flags and counts locally,
 * send the request through FeedService with this adapter as callback, and redraw the list. Other
 * taps open detail, profile, tag or image-viewer screens, or a share sheet.
 */
package com.syveza.medimage.adapter;

import android.app.Activity;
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
import com.syveza.medimage.bean.dao.entity.Tag;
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

public class MedPicAdapter extends BaseQuickAdapter<FeedVO>implements BaseQuickAdapter.OnRecyclerViewItemChildClickListener, OnRequestCompleteListener {

    /**
     * Each row inflates common_feed_item_rec. Registering this adapter as the child-click listener
     * is what routes the clicks registered in setCommonFeed to onItemChildClick.
     */
    public MedPicAdapter(List<FeedVO> data) {
        super(R.layout.common_feed_item_rec, data);
        setOnRecyclerViewItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FeedVO feedVO) {
        // The base adapter calls this once per bound row, so the whole row is rebuilt here from
        // the FeedVO alone.
        setCommonFeed(helper, feedVO);
    }

    /**
     * Row views are recycled, so every branch below sets visibility and content for both outcomes;
     * otherwise a row could keep a previous feed's images, badge or counts.
     */
    private void setCommonFeed(BaseViewHolder helper, final FeedVO feedVO) {
        helper.setText(R.id.common_feed_item_name_tv, feedVO.getUser().getNickname());
        helper.setText(R.id.common_feed_item_time_tv, feedVO.getTimeText());
        helper.setText(R.id.common_feed_item_content, feedVO.getContent());

        TagView tagView = helper.getView(R.id.common_feed_item_tagview);
        // Hands the feed's tag list to the view; the click positions reported below index into
        // this same list.
        tagView.setTag(feedVO.getTags());
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {

                // A position of -1 is ignored. Any other position opens TagActivity for that tag's
                // id and name, marked as coming from "label", and records an analytics event.
                if (position != -1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TagActivity.class);
                    intent.putExtra("from", "label");
                    intent.putExtra("tagId", feedVO.getTags().get(position).getTagId());
                    intent.putExtra("tagName", feedVO.getTags().get(position).getName());
                    mContext.startActivity(intent);
                    MobclickAgent.onEvent(mContext, "searchTagFeed");
                }

            }
        });

        SimpleDraweeView feedImage1 = helper.getView(R.id.common_feed_image1);
        SimpleDraweeView feedImage2 = helper.getView(R.id.common_feed_image2);
        SimpleDraweeView feedImage3 = helper.getView(R.id.common_feed_image3);

        // The image count picks which slots show. One image shows slot 1 only, two show slots 1
        // and 2, and three or more show all three. Pictures past the third appear only in the
        // count badge. A null or empty list hides all three slots.
        if (feedVO.getImages() != null && !feedVO.getImages().isEmpty()) {
            feedImage1.setVisibility(View.VISIBLE);
            if (feedVO.getImages().size() == 1) {
                helper.setOnClickListener(R.id.common_feed_image1, new OnItemChildClickListener());
                // Each picture's URL string is parsed into a Uri, and the drawee view loads it.
                feedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
                feedImage2.setVisibility(View.GONE);
                feedImage3.setVisibility(View.GONE);
            } else if (feedVO.getImages().size() == 2) {
                helper.setOnClickListener(R.id.common_feed_image1, new OnItemChildClickListener());
                helper.setOnClickListener(R.id.common_feed_image2, new OnItemChildClickListener());
                feedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
                feedImage2.setVisibility(View.VISIBLE);
                feedImage2.setImageURI(Uri.parse(feedVO.getImages().get(1).getPictureUrl()));
                feedImage3.setVisibility(View.GONE);
            } else if (feedVO.getImages().size() >= 3) {
                helper.setOnClickListener(R.id.common_feed_image1, new OnItemChildClickListener());
                helper.setOnClickListener(R.id.common_feed_image2, new OnItemChildClickListener());
                helper.setOnClickListener(R.id.common_feed_image3, new OnItemChildClickListener());
                feedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
                feedImage2.setVisibility(View.VISIBLE);
                feedImage2.setImageURI(Uri.parse(feedVO.getImages().get(1).getPictureUrl()));
                feedImage3.setVisibility(View.VISIBLE);
                feedImage3.setImageURI(Uri.parse(feedVO.getImages().get(2).getPictureUrl()));
            }
        } else {
            feedImage1.setVisibility(View.GONE);
            feedImage2.setVisibility(View.GONE);
            feedImage3.setVisibility(View.GONE);
        }
        LinearLayout activeLayout = helper.getView(R.id.active_layout);
        TextView fromTv = helper.getView(R.id.common_feed_item_from);
        // Any exception thrown inside this block is printed and swallowed, so the counters, icons
        // and listeners below still bind even if the author data is incomplete.
        try {
            // Own feeds, anonymous feeds (flag 1) and feeds with no anonymity flag hide the source
            // line, the active layout and the author badge.
            if (feedVO.getIsOwn() || feedVO.getIsAnonymity() == null || feedVO.getIsAnonymity() == 1) {
                activeLayout.setVisibility(View.GONE);
                fromTv.setVisibility(View.GONE);
                helper.getView(R.id.common_feed_item_user_auth_img).setVisibility(View.GONE);
            } else {
                // A non-empty source is shown with a fixed prefix, e.g. a source "X" becomes "来自
                // X"; a null or empty source hides the line.
                if (feedVO.getSource() != null && !feedVO.getSource().equals("")) {
                    fromTv.setVisibility(View.VISIBLE);
                    fromTv.setText("来自 " + feedVO.getSource());
                } else {
                    fromTv.setVisibility(View.GONE);
                }
                activeLayout.setVisibility(View.GONE);
                ImageView authImg = (ImageView) helper.getView(R.id.common_feed_item_user_auth_img);
                // The badge shows only for users whose authenticate flag is 1. Roles 1 and 5 use
                // v_doc_item, role 6 uses v_nrs_item, and roles 2, 3 and 4 use v_stu_item; any
                // other role hides the badge.
                if (feedVO.getUser().getAnthenticate().equals((byte) 1)) {
                    if (feedVO.getUser().getRole() == 1 || feedVO.getUser().getRole() == 5) {
                        authImg.setImageResource(R.drawable.v_doc_item);
                        authImg.setVisibility(View.VISIBLE);
                    } else if (feedVO.getUser().getRole() == 6) {
                        authImg.setVisibility(View.VISIBLE);
                        authImg.setImageResource(R.drawable.v_nrs_item);
                    } else if (feedVO.getUser().getRole() == 2 || feedVO.getUser().getRole() == (byte) 3 || feedVO.getUser().getRole() == (byte) 4) {
                        authImg.setVisibility(View.VISIBLE);
                        authImg.setImageResource(R.drawable.v_stu_item);
                    } else {
                        authImg.setVisibility(View.GONE);
                    }
                } else {
                    authImg.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A zero count shows a text label instead of "0"; otherwise the number is shown, e.g. 12
        // comments shows "12".
        if (feedVO.getCommentCount() == 0) {
            helper.setText(R.id.common_feed_item_comment_count_tv, "评论");
        } else {
            helper.setText(R.id.common_feed_item_comment_count_tv, "" + feedVO.getCommentCount());
        }

        try {
            // A null or zero favourite count falls back to the label. Any exception here is
            // swallowed silently, leaving whatever text the recycled view had.
            if (feedVO.getFavouriteCount() == null || feedVO.getFavouriteCount() == 0) {
                helper.setText(R.id.common_feed_item_collect_count_tv, "收藏");
            } else {
                helper.setText(R.id.common_feed_item_collect_count_tv, "" + feedVO.getFavouriteCount());
            }
        } catch (Exception e) {

        }

        try {
            // Same rule as the favourite counter, applied to likes.
            if (feedVO.getLikeCount() == null || feedVO.getLikeCount() == 0) {
                helper.setText(R.id.common_feed_item_like_count_tv, "赞");
            } else {
                helper.setText(R.id.common_feed_item_like_count_tv, "" + feedVO.getLikeCount());
            }
        } catch (Exception e) {

        }

        final TextView pagerCountTv = helper.getView(R.id.feed_pic_count);
        final ImageView pageBackground = helper.getView(R.id.feed_pic_count_bg);

        try {
            // The badge appears only above three pictures, since only three slots exist. For
            // example, 5 images shows "5张". A null list hides the badge.
            if (feedVO.getImages() != null && feedVO.getImages().size() > 3) {
                pagerCountTv.setVisibility(View.VISIBLE);
                pageBackground.setVisibility(View.VISIBLE);
                // Raises the count text above its background image in the parent's drawing order,
                // so the badge image does not cover the number.
                pagerCountTv.bringToFront();
                pagerCountTv.setText(feedVO.getImages().size() + "张");
            } else {
                pagerCountTv.setVisibility(View.GONE);
                pageBackground.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        SimpleDraweeView header = helper.getView(R.id.common_feed_item_header);
        // The avatar loads from the author's image URL.
        header.setImageURI(Uri.parse(feedVO.getUser().getImageUrl()));

        ImageView collectImg = (ImageView) helper.getView(R.id.common_feed_item_collect_img);
        ImageView likeImg = (ImageView) helper.getView(R.id.common_feed_item_like_img);

        // The icon reflects the current flag. The collect and like taps flip that flag and call
        // notifyDataSetChanged, and this line then repaints the icon on rebind.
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


        // Every child registered here is delivered to onItemChildClick, which tells them apart by
        // view id.
        helper.setOnClickListener(R.id.common_feed_item_share, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.ll_into_detail, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_item_header, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_item_name_tv, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_item_collect_layout, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_item_like_layout, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.commonfeed_item_comment_layout, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_image1, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_image2, new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_image3, new OnItemChildClickListener());

    }

    /**
     * Runs for each registered child tap. The position indexes mData directly. The shared intent
     * created below is only used by the profile case.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, BaseViewHolder viewHolder, int type) {
        FeedVO feedVO = mData.get(position);
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_into_detail:{
                // Opens the feed detail for this uuid with the soft keyboard not requested, and
                // records an analytics event.
                Intent intent2 = new Intent(mContext, FeedDetailActivity.class);
                intent2.setClass(mContext, FeedDetailActivity.class);
                intent2.putExtra("feeduuid", feedVO.getUuid());
                intent2.putExtra("showSoftInput", false);
                MobclickAgent.onEvent(mContext, "viewFeedDetail");
                mContext.startActivity(intent2);
            }
            break;
            case R.id.common_feed_item_share:
                // The share sheet gets a Parcelable copy of the feed made by PG, plus type 1. It
                // is shown through the host's support fragment manager, so mContext must be an
                // AppCompatActivity or the cast throws.
                ShareBottomSheet shareBottomSheet = new ShareBottomSheet();
                Bundle bundle = new Bundle();
                bundle.putParcelable("feedvo", PG.convertParcelable(feedVO));
                bundle.putInt("type", 1);
                shareBottomSheet.setArguments(bundle);
                AppCompatActivity activity = (AppCompatActivity) mContext;
                shareBottomSheet.show(activity.getSupportFragmentManager(), shareBottomSheet.getTag());
                break;
            case R.id.common_feed_item_header:
            case R.id.common_feed_item_name_tv:
                // The current user's uuid comes from the application object. A profile opens only
                // for a non-anonymous feed (flag 0) whose author is someone else; taps on own or
                // anonymous feeds do nothing.
                String tempuserid = ((MedimageApplication) mContext.getApplicationContext()).getUser_2().getUuid();
                if (feedVO.getIsAnonymity() != null && feedVO.getIsAnonymity() == 0) {
                    if (!feedVO.getUserUuid().equals(tempuserid)) {
                        intent.setClass(mContext, ProfileActivity.class);
                        intent.putExtra("userUUID", feedVO.getUserUuid());
                        mContext.startActivity(intent);
                        MobclickAgent.onEvent(mContext, "viewUserProfile");
                    }
                }
                break;
            case R.id.common_feed_item_collect_layout:
                // The change is applied before any reply arrives. Unfavouriting lowers a non-null
                // count by one. Favouriting treats a null count as 0, so null becomes 1 and 4
                // becomes 5, then animates the icon.
                if (feedVO.getIsFavourite()) {
                    new FeedService().UserUnCollectFeed(feedVO.getUuid(), this);
                    feedVO.setFavourite(false);

                    if (feedVO.getFavouriteCount() != null) {
                        feedVO.setFavouriteCount(feedVO.getFavouriteCount() - 1);
                    }
                } else {
                    feedVO.setFavouriteCount((feedVO.getFavouriteCount() == null ? 0 : feedVO.getFavouriteCount()) + 1);
                    feedVO.setFavourite(true);
                    new FeedService().UserCollectFeed(feedVO.getUuid(), this);
                    AnimationUtils.setScaleAnimation(viewHolder.getView(R.id.common_feed_item_collect_img));
                    MobclickAgent.onEvent(mContext, "collect");
                }
                // Redraws every row, so setCommonFeed repaints this row's icon and count from the
                // updated FeedVO.
                notifyDataSetChanged();
                break;
            case R.id.common_feed_item_like_layout:
                // Mirrors the favourite toggle for likes: flag and count change locally, the like
                // or unlike request is sent, and liking animates the like icon.
                if (feedVO.getIsLike()) {
                    new FeedService().UserUnlikeFeed(feedVO.getUuid(), this);
                    feedVO.setLike(false);
                    if (feedVO.getLikeCount() != null) {
                        feedVO.setLikeCount(feedVO.getLikeCount() - 1);
                    }
                } else {
                    feedVO.setLikeCount((feedVO.getLikeCount() == null ? 0 : feedVO.getLikeCount()) + 1);
                    feedVO.setLike(true);
                    new FeedService().UserLikeFeed(feedVO.getUuid(), this);
                    AnimationUtils.setScaleAnimation(viewHolder.getView(R.id.common_feed_item_like_img));
                    MobclickAgent.onEvent(mContext, "collect");
                }
                notifyDataSetChanged();
                break;
            case R.id.commonfeed_item_comment_layout:
                // With no comments the detail screen gets jumpToComment; otherwise it gets
                // scrollToComment. Both carry the feed uuid.
                Intent intent1 = new Intent(mContext, FeedDetailActivity.class);
                intent1.putExtra("feeduuid", feedVO.getUuid());
                if (feedVO.getCommentCount() == 0) {
                    intent1.putExtra("jumpToComment", true);
                } else {
                    intent1.putExtra("scrollToComment", true);
                }

                mContext.startActivity(intent1);
                MobclickAgent.onEvent(mContext, "viewFeedDetail");
                break;
            case R.id.common_feed_image1:
                // The full picture list goes to the viewer along with the tapped slot index (0, 1
                // or 2 for the three slots). The list must actually be an ArrayList for this cast,
                // and mContext must be an Activity for the transition call below.
                ArrayList<FeedPicture> feedPictures1 = (ArrayList<FeedPicture>) feedVO.getImages();
                Intent intent5 = new Intent(mContext, ImageWithTagActivity.class);
                intent5.putExtra("index", 0);
                intent5.putExtra("urls", feedPictures1);
                mContext.startActivity(intent5);
                ((Activity) mContext).overridePendingTransition(
                        R.anim.zoon_enter, R.anim.unchanged);
                break;
            case R.id.common_feed_image2:
                ArrayList<FeedPicture> feedPictures2 = (ArrayList<FeedPicture>) feedVO.getImages();
                Intent intent6 = new Intent(mContext, ImageWithTagActivity.class);
                intent6.putExtra("index", 1);
                intent6.putExtra("urls", feedPictures2);
                mContext.startActivity(intent6);
                ((Activity) mContext).overridePendingTransition(
                        R.anim.zoon_enter, R.anim.unchanged);
                break;
            case R.id.common_feed_image3:
                ArrayList<FeedPicture> feedPictures3 = (ArrayList<FeedPicture>) feedVO.getImages();
                Intent intent7 = new Intent(mContext, ImageWithTagActivity.class);
                intent7.putExtra("index", 2);
                intent7.putExtra("urls", feedPictures3);
                mContext.startActivity(intent7);
                ((Activity) mContext).overridePendingTransition(
                        R.anim.zoon_enter, R.anim.unchanged);
                break;
        }
    }


    /**
     * Called by FeedService with the request's result. A null result, "-1" or "TimeOut" shows a
     * network-failure toast. A LIKEFEED result takes an empty branch, and other results do
     * nothing.
     */
    @Override
    public void OnRequestComplete(RequestID id, Object argums) {
        if (argums == null || argums == "-1" || argums == "TimeOut") {
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
        } else if (id == FeedService.LIKEFEED) {

        }
    }
}
