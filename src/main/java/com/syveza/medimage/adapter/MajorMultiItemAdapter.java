/*
 * Binds a mixed list of FeedCustomVO entries to a RecyclerView through BaseMultiItemQuickAdapter.
 * getDefItemViewType maps each entry's raw type to one of eleven view-type constants, and the
 * constructor registers a layout for each one. convert then hands each holder to a per-type binder
 * that fills its views from the entry's object and registers the child views that can be clicked.
 * Those clicks reach onItemChildClick. It opens activities or bottom sheets, or it edits the
 * shared mDatas list and sends FeedService or UserService requests with this adapter as the
 * listener. OnRequestComplete handles the replies: a profile reply opens the screen chosen by
 * intentType, and a vote reply replaces the matching vote entry.
 */
package com.syveza.medimage.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.pg.PG;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ActWebActivity;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.MedicalExamDetailActivity;
import com.syveza.medimage.activity.PersonInfoSetActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.activity.VerifyActivity;
import com.syveza.medimage.activity.WatchImageActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedNotification;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.FeedVoteOptionVO;
import com.syveza.medimage.bean.vo.FeedVoteVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.RecommendSingleUserVO;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.fragment.TutsPlusBottomSheetDialogFragment;
import com.syveza.medimage.gallery.ui.ImageWithTagActivity;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.AnimationUtils;
import com.syveza.medimage.utils.UrlParamsUtils;
import com.syveza.medimage.view.ListViewForScrollView;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.bottomsheet.ShareBottomSheet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the list adapter and the callback target for its own child clicks and network
 * replies. This lets a click handler start a request with this as the listener and pick up the
 * result in OnRequestComplete on the same instance, using state such as intentType and mDatas.
 */
public class MajorMultiItemAdapter extends
        BaseMultiItemQuickAdapter<FeedCustomVO> implements
        BaseQuickAdapter.OnRecyclerViewItemChildClickListener, OnRequestCompleteListener {
    /**
     * These constants are the adapter's own view types and are separate from the raw values
     * returned by FeedCustomVO.getType(). The two number ranges overlap without matching. For
     * example, a raw type of 6 maps to RECOMMENDTHREE (12), while FEEDTYPE itself is 6. Compare
     * against these constants only after getDefItemViewType has done the mapping.
     */
    private static final int IDENTITY = 8;
    private static final int ALERTVERIFY = 7;
    private static final int FEEDTYPE = 6;
    private static final int FEEDNOTIFICATION = 9;
    private static final int FEEDVOTE = 10;
    private static final int RECOMMENDSINGLE = 11;
    private static final int RECOMMENDTHREE = 12;
    private static final int TOPICTYPE = 13;
    private static final int SUBJECTTYPE = 14;
    private static final int MEDTEST = 15;
    private static final int ADVERTTYPE = 16;
    /**
     * Holds which screen the next profile reply should open. The verify-button click sets it to 1
     * or 3 just before UserGetProfile goes out, and OnRequestComplete reads it when the PROFILE
     * reply arrives. If the button is pressed twice before a reply, the later value decides for
     * both replies.
     */
    private int intentType = 0;
    /**
     * The list of entries given to the constructor; it is also passed to the base class. Every
     * position received by onItemChildClick is an index into this list. Removing an entry, as the
     * cancel, notification and ignore branches do, moves every later entry down by one index.
     */
    private List<FeedCustomVO> mDatas;
    /**
     * Used to start activities, build dialogs and read strings. Several click branches cast it to
     * Activity so they can call overridePendingTransition, so the adapter has to be built with an
     * Activity context.
     */
    private Context context;

    /**
     * The list is declared raw, but convert and the click handlers treat it as FeedCustomVO
     * entries and cast each entry's getObject() by view type. Each entry's object therefore has to
     * match what its raw type maps to: FeedVO for FEEDTYPE, FeedVoteVO for FEEDVOTE, and so on.
     */
    public MajorMultiItemAdapter(Context context, List data) {
        super(data);
        mDatas = data;
        this.context = context;
        // The OnItemChildClickListener objects set up in the binders report to this listener, so
        // every child click described below goes through onItemChildClick.
        setOnRecyclerViewItemChildClickListener(this);
        // Each addItemType call pairs one view type with one layout. A view type returned by
        // getDefItemViewType must appear in one of these calls so that the base adapter can
        // inflate a holder for it.
        addItemType(FEEDTYPE, R.layout.common_feed_item_rec);
        addItemType(FEEDNOTIFICATION,
                R.layout.item_special_feed_attention);
        addItemType(RECOMMENDSINGLE, R.layout.item_special_feed_rec_one);
        addItemType(RECOMMENDTHREE, R.layout.item_special_feed_rec_three);
        addItemType(FEEDVOTE, R.layout.item_special_feed_vote);
        // ALERTVERIFY and IDENTITY share a layout. IDENTITY changes the button text in convert,
        // and because RecyclerView keeps a separate holder pool for each view type, that text
        // change does not carry over into ALERTVERIFY rows.
        addItemType(ALERTVERIFY, R.layout.item_special_feed_alertverify);
        addItemType(IDENTITY, R.layout.item_special_feed_alertverify);
        addItemType(TOPICTYPE, R.layout.adapter_article_main_item);
        addItemType(SUBJECTTYPE, R.layout.item_subject_feed);
        addItemType(MEDTEST, R.layout.item_main_medical_layout);
        addItemType(ADVERTTYPE, R.layout.item_main_spe_advert);
    }

    /**
     * Turns the raw type from mDatas at this position into a view-type constant. Several raw types
     * share one card layout. For example, raw 12 gives TOPICTYPE (13), and raw 15 gives MEDTEST
     * (15) through the switch rather than by sharing the same number.
     */
    @Override
    protected int getDefItemViewType(int position) {
        // The local starts as the raw type and is overwritten in every branch, so the value
        // returned is always a view type and never the raw number.
        int type = mDatas.get(position).getType();
        switch (type) {
            // 认证提醒
            case 1:
                type = ALERTVERIFY;
                break;
            case 2:
                type = FEEDNOTIFICATION;
                break;
            case 3:
                type = IDENTITY;
                break;
            case 4:
                type = FEEDVOTE;
                break;
            // 推荐一个用户
            case 5:
                type = RECOMMENDSINGLE;
                break;
            // 推荐三个用户
            case 6:
                type = RECOMMENDTHREE;
                break;
            // Raw types 0, 7, 8, 9, 10 and 11 all become FEEDTYPE, so they share the common feed
            // card and differ only in what setCommonFeed reads from FeedVO.getType().
            case 7:
                type = FEEDTYPE;
                break;
            case 0:
                type = FEEDTYPE;
                break;
            case 8:
                type = FEEDTYPE;
                break;
            case 9:
                type = FEEDTYPE;
                break;
            case 10:
                type = FEEDTYPE;
                break;
            case 11:
                type = FEEDTYPE;
                break;
            // Raw types 12, 18 and 20 all become TOPICTYPE and are bound by setTopictype, which
            // expects a TopicVO object.
            case 12:
                type = TOPICTYPE;
                break;
            // Raw types 13 and 14 both become SUBJECTTYPE, whose convert branch casts the object
            // to SubjectFeedVO.
            case 13:
                type = SUBJECTTYPE;
                break;
            // 专题
            case 14:
                type = SUBJECTTYPE;
                break;
            // Raw types 15, 16 and 19 become MEDTEST and need a MedTestVO object for
            // setMedTestType.
            case 15:
                type = MEDTEST;
                break;
            case 16:
                type = MEDTEST;
                break;
            // Raw type 17 is the one raw type that becomes ADVERTTYPE. Its card reads ext02 and
            // ext03 from the FeedCustomVO itself instead of from its object.
            case 17:
                type = ADVERTTYPE;
                break;
            case 18:
                type = TOPICTYPE;
                break;
            case 19:
                type = MEDTEST;
                break;
            case 20:
                type = TOPICTYPE;
                break;
            // Raw types not listed fall back to whatever view type the base class gives for this
            // position.
            default:
                type = super.getItemViewType(position);
                break;
        }
        return type;
    }

    /**
     * Called for each holder being bound. It picks the binder by the holder's view type, which is
     * the value getDefItemViewType returned for this item.
     */
    @Override
    protected void convert(BaseViewHolder helper, FeedCustomVO item) {
        switch (helper.getItemViewType()) {
            case FEEDTYPE:
                setCommonFeed(helper, item);
                break;
            // 推荐一人
            case RECOMMENDSINGLE:
                setRecOne(helper, item);
                break;
            // The object for this type is a List of UserProfile. A new SearchUserAdapter is
            // created on every bind and attached to the nested list view, so rebinding a recycled
            // holder replaces the previous rows.
            case RECOMMENDTHREE:
                final List<UserProfile> profileList = (List<UserProfile>) item
                        .getObject();
                SearchUserAdapter userAdapter = new SearchUserAdapter(context,
                        profileList);
                ListViewForScrollView listViewForScrollView = helper.getView(R.id.item_special_rec_three_lv);
                listViewForScrollView
                        .setAdapter(userAdapter);
                // In this listener, arg2 is the row position inside the nested list, and it
                // indexes the same profileList captured when the row was bound. A tap opens that
                // user's profile and logs an analytics event.
                listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra("userUUID", profileList.get(arg2).getUuid());
                        context.startActivity(intent);
                        MobclickAgent.onEvent(context, "viewUserProfile");
                    }
                });
                break;
            // The message body is the object's toString(), so the object for raw type 1 can be any
            // type with useful text. Verify and cancel clicks are handled by the
            // item_special_verify_btn and item_special_cancle_btn branches of onItemChildClick.
            case ALERTVERIFY:
                helper.setText(R.id.item_special_attention_content_tv,
                        item.getObject().toString())
                        .setText(R.id.item_special_attention_title_tv, "认证提醒")
                        .setOnClickListener(R.id.item_special_verify_btn,
                                new OnItemChildClickListener())
                        .setOnClickListener(R.id.item_special_cancle_btn,
                                new OnItemChildClickListener());
                break;
            case FEEDVOTE:
                setVoteItem(helper, item);
                break;
            // The verify button's text is set here on every bind rather than in the layout,
            // because the layout is the same one ALERTVERIFY uses with its own default text.
            case IDENTITY:
                Button verifyBtn = helper.getView(R.id.item_special_verify_btn);
                verifyBtn.setText("立即完善");
                helper.setText(R.id.item_special_attention_content_tv,
                        item.getObject().toString())
                        .setText(R.id.item_special_attention_title_tv, "完善个人信息")
                        .setOnClickListener(R.id.item_special_verify_btn,
                                new OnItemChildClickListener())
                        .setOnClickListener(R.id.item_special_cancle_btn,
                                new OnItemChildClickListener());
                break;
            // The object is a FeedNotification whose title and content fill the card. Its button
            // leads to the item_special_attention_btn branch, which closes the notification on the
            // server and removes the entry.
            case FEEDNOTIFICATION:
                FeedNotification feedNotification = (FeedNotification) item
                        .getObject();
                helper.setText(R.id.item_special_attention_content_tv,
                        feedNotification.getContent())
                        .setText(R.id.item_special_attention_title_tv,
                                feedNotification.getTitle())
                        .setOnClickListener(R.id.item_special_attention_btn,
                                new OnItemChildClickListener());
                break;
            case TOPICTYPE:
                setTopictype(helper, item);
                break;
            case SUBJECTTYPE:
                // For this type the item object is a SubjectFeedVO. Only a post of type 1 shows its
                // author's name.
                SubjectFeedVO subjectFeedVO = (SubjectFeedVO) item.getObject();
                helper.setText(R.id.item_subject_feed_name, subjectFeedVO.getType().equals((byte) 1)
                        ? subjectFeedVO.getUser().getNickname() : "匿名用户")
                        .setText(R.id.item_subject_feed_time, subjectFeedVO.getTimeText())
                        .setText(R.id.item_subject_feed_content, subjectFeedVO.getContent())
                        .setText(R.id.item_subject_feed_like_count, "" + subjectFeedVO.getLikeCount())
                        .setText(R.id.item_subject_feed_comment_count, "" + subjectFeedVO.getCommentCount());
                break;
            case MEDTEST:
                setMedTestType(helper, item);
                break;
            // There is no break after this case, so control falls into default, which only breaks.
            // The result is the same as having a break here.
            case ADVERTTYPE:
                setAdvertType(helper, item);
            default:
                break;
        }
    }

    /**
     * Fills the common feed card from a FeedVO: author, time, content, tags, up to three images,
     * the activity or source line, the verification badge, the counts, the like and favourite
     * icons, and the click targets. Each visibility choice is made afresh on bind because a holder
     * may be reused from a different feed.
     */
    private void setCommonFeed(final BaseViewHolder helper, FeedCustomVO item) {
        final FeedVO feedVO = (FeedVO) item.getObject();
        helper.setText(R.id.common_feed_item_name_tv, feedVO.getUser()
                .getNickname());
        helper.setText(R.id.common_feed_item_time_tv, feedVO.getTimeText());
        helper.setText(R.id.common_feed_item_content, feedVO.getContent());
        TagView tagView = helper.getView(R.id.common_feed_item_tagview);
        // The tag list goes into the TagView, and a tap reports the tag's index. The click handler
        // uses that index with the same getTags() list to build the TagActivity intent.
        tagView.setTag(feedVO.getTags());
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // A position of -1 opens nothing. Any other value is treated as an index into
                // feedVO.getTags().
                if (position != -1) {
                    Intent intent = new Intent();
                    intent.setClass(context, TagActivity.class);
                    intent.putExtra("from", "label");
                    intent.putExtra("tagId", feedVO.getTags().get(position).getTagId());
                    intent.putExtra("tagName", feedVO.getTags().get(position).getName());
                    context.startActivity(intent);
                    MobclickAgent.onEvent(context, "searchTagFeed");
                }
            }
        });

        SimpleDraweeView feedImage1 = helper
                .getView(R.id.common_feed_image1);
        SimpleDraweeView feedImage2 = helper
                .getView(R.id.common_feed_image2);
        SimpleDraweeView feedImage3 = helper
                .getView(R.id.common_feed_image3);

        // Up to three images are loaded in list order, and the views beyond the image count are
        // hidden. For example, with five images, images 0 to 2 are shown and the badge set further
        // down shows the count 5.
        if (feedVO.getImages() != null) {
            if (feedVO.getImages().size() == 1) {
                helper.setOnClickListener(R.id.common_feed_image1,
                        new OnItemChildClickListener());

                feedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0)
                        .getPictureUrl()));
                feedImage2.setVisibility(View.GONE);
                feedImage3.setVisibility(View.GONE);

            } else if (feedVO.getImages().size() == 2) {

                helper.setOnClickListener(R.id.common_feed_image1,
                        new OnItemChildClickListener());
                helper.setOnClickListener(R.id.common_feed_image2,
                        new OnItemChildClickListener());

                feedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0)
                        .getPictureUrl()));
                feedImage2.setVisibility(View.VISIBLE);
                feedImage2.setImageURI(Uri.parse(feedVO.getImages().get(1)
                        .getPictureUrl()));
                feedImage3.setVisibility(View.GONE);
            } else if (feedVO.getImages().size() >= 3) {
                helper.setOnClickListener(R.id.common_feed_image1,
                        new OnItemChildClickListener());
                helper.setOnClickListener(R.id.common_feed_image2,
                        new OnItemChildClickListener());
                helper.setOnClickListener(R.id.common_feed_image3,
                        new OnItemChildClickListener());
                feedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0)
                        .getPictureUrl()));
                feedImage2.setVisibility(View.VISIBLE);
                feedImage2.setImageURI(Uri.parse(feedVO.getImages().get(1)
                        .getPictureUrl()));
                feedImage3.setVisibility(View.VISIBLE);
                feedImage3.setImageURI(Uri.parse(feedVO.getImages().get(2)
                        .getPictureUrl()));
            }
        }
        // The activity layout and the source line share one slot, and the branches below decide
        // which of them, if either, is shown.
        LinearLayout layout = helper.getView(R.id.active_layout);
        TextView commonFeedItemFromTv = helper
                .getView(R.id.common_feed_item_from);
        // The try keeps a throw inside this block, for example from unboxing a null Integer field,
        // from stopping the rest of the bind. Visibility that had not yet been set when the throw
        // happened stays as the reused holder last had it.
        try {
            // An author's own feed, or an anonymous one (isAnonymity equal to 1), hides both the
            // activity row and the source line before type is looked at. A null isAnonymity counts
            // as not anonymous.
            if (feedVO.getIsOwn()
                    || (!(feedVO.getIsAnonymity() == null )&& 1 == feedVO
                    .getIsAnonymity())) {
                layout.setVisibility(View.GONE);
                commonFeedItemFromTv.setVisibility(View.GONE);
            }else if (feedVO.getType() == 2){
                layout.setVisibility(View.VISIBLE);
                helper.setText(R.id.active_text,feedVO.getExt02());
                commonFeedItemFromTv.setVisibility(View.GONE);
            }else if (feedVO.getType() == 10){
                layout.setVisibility(View.VISIBLE);
                helper.setText(R.id.active_text,"推荐");
                commonFeedItemFromTv.setVisibility(View.GONE);
            }else if (feedVO.getType() == 11){
                layout.setVisibility(View.VISIBLE);
                helper.setText(R.id.active_text,"推广");
                commonFeedItemFromTv.setVisibility(View.GONE);
            }else {
                // A null or empty source hides the line. Otherwise the text is a fixed prefix
                // followed by the source.
                if (feedVO.getSource() == null || feedVO.getSource().equals("")) {
                    commonFeedItemFromTv.setVisibility(View.GONE);
                } else {
                    commonFeedItemFromTv.setVisibility(View.VISIBLE);
                    commonFeedItemFromTv.setText("来自 " + feedVO.getSource());
                }
                layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The badge is hidden for anonymous feeds. For others it shows only when anthenticate
        // equals byte 1. Roles 1 and 5 take v_doc_item, role 6 takes v_nrs_item, roles 2 to 4 take
        // v_stu_item, and any other role hides it.
        ImageView authImg = helper.getView(R.id.common_feed_item_user_auth_img);
        if (feedVO.getIsAnonymity() != null && feedVO.getIsAnonymity() == 1) {
            authImg.setVisibility(View.GONE);
        } else {
            if (feedVO.getUser().getAnthenticate() != null && feedVO.getUser().getAnthenticate().equals((byte) 1)) {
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
        // A comment count of 0 shows a fixed label in place of the number. Any other value is
        // shown as digits, which is also how the comment-layout click decides between
        // jumpToComment and scrollToComment.
        if (feedVO.getCommentCount() == 0) {
            helper.setText(R.id.common_feed_item_comment_count_tv, "评论");
        } else {
            helper.setText(R.id.common_feed_item_comment_count_tv,
                    feedVO.getCommentCount() + "");
        }
        // Both null and 0 show the fixed favourite label. The click handler treats a null count as
        // 0 before adding one, so the first favourite shows 1.
        try {
            if (feedVO.getFavouriteCount() == null || feedVO.getFavouriteCount() == 0) {
                helper.setText(R.id.common_feed_item_collect_count_tv, "收藏");
            } else {
                helper.setText(R.id.common_feed_item_collect_count_tv,
                        feedVO.getFavouriteCount() + "");
            }
        } catch (Exception e) {
        }
        try {
            // Same rule as the favourite count: null or 0 shows the fixed like label, and any
            // other value shows the number written by the like click handler.
            if (feedVO.getLikeCount() == null || feedVO.getLikeCount() == 0) {
                helper.setText(R.id.common_feed_item_like_count_tv, "赞");
            } else {
                helper.setText(R.id.common_feed_item_like_count_tv,
                        feedVO.getLikeCount() + "");
            }
        } catch (Exception e) {
        }
        // The count badge and its background appear only when there are more than three images.
        // bringToFront puts the text above the background view so the count stays readable. With
        // null images, the size call throws and the catch leaves both views unchanged.
        TextView feedPicCountTv = helper.getView(R.id.feed_pic_count);
        ImageView pageBackground = helper.getView(R.id.feed_pic_count_bg);
        try {

            if (feedVO.getImages().size() > 3) {
                feedPicCountTv.setVisibility(View.VISIBLE);
                pageBackground.setVisibility(View.VISIBLE);
                feedPicCountTv.bringToFront();
                feedPicCountTv.setText(feedVO.getImages().size() + "张");
            } else {
                feedPicCountTv.setVisibility(View.GONE);
                pageBackground.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        final SimpleDraweeView userSimpleDraweeView = helper
                .getView(R.id.common_feed_item_header);

        userSimpleDraweeView.setImageURI(Uri
                .parse(feedVO.getUser().getImageUrl()));
        ImageView collectImg = helper.getView(R.id.common_feed_item_collect_img);
        ImageView likeImg = helper.getView(R.id.common_feed_item_like_img);
        // These flags are the ones the like and collect click handlers flip before
        // notifyDataSetChanged, so the icons change at once without waiting for the server.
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
        // The ignore target is bound only for feed types 2, 10 and 11, and it carries FEEDTYPE.
        // The active_image_layout branch of onItemChildClick tests that type to decide it should
        // cast the object to FeedVO.
        try {
            if (feedVO.getType() == 2 || feedVO.getType() == 10 || feedVO.getType() == 11) {
                helper.setOnClickListener(R.id.active_image_layout, new OnItemChildClickListener(FEEDTYPE));
            }
        } catch (Exception e) {

        }
        // Each of these child views routes to its own branch of onItemChildClick, found by view
        // id. The three image listeners are set again here regardless of how many images the feed
        // has.
        helper.setOnClickListener(R.id.common_feed_item_share,
                new OnItemChildClickListener());
        helper.setOnClickListener(R.id.ll_into_detail,
                new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_item_header,
                new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_item_name_tv,
                new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_item_collect_layout,
                new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_item_like_layout,
                new OnItemChildClickListener());
        helper.setOnClickListener(R.id.commonfeed_item_comment_layout,
                new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_image1,
                new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_image2,
                new OnItemChildClickListener());
        helper.setOnClickListener(R.id.common_feed_image3,
                new OnItemChildClickListener());
    }

    /**
     * Fills a vote card from a FeedVoteVO: title, content, an optional image, and one row for each
     * option, up to five. Before the user votes (isSelect false), the rows are clickable. After
     * voting, each row shows its percentage bar, the chosen row is highlighted, and clicks are
     * turned off.
     */
    private void setVoteItem(final BaseViewHolder viewHolder, FeedCustomVO item) {
        FeedVoteVO feedVoteVO = (FeedVoteVO) item.getObject();
        viewHolder.setText(R.id.item_special_vote_content_tv,
                feedVoteVO.getContent()).setText(
                R.id.item_special_vote_title_tv, feedVoteVO.getTitle());
        // The activity label here is a fixed string, and the ignore target carries FEEDVOTE so the
        // bottom sheet in onItemChildClick casts the object to FeedVoteVO and relabels its button.
        viewHolder.setText(R.id.active_text, "医途投票");
        viewHolder.setOnClickListener(R.id.active_image_layout, new OnItemChildClickListener(FEEDVOTE));
        RelativeLayout voteLayout1 = viewHolder
                .getView(R.id.item_special_vote_1_layout);
        RelativeLayout voteLayout2 = viewHolder
                .getView(R.id.item_special_vote_2_layout);
        RelativeLayout voteLayout3 = viewHolder
                .getView(R.id.item_special_vote_3_layout);
        RelativeLayout voteLayout4 = viewHolder
                .getView(R.id.item_special_vote_4_layout);
        RelativeLayout voteLayout5 = viewHolder
                .getView(R.id.item_special_vote_5_layout);

        TextView voteTv1 = viewHolder.getView(R.id.item_special_vote_1_tv);
        TextView voteTv2 = viewHolder.getView(R.id.item_special_vote_2_tv);
        TextView voteTv3 = viewHolder.getView(R.id.item_special_vote_3_tv);
        TextView voteTv4 = viewHolder.getView(R.id.item_special_vote_4_tv);
        TextView voteTv5 = viewHolder.getView(R.id.item_special_vote_5_tv);

        TextView percentTv1 = viewHolder
                .getView(R.id.item_special_vote_percent_1_tv);
        TextView percentTv2 = viewHolder
                .getView(R.id.item_special_vote_percent_2_tv);
        TextView percentTv3 = viewHolder
                .getView(R.id.item_special_vote_percent_3_tv);
        TextView percentTv4 = viewHolder
                .getView(R.id.item_special_vote_percent_4_tv);
        TextView percentTv5 = viewHolder
                .getView(R.id.item_special_vote_percent_5_tv);

        final View backgroudView1 = viewHolder
                .getView(R.id.background_view_vote_1);
        final View backgroudView2 = viewHolder
                .getView(R.id.background_view_vote_2);
        final View backgroudView3 = viewHolder
                .getView(R.id.background_view_vote_3);
        final View backgroudView4 = viewHolder
                .getView(R.id.background_view_vote_4);
        final View backgroudView5 = viewHolder
                .getView(R.id.background_view_vote_5);
        // A null or empty image URL hides the image view. Otherwise the image is loaded and made
        // clickable, which leads to the feed_vote_image branch that opens WatchImageActivity with
        // isVote set.
        if (feedVoteVO.getImage() == null || feedVoteVO.getImage().equals("")){
            viewHolder.setVisible(R.id.feed_vote_image, false);
        } else {
            viewHolder.setVisible(R.id.feed_vote_image, true);
            SimpleDraweeView feedVoteImg = viewHolder.getView(R.id.feed_vote_image);
            feedVoteImg.setImageURI(Uri.parse(feedVoteVO.getImage()));
            viewHolder.setOnClickListener(R.id.feed_vote_image, new OnItemChildClickListener());
        }
        // bar widths are the option's percentage of the screen width
        switch (feedVoteVO.getOptionList().size()) {
            // The option count picks how many of the five rows are visible. Counts outside 1 to 5
            // hit default and leave every row as the reused holder had it.
            case 1:
                voteLayout1.setVisibility(View.VISIBLE);
                voteLayout2.setVisibility(View.GONE);
                voteLayout3.setVisibility(View.GONE);
                voteLayout4.setVisibility(View.GONE);
                voteLayout5.setVisibility(View.GONE);
                viewHolder.setOnClickListener(R.id.item_special_vote_1_layout,
                        new OnItemChildClickListener());
                voteTv1.setText(feedVoteVO.getOptionList().get(0).getContent());

                // With a single option, the percentage and the bold styles are applied only when
                // that option is the selected one. The bar width is set in either case.
                if (feedVoteVO.isSelect()) {
                    if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(0)
                                    .getUuid())) {
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        voteTv1.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv1.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                        percentTv1.setText(feedVoteVO.getOptionList().get(0)
                                .getPercent()
                                + "%");
                    } else {
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                    }
                    // Example: an option at 40 percent on a screen 1080 pixels wide gives 40 ×
                    // 1080 / 100.0 = 432.0, cast to a width of 432 pixels.
                    ViewGroup.LayoutParams params = backgroudView1
                            .getLayoutParams();
                    int mWidth = MedimageApplication.mWidth;
                    params.width = (int) (feedVoteVO.getOptionList().get(0)
                            .getPercent() * mWidth / 100.0);
                    backgroudView1.setVisibility(View.VISIBLE);
                    // setOnClickListener on an Android View makes it clickable, so this
                    // setClickable(false) has to come after the listener was set above. In the
                    // other order, the row would accept clicks again after a vote.
                    voteLayout1.setClickable(false);
                }
                break;
            // With two options, the chosen row gets #f9b5a6 and the other row gets #fbd8cf, and
            // only the chosen row's text is made bold. Both rows then get their percentage text
            // and bar width.
            case 2:
                voteLayout1.setVisibility(View.VISIBLE);
                voteLayout2.setVisibility(View.VISIBLE);
                voteLayout3.setVisibility(View.GONE);
                voteLayout4.setVisibility(View.GONE);
                voteLayout5.setVisibility(View.GONE);
                viewHolder.setOnClickListener(R.id.item_special_vote_1_layout,
                        new OnItemChildClickListener());
                viewHolder.setOnClickListener(R.id.item_special_vote_2_layout,
                        new OnItemChildClickListener());
                voteTv1.setText(feedVoteVO.getOptionList().get(0).getContent());

                voteTv2.setText(feedVoteVO.getOptionList().get(1).getContent());
                if (feedVoteVO.isSelect()) {
                    if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(0)
                                    .getUuid())) {

                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        voteTv1.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv1.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    } else if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(1)
                                    .getUuid())) {

                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        voteTv2.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv2.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    }
                    ViewGroup.LayoutParams params = backgroudView1
                            .getLayoutParams();
                    int mWidth = MedimageApplication.mWidth;
                    params.width = (int) (feedVoteVO.getOptionList().get(0)
                            .getPercent() * mWidth / 100.0);

                    ViewGroup.LayoutParams params2 = backgroudView2
                            .getLayoutParams();
                    int mWidth2 = MedimageApplication.mWidth;
                    params2.width = (int) (feedVoteVO.getOptionList().get(1)
                            .getPercent() * mWidth2 / 100.0);

                    percentTv1.setText(feedVoteVO.getOptionList().get(0)
                            .getPercent()
                            + "%");
                    percentTv2.setText(feedVoteVO.getOptionList().get(1)
                            .getPercent()
                            + "%");
                    backgroudView1.setVisibility(View.VISIBLE);
                    backgroudView2.setVisibility(View.VISIBLE);
                    // Both rows are turned off after their listeners were attached above,
                    // following the same ordering rule as the single-option case.
                    voteLayout1.setClickable(false);
                    voteLayout2.setClickable(false);
                }
                break;
            // From three options on, the divider views are shown, and the colour set grows. The
            // chosen row gets #f9b5a6, and the other rows take #fbd8cf, #c9c9c9, #d3d3d3 and
            // #e1e1e1 in row order, skipping the chosen one.
            case 3:
                voteLayout1.setVisibility(View.VISIBLE);
                voteLayout2.setVisibility(View.VISIBLE);
                voteLayout3.setVisibility(View.VISIBLE);
                voteLayout4.setVisibility(View.GONE);
                voteLayout5.setVisibility(View.GONE);
                viewHolder.setOnClickListener(R.id.item_special_vote_1_layout,
                        new OnItemChildClickListener());
                viewHolder.setOnClickListener(R.id.item_special_vote_2_layout,
                        new OnItemChildClickListener());
                viewHolder.setOnClickListener(R.id.item_special_vote_3_layout,
                        new OnItemChildClickListener());
                voteTv1.setText(feedVoteVO.getOptionList().get(0).getContent());
                voteTv2.setText(feedVoteVO.getOptionList().get(1).getContent());
                voteTv3.setText(feedVoteVO.getOptionList().get(2).getContent());
                // Only divider 2 is shown for three options. Four options add divider 3, and five
                // options add divider 4.
                viewHolder.setVisible(R.id.background_view_vote_divide_2, true);
                if (feedVoteVO.isSelect()) {
                    // Selection is matched by comparing the selected option UUID with each
                    // option's UUID in turn. If none matches, no row is highlighted, but the
                    // percentages and bars are still drawn.
                    if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(0)
                                    .getUuid())) {

                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        voteTv1.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv1.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    } else if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(1)
                                    .getUuid())) {
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        voteTv2.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv2.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    } else if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(2)
                                    .getUuid())) {

                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        voteTv3.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv3.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    }
                    percentTv1.setText(feedVoteVO.getOptionList().get(0)
                            .getPercent()
                            + "%");
                    percentTv2.setText(feedVoteVO.getOptionList().get(1)
                            .getPercent()
                            + "%");
                    percentTv3.setText(feedVoteVO.getOptionList().get(2)
                            .getPercent()
                            + "%");
                    // Each bar is sized from its own option's percentage, using the same formula
                    // as the single-option case.
                    ViewGroup.LayoutParams params = backgroudView1
                            .getLayoutParams();
                    int mWidth = MedimageApplication.mWidth;
                    params.width = (int) (feedVoteVO.getOptionList().get(0)
                            .getPercent() * mWidth / 100.0);

                    ViewGroup.LayoutParams params2 = backgroudView2
                            .getLayoutParams();
                    int mWidth2 = MedimageApplication.mWidth;
                    params2.width = (int) (feedVoteVO.getOptionList().get(1)
                            .getPercent() * mWidth2 / 100.0);

                    ViewGroup.LayoutParams params3 = backgroudView3
                            .getLayoutParams();
                    int mWidth3 = MedimageApplication.mWidth;
                    params3.width = (int) (feedVoteVO.getOptionList().get(2)
                            .getPercent() * mWidth3 / 100.0);

                    backgroudView1.setVisibility(View.VISIBLE);
                    backgroudView2.setVisibility(View.VISIBLE);
                    backgroudView3.setVisibility(View.VISIBLE);
                    voteLayout1.setClickable(false);
                    voteLayout2.setClickable(false);
                    voteLayout3.setClickable(false);
                }
                break;
            case 4:
                voteLayout1.setVisibility(View.VISIBLE);
                voteLayout2.setVisibility(View.VISIBLE);
                voteLayout3.setVisibility(View.VISIBLE);
                voteLayout4.setVisibility(View.VISIBLE);
                voteLayout5.setVisibility(View.GONE);
                viewHolder.setVisible(R.id.background_view_vote_divide_2, true);
                viewHolder.setVisible(R.id.background_view_vote_divide_3, true);
                viewHolder.setOnClickListener(R.id.item_special_vote_1_layout,
                        new OnItemChildClickListener());
                viewHolder.setOnClickListener(R.id.item_special_vote_2_layout,
                        new OnItemChildClickListener());
                viewHolder.setOnClickListener(R.id.item_special_vote_3_layout,
                        new OnItemChildClickListener());
                viewHolder.setOnClickListener(R.id.item_special_vote_4_layout,
                        new OnItemChildClickListener());
                voteTv1.setText(feedVoteVO.getOptionList().get(0).getContent());
                voteTv2.setText(feedVoteVO.getOptionList().get(1).getContent());
                voteTv3.setText(feedVoteVO.getOptionList().get(2).getContent());
                voteTv4.setText(feedVoteVO.getOptionList().get(3).getContent());
                if (feedVoteVO.isSelect()) {
                    if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(0)
                                    .getUuid())) {
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        backgroudView4.setBackgroundColor(Color
                                .parseColor("#d3d3d3"));
                        voteTv1.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv1.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    } else if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(1)
                                    .getUuid())) {
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        backgroudView4.setBackgroundColor(Color
                                .parseColor("#d3d3d3"));
                        voteTv2.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv2.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    } else if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(2)
                                    .getUuid())) {
                        // Example with four options and the third one chosen: rows 1, 2 and 4 get
                        // #fbd8cf, #c9c9c9 and #d3d3d3, and row 3 gets #f9b5a6 with the bold
                        // styles.
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        backgroudView4.setBackgroundColor(Color
                                .parseColor("#d3d3d3"));
                        voteTv3.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv3.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    } else if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(3)
                                    .getUuid())) {
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#d3d3d3"));
                        backgroudView4.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        voteTv4.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv4.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    }
                    percentTv1.setText(feedVoteVO.getOptionList().get(0)
                            .getPercent()
                            + "%");
                    percentTv2.setText(feedVoteVO.getOptionList().get(1)
                            .getPercent()
                            + "%");
                    percentTv3.setText(feedVoteVO.getOptionList().get(2)
                            .getPercent()
                            + "%");
                    percentTv4.setText(feedVoteVO.getOptionList().get(3)
                            .getPercent()
                            + "%");
                    ViewGroup.LayoutParams params = backgroudView1
                            .getLayoutParams();
                    int mWidth = MedimageApplication.mWidth;
                    params.width = (int) (feedVoteVO.getOptionList().get(0)
                            .getPercent() * mWidth / 100.0);

                    ViewGroup.LayoutParams params2 = backgroudView2
                            .getLayoutParams();
                    int mWidth2 = MedimageApplication.mWidth;
                    params2.width = (int) (feedVoteVO.getOptionList().get(1)
                            .getPercent() * mWidth2 / 100.0);

                    ViewGroup.LayoutParams params3 = backgroudView3
                            .getLayoutParams();
                    int mWidth3 = MedimageApplication.mWidth;
                    params3.width = (int) (feedVoteVO.getOptionList().get(2)
                            .getPercent() * mWidth3 / 100.0);

                    ViewGroup.LayoutParams params4 = backgroudView4
                            .getLayoutParams();
                    int mWidth4 = MedimageApplication.mWidth;
                    params4.width = (int) (feedVoteVO.getOptionList().get(3)
                            .getPercent() * mWidth4 / 100.0);
                    backgroudView1.setVisibility(View.VISIBLE);
                    backgroudView2.setVisibility(View.VISIBLE);
                    backgroudView3.setVisibility(View.VISIBLE);
                    backgroudView4.setVisibility(View.VISIBLE);
                    voteLayout1.setClickable(false);
                    voteLayout2.setClickable(false);
                    voteLayout3.setClickable(false);
                    voteLayout4.setClickable(false);
                }
                break;
            // The five-option case repeats the four-option pattern with one more row, divider and
            // colour, #e1e1e1.
            case 5:
                voteLayout1.setVisibility(View.VISIBLE);
                voteLayout2.setVisibility(View.VISIBLE);
                voteLayout3.setVisibility(View.VISIBLE);
                voteLayout4.setVisibility(View.VISIBLE);
                voteLayout5.setVisibility(View.VISIBLE);
                viewHolder.setVisible(R.id.background_view_vote_divide_2, true);
                viewHolder.setVisible(R.id.background_view_vote_divide_3, true);
                viewHolder.setVisible(R.id.background_view_vote_divide_4, true);
                viewHolder.setOnClickListener(R.id.item_special_vote_1_layout,
                        new OnItemChildClickListener());
                viewHolder.setOnClickListener(R.id.item_special_vote_2_layout,
                        new OnItemChildClickListener());
                viewHolder.setOnClickListener(R.id.item_special_vote_3_layout,
                        new OnItemChildClickListener());
                viewHolder.setOnClickListener(R.id.item_special_vote_4_layout,
                        new OnItemChildClickListener());
                viewHolder.setOnClickListener(R.id.item_special_vote_5_layout,
                        new OnItemChildClickListener());
                voteTv1.setText(feedVoteVO.getOptionList().get(0).getContent());
                voteTv2.setText(feedVoteVO.getOptionList().get(1).getContent());
                voteTv3.setText(feedVoteVO.getOptionList().get(2).getContent());
                voteTv4.setText(feedVoteVO.getOptionList().get(3).getContent());
                voteTv5.setText(feedVoteVO.getOptionList().get(4).getContent());
                if (feedVoteVO.isSelect()) {
                    if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(0)
                                    .getUuid())) {
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        backgroudView4.setBackgroundColor(Color
                                .parseColor("#d3d3d3"));
                        backgroudView5.setBackgroundColor(Color
                                .parseColor("#e1e1e1"));
                        voteTv1.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv1.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    } else if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(1)
                                    .getUuid())) {
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        backgroudView4.setBackgroundColor(Color
                                .parseColor("#d3d3d3"));
                        backgroudView5.setBackgroundColor(Color
                                .parseColor("#e1e1e1"));
                        voteTv2.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv2.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    } else if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(2)
                                    .getUuid())) {
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        backgroudView4.setBackgroundColor(Color
                                .parseColor("#d3d3d3"));
                        backgroudView5.setBackgroundColor(Color
                                .parseColor("#e1e1e1"));
                        voteTv3.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv3.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    } else if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(3)
                                    .getUuid())) {
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#d3d3d3"));
                        backgroudView4.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        backgroudView5.setBackgroundColor(Color
                                .parseColor("#e1e1e1"));
                        voteTv4.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv4.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    } else if (feedVoteVO.getSelectOptionUUID().equals(
                            feedVoteVO.getOptionList().get(4)
                                    .getUuid())) {
                        backgroudView1.setBackgroundColor(Color
                                .parseColor("#fbd8cf"));
                        backgroudView2.setBackgroundColor(Color
                                .parseColor("#c9c9c9"));
                        backgroudView3.setBackgroundColor(Color
                                .parseColor("#d3d3d3"));
                        backgroudView4.setBackgroundColor(Color
                                .parseColor("#e1e1e1"));
                        backgroudView5.setBackgroundColor(Color
                                .parseColor("#f9b5a6"));
                        voteTv5.setTextAppearance(context.getApplicationContext(),
                                R.style.BoldText);
                        percentTv5.setTextAppearance(context.getApplicationContext(),
                                R.style.PercentBoldText);
                    }
                    percentTv1.setText(feedVoteVO.getOptionList().get(0)
                            .getPercent()
                            + "%");
                    percentTv2.setText(feedVoteVO.getOptionList().get(1)
                            .getPercent()
                            + "%");
                    percentTv3.setText(feedVoteVO.getOptionList().get(2)
                            .getPercent()
                            + "%");
                    percentTv4.setText(feedVoteVO.getOptionList().get(3)
                            .getPercent()
                            + "%");
                    percentTv5.setText(feedVoteVO.getOptionList().get(4)
                            .getPercent()
                            + "%");

                    ViewGroup.LayoutParams params = backgroudView1
                            .getLayoutParams();
                    int mWidth = MedimageApplication.mWidth;

                    params.width = (int) (feedVoteVO.getOptionList().get(0)
                            .getPercent() * mWidth / 100.0);

                    ViewGroup.LayoutParams params2 = backgroudView2
                            .getLayoutParams();
                    int mWidth2 = MedimageApplication.mWidth;
                    params2.width = (int) (feedVoteVO.getOptionList().get(1)
                            .getPercent() * mWidth2 / 100.0);

                    ViewGroup.LayoutParams params3 = backgroudView3
                            .getLayoutParams();
                    int mWidth3 = MedimageApplication.mWidth;
                    params3.width = (int) (feedVoteVO.getOptionList().get(2)
                            .getPercent() * mWidth3 / 100.0);

                    ViewGroup.LayoutParams params4 = backgroudView4
                            .getLayoutParams();
                    int mWidth4 = MedimageApplication.mWidth;
                    params4.width = (int) (feedVoteVO.getOptionList().get(3)
                            .getPercent() * mWidth4 / 100.0);

                    ViewGroup.LayoutParams params5 = backgroudView5
                            .getLayoutParams();
                    int mWidth5 = MedimageApplication.mWidth;
                    params5.width = (int) (feedVoteVO.getOptionList().get(4)
                            .getPercent() * mWidth5 / 100.0);
                    backgroudView1.setVisibility(View.VISIBLE);
                    backgroudView2.setVisibility(View.VISIBLE);
                    backgroudView3.setVisibility(View.VISIBLE);
                    backgroudView4.setVisibility(View.VISIBLE);
                    backgroudView5.setVisibility(View.VISIBLE);
                    voteLayout1.setClickable(false);
                    voteLayout2.setClickable(false);
                    voteLayout3.setClickable(false);
                    voteLayout4.setClickable(false);
                    voteLayout5.setClickable(false);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Fills the single-user recommendation card from a RecommendSingleUserVO. It expects
     * getFeedList() to hold at least three feeds, each with at least one image, because it reads
     * the first picture of feeds 0, 1 and 2 without checking. The click targets registered here
     * lead to the profile, follow and feed-detail branches of onItemChildClick.
     */
    private void setRecOne(final BaseViewHolder viewHolder, FeedCustomVO item) {
        RecommendSingleUserVO recommendSingleUserVO = (RecommendSingleUserVO) item
                .getObject();
        SimpleDraweeView headImg = viewHolder
                .getView(R.id.item_special_feed_rec_img);
        headImg.setImageURI(Uri.parse(recommendSingleUserVO.getUser()
                .getImageUrl()));
        viewHolder.setText(R.id.item_special_feed_rec_nick_tv,
                recommendSingleUserVO.getUser().getNickname());
        viewHolder.setText(R.id.item_special_feed_rec_info, recommendSingleUserVO.getUser().getRemark());
        viewHolder.setOnClickListener(R.id.item_special_feed_rec_img,
                new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_special_feed_rec_nick_tv,
                new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_special_feed_rec_follow_btn,
                new OnItemChildClickListener());
        Button followBtn = viewHolder
                .getView(R.id.item_special_feed_rec_follow_btn);
        // The button background comes from the user's isFollow flag, which the follow branch of
        // onItemChildClick flips before it redraws.
        if (recommendSingleUserVO.getUser().getIsFollow()) {
            followBtn.setBackgroundResource(R.drawable.followed);
        } else {
            followBtn.setBackgroundResource(R.drawable.un_follow);
        }
        final ImageView verifyImg = viewHolder
                .getView(R.id.item_special_feed_rec_auth_img);
        SimpleDraweeView feedImg1 = viewHolder
                .getView(R.id.item_special_feed_rec_img_1);
        SimpleDraweeView feedImg2 = viewHolder
                .getView(R.id.item_special_feed_rec_img_2);
        SimpleDraweeView feedImg3 = viewHolder
                .getView(R.id.item_special_feed_rec_img_3);
        // The badge shows only when anthenticate is 1. Roles 1 and 5 take v_doc_item and role 6
        // takes verify_nurse_icon_s. Every other role takes v_stu_item, unlike setCommonFeed,
        // where unlisted roles hide the badge.
        if (recommendSingleUserVO.getUser().getAnthenticate() != null
                && recommendSingleUserVO.getUser().getAnthenticate() == 1) {
            if (recommendSingleUserVO.getUser().getRole() == 1 || recommendSingleUserVO.getUser().getRole() == 5) {
                verifyImg.setImageResource(R.drawable.v_doc_item);
            } else if (recommendSingleUserVO.getUser().getRole() == 6) {
                verifyImg.setImageResource(R.drawable.verify_nurse_icon_s);
            } else {
                verifyImg.setImageResource(R.drawable.v_stu_item);
            }
            verifyImg.setVisibility(View.VISIBLE);
        } else {
            verifyImg.setVisibility(View.GONE);
        }
        // The three thumbnails line up by index with the item_special_feed_rec_img_1 to _3 click
        // branches, which open feeds 0, 1 and 2 of the same list.
        feedImg1.setImageURI(Uri.parse(recommendSingleUserVO.getFeedList()
                .get(0).getImages().get(0).getPictureUrl()));
        feedImg2.setImageURI(Uri.parse(recommendSingleUserVO.getFeedList()
                .get(1).getImages().get(0).getPictureUrl()));
        feedImg3.setImageURI(Uri.parse(recommendSingleUserVO.getFeedList()
                .get(2).getImages().get(0).getPictureUrl()));
        viewHolder.setOnClickListener(R.id.item_special_feed_rec_img_1,
                new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_special_feed_rec_img_2,
                new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_special_feed_rec_img_3,
                new OnItemChildClickListener());
    }

    /**
     * Fills the article card from a TopicVO. Types 10 and 11 show a fixed label and an ignore
     * target carrying TOPICTYPE, any other type hides the activity layout, and a tap on the card
     * opens ArticleDetailActivity with the topic's uuid and title.
     */
    private void setTopictype(final BaseViewHolder viewHolder, FeedCustomVO item) {
        final TopicVO topicVO = (TopicVO) item.getObject();
        SimpleDraweeView topicImg = viewHolder
                .getView(R.id.article_list_item_img);
        LinearLayout activeLayout = viewHolder.getView(R.id.active_layout);
        if (topicVO.getType() == 10) {
            activeLayout.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.active_text, "推荐");
            viewHolder.setOnClickListener(R.id.active_image_layout, new OnItemChildClickListener(TOPICTYPE));
        } else if (topicVO.getType() == 11) {
            activeLayout.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.active_text, "推广");
            viewHolder.setOnClickListener(R.id.active_image_layout, new OnItemChildClickListener(TOPICTYPE));
        } else {
            activeLayout.setVisibility(View.GONE);
        }
        topicImg.setImageURI(Uri.parse(topicVO.getTitleImage()));
        viewHolder.setText(R.id.article_list_title_tv, topicVO.getTitle());
        viewHolder.setText(R.id.article_list_content_tv, topicVO.getContent());
        viewHolder.setOnClickListener(R.id.item_main_topic_parent_layout, new OnItemChildClickListener());
        TagView tagView = viewHolder.getView(R.id.article_item_tagview);
        // In this tag listener, the reported position is used directly as an index into
        // getTagList(), with no check for -1 as in setCommonFeed.
        tagView.setTag(topicVO.getTagList());
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                Intent intent = new Intent();
                intent.setClass(context, TagActivity.class);
                intent.putExtra("from", "label");
                intent.putExtra("tagId", topicVO.getTagList().get(position).getTagId());
                intent.putExtra("tagName", topicVO.getTagList().get(position).getName());
                context.startActivity(intent);
                MobclickAgent.onEvent(context, "searchTagArticle");
            }
        });

    }

    /**
     * Fills the medical-test card from a MedTestVO, using the same 10 or 11 activity-label rule as
     * topics and tagging the ignore target with MEDTEST.
     */
    private void setMedTestType(final BaseViewHolder viewHolder, FeedCustomVO item) {
        final MedTestVO medTestVO = (MedTestVO) item.getObject();
        LinearLayout activeLayout = viewHolder.getView(R.id.active_layout);
        if (medTestVO.getType() == 10) {
            activeLayout.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.active_text, "推荐");
            viewHolder.setOnClickListener(R.id.active_image_layout, new OnItemChildClickListener(MEDTEST));
        } else if (medTestVO.getType() == 11) {
            activeLayout.setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.active_text, "推广");
            viewHolder.setOnClickListener(R.id.active_image_layout, new OnItemChildClickListener(MEDTEST));
        } else {
            activeLayout.setVisibility(View.GONE);
        }
        SimpleDraweeView medicalImage = viewHolder.getView(R.id.item_medical_image);
        medicalImage.setImageURI(Uri.parse(medTestVO.getTitleImage()));
        viewHolder.setText(R.id.item_medical_title, medTestVO.getTitle());
        viewHolder.setText(R.id.item_medical_content, medTestVO.getContent());
        // The source line is the string resource medical_main_source used as a format pattern,
        // with the category text substituted into it.
        viewHolder.setText(R.id.item_medical_source, String.format(context.getString(R.string.medical_main_source), medTestVO.getCategoryText()));
        viewHolder.setOnClickListener(R.id.main_medical_parent_layout, new OnItemChildClickListener());
    }

    /**
     * Fills the advert card from fields of the FeedCustomVO itself, not its object. ext03 supplies
     * the image URL, and ext02 is read when the image is tapped. Both the ignore target and the
     * image carry ADVERTTYPE.
     */
    private void setAdvertType(final BaseViewHolder viewHolder, FeedCustomVO item) {
        viewHolder.setText(R.id.active_text, "推广");
        viewHolder.setOnClickListener(R.id.active_image_layout, new OnItemChildClickListener(ADVERTTYPE));
        viewHolder.setOnClickListener(R.id.item_spe_advert_img, new OnItemChildClickListener(ADVERTTYPE));
        SimpleDraweeView medicalImage = viewHolder.getView(R.id.item_spe_advert_img);
        medicalImage.setImageURI(Uri.parse(item.getExt03()));
        // keep a 375:90 aspect ratio for the screen width minus 20dp of margins
        int height = (int)(90 * (MedimageApplication.mWidth - 20 * MedimageApplication.mDensity) / 375);
        // Example: a width of 1080 pixels and a density of 3.0 give 90 × (1080 − 60) / 375 =
        // 244.8, cast to a height of 244 pixels.
        medicalImage.getLayoutParams().height = height;
    }

    /**
     * Handles every child click registered in the binders, choosing the branch by the clicked
     * view's id. position indexes mDatas. type is the value given to the OnItemChildClickListener
     * when it was registered, and only the active_image_layout branch uses it.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position, final BaseViewHolder viewHolder, int type) {

        // This intent is shared by the branches that only set a class and extras on it. It is
        // final so the later branches can build on it, and each click creates a new one.
        final Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_into_detail:
                FeedVO feedVO4 = (FeedVO) mDatas.get(position).getObject();
                Intent intent22 = new Intent(context, FeedDetailActivity.class);
                intent22.setClass(context, FeedDetailActivity.class);
                intent22.putExtra("feeduuid", feedVO4.getUuid());
                MobclickAgent.onEvent(context, "viewFeedDetail");
                context.startActivity(intent22);
                break;
            // Like and unlike update the FeedVO before the server replies: the flag flips, the
            // count changes by one, and the list redraws. OnRequestComplete has no branch for
            // these requests apart from the failure toast, so the local values stay as set here.
            case R.id.common_feed_item_like_layout:

                FeedVO feedVO2 = (FeedVO) mDatas.get(position).getObject();

                if (feedVO2.getIsLike()) {
                    FeedService feedService = new FeedService();
                    feedService.UserUnlikeFeed(feedVO2.getUuid(), this);
                    feedVO2.setLike(false);
                    if (feedVO2.getLikeCount() != null) {
                        feedVO2.setLikeCount(feedVO2.getLikeCount() - 1);
                    }
                } else {
                    // A null like count counts as 0, so the first like stores 1. On unlike, a null
                    // count is left null rather than made negative.
                    feedVO2.setLikeCount((feedVO2.getLikeCount() == null ? 0 : feedVO2.getLikeCount()) + 1);
                    feedVO2.setLike(true);
                    FeedService feedService = new FeedService();
                    feedService.UserLikeFeed(feedVO2.getUuid(), this);
                    AnimationUtils.setScaleAnimation(viewHolder.getView(R.id.common_feed_item_like_img));
                    MobclickAgent.onEvent(context, "collect");
                }
                // The object written back is the same instance that was edited, and
                // notifyDataSetChanged rebinds every visible row, not just this one.
                mDatas.get(position).setObject(feedVO2);
                notifyDataSetChanged();

                break;
            // When there are no comments yet, the detail screen gets jumpToComment. Otherwise it
            // gets scrollToComment, which follows the same zero test that setCommonFeed uses for
            // the comment label.
            case R.id.commonfeed_item_comment_layout:
                FeedVO feedVO3 = (FeedVO) mDatas.get(position).getObject();
                Intent intent1 = new Intent(context, FeedDetailActivity.class);
                intent1.putExtra("feeduuid", feedVO3.getUuid());
                if (feedVO3.getCommentCount() == 0) {
                    intent1.putExtra("jumpToComment", true);
                } else {
                    intent1.putExtra("scrollToComment", true);
                }
                context.startActivity(intent1);
                MobclickAgent.onEvent(context, "viewFeedDetail");
                break;
            // Favouriting mirrors the like branch: the flag and count change locally first, a null
            // count becomes 1 on the first favourite, and the request is sent with this adapter as
            // the listener.
            case R.id.common_feed_item_collect_layout:
                FeedVO feedVO1 = (FeedVO) mDatas.get(position).getObject();

                if (feedVO1.getIsFavourite()) {
                    FeedService feedService = new FeedService();
                    feedService.UserUnCollectFeed(feedVO1.getUuid(), this);

                    feedVO1.setFavourite(false);
                    if (feedVO1.getFavouriteCount() != null) {
                        feedVO1.setFavouriteCount(feedVO1.getFavouriteCount() - 1);
                    }

                } else {
                    feedVO1.setFavouriteCount((feedVO1.getFavouriteCount() == null ? 0 : feedVO1.getFavouriteCount()) + 1);
                    feedVO1.setFavourite(true);
                    FeedService feedService = new FeedService();
                    feedService.UserCollectFeed(feedVO1.getUuid(), this);
                    AnimationUtils.setScaleAnimation(viewHolder.getView(R.id.common_feed_item_collect_img));
                    MobclickAgent.onEvent(context, "collect");
                }
                mDatas.get(position).setObject(feedVO1);
                notifyDataSetChanged();

                break;
            // The FeedVO is passed to ShareBottomSheet as a parcelable built by
            // PG.convertParcelable, along with type 1. Showing the sheet needs mContext to be an
            // AppCompatActivity.
            case R.id.common_feed_item_share:
                FeedVO feedVO11 = (FeedVO) mDatas.get(position).getObject();
                ShareBottomSheet shareBottomSheet = new ShareBottomSheet();
                Bundle bundle = new Bundle();
                bundle.putParcelable("feedvo", PG.convertParcelable(feedVO11));
                bundle.putInt("type", 1);
                shareBottomSheet.setArguments(bundle);
                shareBottomSheet.show(((AppCompatActivity) mContext).getSupportFragmentManager(), shareBottomSheet.getTag());

                break;
            // Tapping the avatar or the name leads here. A profile opens only when isAnonymity is
            // exactly 0 and the feed's author uuid differs from the signed-in user's uuid, so a
            // null isAnonymity or the user's own feed does nothing.
            case R.id.common_feed_item_header:
            case R.id.common_feed_item_name_tv:
                FeedVO feedVO6 = (FeedVO) mDatas.get(position).getObject();
                String tempuserid = ((MedimageApplication) context
                        .getApplicationContext()).getUser_2().getUuid();
                if (feedVO6.getIsAnonymity() != null && feedVO6.getIsAnonymity() == 0
                        && !feedVO6.getUserUuid().equals(tempuserid)) {
                    intent.setClass(context, ProfileActivity.class);
                    intent.putExtra("userUUID", feedVO6.getUserUuid());
                    context.startActivity(intent);
                    MobclickAgent.onEvent(context, "viewUserProfile");
                }
                break;
            // Each of the three image targets passes the full picture list and its own start index
            // (0, 1 or 2) to ImageWithTagActivity. The cast needs getImages() to return an
            // ArrayList so it can go into the intent as a Serializable extra.
            case R.id.common_feed_image1:

                ArrayList<FeedPicture> feedPictures = (ArrayList<FeedPicture>) ((FeedVO) mDatas.get(position).getObject()).getImages();
                Intent intent1_0 = new Intent(context, ImageWithTagActivity.class);
                intent1_0.putExtra("index", 0);
                intent1_0.putExtra("urls", feedPictures);
                context.startActivity(intent1_0);
                ((Activity) context).overridePendingTransition(R.anim.zoon_enter,
                        R.anim.unchanged);
                break;
            case R.id.common_feed_image2:

                ArrayList<FeedPicture> feedPictures1 = (ArrayList<FeedPicture>) ((FeedVO) mDatas.get(position).getObject()).getImages();
                Intent intent1_1 = new Intent(context, ImageWithTagActivity.class);
                intent1_1.putExtra("index", 1);
                intent1_1.putExtra("urls", feedPictures1);
                context.startActivity(intent1_1);
                ((Activity) context).overridePendingTransition(R.anim.zoon_enter,
                        R.anim.unchanged);
                break;
            case R.id.common_feed_image3:
                ArrayList<FeedPicture> feedPictures2 = (ArrayList<FeedPicture>) ((FeedVO) mDatas.get(position).getObject()).getImages();
                Intent intent2 = new Intent(context, ImageWithTagActivity.class);
                intent2.putExtra("index", 2);
                intent2.putExtra("urls", feedPictures2);
                context.startActivity(intent2);
                ((Activity) context).overridePendingTransition(R.anim.zoon_enter,
                        R.anim.unchanged);
                break;
            case R.id.item_spe_advert_img:
                FeedCustomVO feedCustomVO = mDatas.get(position);
                // ext02 is read as an action word and a value joined by "-". Only the word
                // "weburl" opens a page. The value passed on is action[1], all the text after the
                // first "-".
                String[] action = feedCustomVO.getExt02().split("-", 2);
                // Any action word other than weburl does nothing. Because the split limit is 2, a
                // value such as "weburl-abc-def" keeps "abc-def" whole in action[1].
                if (action[0].equals("weburl")){
                    Intent intent1_3 = new Intent(context, ActWebActivity.class);
                    intent1_3.putExtra("weburl", UrlParamsUtils.getParamsHtml(action[1]));
                    intent1_3.putExtra("invite", false);
                    context.startActivity(intent1_3);
                }
                break;
            // Opens the medical-test detail with the test's uuid and logs an analytics event. This
            // branch uses the base class's mContext instead of the context field.
            case R.id.main_medical_parent_layout:
                MedTestVO medTestVO = (MedTestVO) mDatas.get(position).getObject();
                intent.setClass(mContext, MedicalExamDetailActivity.class);
                intent.putExtra("medicalId", medTestVO.getUuid());
                mContext.startActivity(intent);
                MobclickAgent.onEvent(mContext, "medicalDetail");
                break;
            // Dismissing the verify or profile reminder removes the entry only from the local
            // list. No request is sent, so the reminder can come back with fresh data from the
            // server.
            case R.id.item_special_cancle_btn:
                mDatas.remove(position);
                notifyDataSetChanged();
                break;
            // Raw type 1 (the ALERTVERIFY card) selects VerifyActivity. Any other raw type, in
            // practice the IDENTITY card from raw 3, selects PersonInfoSetActivity. The screen
            // opens only after the profile reply reaches OnRequestComplete, which passes the
            // fetched UserProfile along.
            case R.id.item_special_verify_btn:
                if (mDatas.get(position).getType() == 1) {
                    intentType = 1;
                } else {
                    intentType = 3;
                }
                UserService userService = new UserService();
                userService.UserGetProfile(MedimageApplication.getInstance().getUuid(), this);
                break;
            // The server is asked to close the notification, and the entry is removed from the
            // list at once without waiting for the reply.
            case R.id.item_special_attention_btn:
                FeedNotification feedNotification = (FeedNotification) mDatas.get(position).getObject();
                FeedService feedService = new FeedService();
                feedService.CloseFeedNotify(feedNotification.getUuid(), this);
                mDatas.remove(position);
                notifyDataSetChanged();
                break;
            case R.id.item_special_feed_rec_img:
            case R.id.item_special_feed_rec_nick_tv:
                RecommendSingleUserVO recommendSingleUserVO = (RecommendSingleUserVO) mDatas.get(position).getObject();
                intent.setClass(context, ProfileActivity.class);
                intent.putExtra("userUUID", recommendSingleUserVO.getUser().getUuid());
                context.startActivity(intent);
                MobclickAgent.onEvent(context, "viewUserProfile");
                break;
            // Following happens at once and flips isFollow before the reply. Unfollowing first
            // asks for confirmation in an AlertDialog, and only the positive button sends
            // UserUnFollow and clears the flag.
            case R.id.item_special_feed_rec_follow_btn:
                final RecommendSingleUserVO recommendSingleUserVO1 = (RecommendSingleUserVO) mDatas.get(position).getObject();
                if (!recommendSingleUserVO1.getUser().getIsFollow()) {
                    UserService userService1 = new UserService();
                    userService1.UserFollow(recommendSingleUserVO1.getUser().getUuid(), this);

                    recommendSingleUserVO1.getUser().setFollow(true);
                    notifyDataSetChanged();
                    MobclickAgent.onEvent(context, "followInProfile");
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle("提醒")
                            .setMessage("停止关注   " + recommendSingleUserVO1.getUser().getNickname() + "？")
                            .setPositiveButton("停止关注", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    UserService userService = new UserService();
                                    userService.UserUnFollow(recommendSingleUserVO1.getUser().getUuid(), MajorMultiItemAdapter.this);
                                    recommendSingleUserVO1.getUser().setFollow(false);
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            }).show();
                }
                break;
            // The three thumbnails open feeds 0, 1 and 2 of the recommendation's feed list. These
            // are the same indexes setRecOne used to load their images.
            case R.id.item_special_feed_rec_img_1:

                RecommendSingleUserVO recommendSingleUserVO2 = (RecommendSingleUserVO) mDatas.get(position).getObject();
                intent.setClass(context, FeedDetailActivity.class);
                intent.putExtra("feeduuid", recommendSingleUserVO2.getFeedList().get(0).getUuid());
                MobclickAgent.onEvent(context, "viewFeedDetail");
                context.startActivity(intent);
                break;
            case R.id.item_special_feed_rec_img_2:
                RecommendSingleUserVO recommendSingleUserVO3 = (RecommendSingleUserVO) mDatas.get(position).getObject();
                intent.setClass(context, FeedDetailActivity.class);
                intent.putExtra("feeduuid", recommendSingleUserVO3.getFeedList().get(1).getUuid());
                MobclickAgent.onEvent(context, "viewFeedDetail");
                context.startActivity(intent);
                break;
            case R.id.item_special_feed_rec_img_3:
                RecommendSingleUserVO recommendSingleUserVO4 = (RecommendSingleUserVO) mDatas.get(position).getObject();
                intent.setClass(context, FeedDetailActivity.class);
                intent.putExtra("feeduuid", recommendSingleUserVO4.getFeedList().get(2).getUuid());
                MobclickAgent.onEvent(context, "viewFeedDetail");
                context.startActivity(intent);
                break;
            // Opens the vote image on its own in WatchImageActivity at index 0, with isVote true
            // and the image URL under voteUrl.
            case R.id.feed_vote_image:
                FeedVoteVO feedVoteVO2 = (FeedVoteVO) mDatas.get(position).getObject();
                Intent intent1_2 = new Intent(context, WatchImageActivity.class);
                intent1_2.putExtra("index", 0);
                intent1_2.putExtra("isVote", true);
                intent1_2.putExtra("voteUrl", feedVoteVO2.getImage());
                context.startActivity(intent1_2);
                ((Activity) context).overridePendingTransition(R.anim.zoon_enter, R.anim.unchanged);
                break;
            case R.id.item_special_vote_1_layout:
                // The FEEDVOTE_ID result in OnRequestComplete is written to the vote item whose uuid
                // matches the returned vote.
                // Clicks on all five rows are turned off before the request leaves, so a second
                // tap cannot send another vote while the first is pending. The rows get their
                // click listeners back on the next bind, and they stay disabled only once the
                // returned vote has isSelect set.
                setVoteClickable(viewHolder);
                // The row number picks the option index: row 1 sends option 0, and so on up to row
                // 5, which sends option 4.
                FeedVoteVO feedVoteVO = (FeedVoteVO) mDatas.get(position).getObject();
                new FeedService().FeedVote(feedVoteVO.getUuid(), feedVoteVO.getOptionList().get(0).getUuid(), this);
                break;
            case R.id.item_special_vote_2_layout:
                setVoteClickable(viewHolder);
                // The feedVoteVO declared in the first vote case stays in scope for the later
                // cases of the same switch block. Each case assigns it before use, so nothing from
                // an earlier click carries over.
                feedVoteVO = (FeedVoteVO) mDatas.get(position).getObject();
                new FeedService().FeedVote(feedVoteVO.getUuid(), feedVoteVO.getOptionList().get(1).getUuid(), this);
                break;
            case R.id.item_special_vote_3_layout:
                setVoteClickable(viewHolder);
                feedVoteVO = (FeedVoteVO) mDatas.get(position).getObject();
                new FeedService().FeedVote(feedVoteVO.getUuid(), feedVoteVO.getOptionList().get(2).getUuid(), this);
                break;
            case R.id.item_special_vote_4_layout:
                setVoteClickable(viewHolder);
                feedVoteVO = (FeedVoteVO) mDatas.get(position).getObject();
                new FeedService().FeedVote(feedVoteVO.getUuid(), feedVoteVO.getOptionList().get(3).getUuid(), this);
                break;
            case R.id.item_special_vote_5_layout:
                setVoteClickable(viewHolder);
                feedVoteVO = (FeedVoteVO) mDatas.get(position).getObject();
                new FeedService().FeedVote(feedVoteVO.getUuid(), feedVoteVO.getOptionList().get(4).getUuid(), this);
                break;
            // Shows the ignore sheet. The type carried by the listener decides which model class
            // the entry is cast to. Confirming sends IgnoreActivity with the entry's uuid, removes
            // the position captured at click time, redraws and dismisses the sheet.
            case R.id.active_image_layout:
                final TutsPlusBottomSheetDialogFragment mBottomSheetDialogFragment = new TutsPlusBottomSheetDialogFragment();
                if (type == FEEDTYPE) {
                    FeedVO feedVO = (FeedVO) mDatas.get(position).getObject();
                    final FeedVO finalFeedVO = feedVO;
                    mBottomSheetDialogFragment.setmOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new UserService().IgnoreActivity(finalFeedVO.getUuid(), MajorMultiItemAdapter.this);
                            mDatas.remove(position);
                            notifyDataSetChanged();
                            mBottomSheetDialogFragment.dismiss();
                        }
                    });
                } else if (type == TOPICTYPE) {
                    TopicVO topicVO = (TopicVO) mDatas.get(position).getObject();
                    final TopicVO finaltopicVO = topicVO;
                    mBottomSheetDialogFragment.setmOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new UserService().IgnoreActivity(finaltopicVO.getUuid(), MajorMultiItemAdapter.this);
                            mDatas.remove(position);
                            notifyDataSetChanged();
                            mBottomSheetDialogFragment.dismiss();
                        }
                    });
                } else if (type == MEDTEST) {
                    MedTestVO medTestVO1 = (MedTestVO) mDatas.get(position).getObject();
                    final MedTestVO finalmedTestVO = medTestVO1;
                    mBottomSheetDialogFragment.setmOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new UserService().IgnoreActivity(finalmedTestVO.getUuid(), MajorMultiItemAdapter.this);
                            mDatas.remove(position);
                            notifyDataSetChanged();
                            mBottomSheetDialogFragment.dismiss();
                        }
                    });

                } else if (type == ADVERTTYPE) {
                    // Adverts have no model object to take a uuid from, so the ignore request uses
                    // the FeedCustomVO's refId.
                    mBottomSheetDialogFragment.setmOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new UserService().IgnoreActivity(mDatas.get(position).getRefId(), MajorMultiItemAdapter.this);
                            mDatas.remove(position);
                            notifyDataSetChanged();
                            mBottomSheetDialogFragment.dismiss();
                        }
                    });
                } else if (type == FEEDVOTE) {
                    // Only the vote card relabels the sheet's action button, and it does so before
                    // the listener is attached and the sheet is shown.
                    mBottomSheetDialogFragment.setTextStr("关闭");
                    FeedVoteVO feedVoteVO1 = (FeedVoteVO) mDatas.get(position).getObject();
                    final FeedVoteVO finalFeedvo = feedVoteVO1;
                    mBottomSheetDialogFragment.setmOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new UserService().IgnoreActivity(finalFeedvo.getUuid(), MajorMultiItemAdapter.this);
                            mDatas.remove(position);
                            notifyDataSetChanged();
                            mBottomSheetDialogFragment.dismiss();
                        }
                    });
                }

                // Showing the sheet needs mContext to be an AppCompatActivity so its support
                // fragment manager can be used.
                mBottomSheetDialogFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), mBottomSheetDialogFragment.getTag());
                break;
            // Opens ArticleDetailActivity with the topic's uuid and title.
            case R.id.item_main_topic_parent_layout:
                TopicVO topicVO1 = (TopicVO) mDatas.get(position).getObject();
                Intent intent1_5 = new Intent(mContext, ArticleDetailActivity.class);
                intent1_5.putExtra("topicId", topicVO1.getUuid());
                intent1_5.putExtra("topicTitle", topicVO1.getTitle());
                mContext.startActivity(intent1_5);
                break;
            default:
                break;
        }
    }

    /**
     * Turns off clicks on all five vote rows of the holder, including rows hidden because there
     * are fewer options. Rows are then disabled while a vote request is pending.
     */
    private void setVoteClickable(BaseViewHolder viewHolder) {
        RelativeLayout voteLayout1 = (RelativeLayout) viewHolder.getView(R.id.item_special_vote_1_layout);
        RelativeLayout voteLayout2 = (RelativeLayout) viewHolder.getView(R.id.item_special_vote_2_layout);
        RelativeLayout voteLayout3 = (RelativeLayout) viewHolder.getView(R.id.item_special_vote_3_layout);
        RelativeLayout voteLayout4 = (RelativeLayout) viewHolder.getView(R.id.item_special_vote_4_layout);
        RelativeLayout voteLayout5 = (RelativeLayout) viewHolder.getView(R.id.item_special_vote_5_layout);
        voteLayout1.setClickable(false);
        voteLayout2.setClickable(false);
        voteLayout3.setClickable(false);
        voteLayout4.setClickable(false);
        voteLayout5.setClickable(false);
    }

    /**
     * Receives the replies to every request this adapter sends. A null reply, or one equal to the
     * "-1" or "TimeOut" markers, shows a network failure toast whatever the request was. The other
     * replies are handled by request id.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if (object == null || object == "-1" || object =="TimeOut"){
            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
        }else {
            // The ignore reply is only logged. The entry was already removed from mDatas when the
            // sheet was confirmed.
            if (requestID == UserService.IGNOREACTIVITY_ID) {
                Log.e("IGNOREACTIVITY_ID", object.toString());
            } else if (requestID == UserService.PROFILE) {
                UserProfile userProfile = (UserProfile) object;
                Intent intent = new Intent();
                if (intentType == 1) {
                    intent.setClass(context, VerifyActivity.class);
                } else if (intentType == 3) {
                    intent.setClass(context, PersonInfoSetActivity.class);
                }
                intent.putExtra("userProfile", PG.convertParcelable(userProfile));
                context.startActivity(intent);
            } else if (requestID == FeedService.FEEDVOTE_ID) {
                FeedVoteVO feedVoteVO = (FeedVoteVO) object;
                for (FeedCustomVO data : mDatas) {
                    if (data.getObject() instanceof FeedVoteVO
                            && ((FeedVoteVO) data.getObject()).getUuid().equals(feedVoteVO.getUuid())) {
                        data.setObject(feedVoteVO);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Empties the list shared with the base class without notifying the adapter. The caller has to
     * refresh the view afterwards, for example with notifyDataSetChanged, before the RecyclerView
     * asks for positions again.
     */
    public void clearData() {
        mDatas.clear();
    }
}
