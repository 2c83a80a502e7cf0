/*
 * Binds a mixed profile list of FeedCustomVO items into one RecyclerView, using four row layouts:
 * picture feeds, articles, medical exams and subject feeds. getDefItemViewType turns each item's
 * data type code into a layout key, and convert then routes the row to the matching set* method.
 * Each set* method fills its views and registers child view ids for clicks. Those clicks come back
 * to onItemChildClick, because the constructor registers the adapter as its own child-click
 * listener. A click either opens a detail screen, or flips a like or favourite flag and count on
 * the shared data object, sends a service request with this adapter as the callback, and rebinds
 * the list. OnRequestComplete then only reports failures.
 */
package com.syveza.medimage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.pg.PG;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.MedicalExamDetailActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.SubjectDetailActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.gallery.ui.ImageWithTagActivity;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;
import com.syveza.medimage.utils.AnimationUtils;
import com.syveza.medimage.utils.WeakHandler;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.bottomsheet.ShareBottomSheet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The adapter is also the callback for every FeedService and SubjectService request it sends, so
 * all like and collect responses arrive in OnRequestComplete.
 */
public class ProfileAdapter extends BaseMultiItemQuickAdapter<FeedCustomVO> implements BaseQuickAdapter.OnRecyclerViewItemChildClickListener, OnRequestCompleteListener {


    /**
     * Layout keys given to addItemType. TOPIC_TYPE and MEDTEXT_TYPE equal their data codes 18 and
     * 19, but SUBJECT_FEED is 2 while its data code is 20, so data codes and keys must not be
     * mixed up.
     */
    private static final int FEED_TYPE = 0;
    private static final int TOPIC_TYPE = 18;
    private static final int MEDTEXT_TYPE = 19;
    private static final int SUBJECT_FEED = 2;

    /**
     * Refreshed from getData() on every getDefItemViewType call, so positions are looked up in the
     * list the adapter currently holds.
     */
    private List<FeedCustomVO> mDatas;

    /**
     * Registering this as the child-click listener is what routes every id bound with new
     * OnItemChildClickListener() in the set* methods to onItemChildClick. Each addItemType pairs a
     * key with the layout that convert's switch expects for it.
     */
    public ProfileAdapter(List<FeedCustomVO> data) {
        super(data);
        mDatas = data;
        setOnRecyclerViewItemChildClickListener(this);

        addItemType(FEED_TYPE, R.layout.item_pic_layout);
        addItemType(TOPIC_TYPE, R.layout.adapter_article_list_item);
        addItemType(MEDTEXT_TYPE, R.layout.item_medical_layout);
        addItemType(SUBJECT_FEED, R.layout.item_subject_feed);

    }

    @Override
    protected int getDefItemViewType(int position) {
        // The list is read again here so that a position indexes the adapter's current data, not
        // the list passed to the constructor.
        mDatas = getData();
        int itemType;
        FeedCustomVO feedCustomVO = mDatas.get(position);
        // maps the item's data type to the adapter's view type
        switch (feedCustomVO.getType()) {
            case 0:
                itemType = FEED_TYPE;
                break;
            case 18:
                itemType = TOPIC_TYPE;
                break;
            case 19:
                itemType = MEDTEXT_TYPE;
                break;
            case 20:
                itemType = SUBJECT_FEED;
                break;
            default:
                // Any other code falls back to the base adapter's own view type for that position.
                itemType = super.getItemViewType(position);
                break;
        }
        return itemType;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedCustomVO feedCustomVO) {

        // Dispatches on the key chosen in getDefItemViewType. A key outside these four leaves the
        // holder as it is.
        switch (helper.getItemViewType()) {
            case FEED_TYPE:
                setCommonFeed(helper, feedCustomVO);
                break;
            case TOPIC_TYPE:
                setTopicVo(helper, feedCustomVO);
                break;
            case MEDTEXT_TYPE:
                setMedicalVo(helper, feedCustomVO);
                break;
            case SUBJECT_FEED:
                setSubjectVo(helper, feedCustomVO);
                break;
        }
    }

    /**
     * Binds a type-0 row. The item's object must be a FeedVO, or the cast throws.
     */
    private void setCommonFeed(BaseViewHolder helper, FeedCustomVO feedCustomVO) {
        final FeedVO feedVO = (FeedVO) feedCustomVO.getObject();
        helper.setText(R.id.pic_item_name_tv, feedVO.getUser().getNickname());
        helper.setText(R.id.pic_item_time_tv, feedVO.getTimeText());
        helper.setText(R.id.pic_item_content, feedVO.getContent());

        TagView tagView = helper.getView(R.id.pic_item_tagview);
        tagView.setTag(feedVO.getTags());
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // A position of -1 is ignored. Any other value indexes feedVO.getTags() to fill
                // the TagActivity extras.
                if (position != -1) {

                    Intent intent2 = new Intent();
                    intent2.setClass(mContext, TagActivity.class);
                    intent2.putExtra("from", "label");
                    intent2.putExtra("tagId", feedVO.getTags().get(position).getTagId());
                    intent2.putExtra("tagName", feedVO.getTags().get(position).getName());
                    mContext.startActivity(intent2);
                    MobclickAgent.onEvent(mContext, "searchTagFeed");

                }
            }
        });
        SimpleDraweeView feedImage1 = helper.getView(R.id.pic_image1);
        SimpleDraweeView feedImage2 = helper.getView(R.id.pic_image2);
        SimpleDraweeView feedImage3 = helper.getView(R.id.pic_image3);


        // Fills up to three image slots from the image list. One image shows slot 1 only, two
        // images show slots 1 and 2, and three or more show the first three. An empty list clears
        // slot 1 and hides the other two. Slot 1's visibility is never changed here.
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
            } else {
                // The cast picks the Uri overload of setImageURI rather than the String one, which
                // a bare null would make ambiguous.
                feedImage1.setImageURI((Uri) null);
                feedImage2.setVisibility(View.GONE);
                feedImage3.setVisibility(View.GONE);
            }
        }
        final LinearLayout active_layout = helper.getView(R.id.active_layout);
        // The activity banner is hidden on every common feed row, although active_text is still
        // set below.
        active_layout.setVisibility(View.GONE);
        TextView fromTv = helper.getView(R.id.pic_item_from);
        // A null flag would throw on unboxing here. The catch keeps that from aborting the bind,
        // and fromTv is then hidden.
        try {
            // The checks run in order. Own or anonymous posts hide the source line first. Types 2,
            // 10 and 11 put ext02, "推荐" (recommended) or "推广" (promotion) into active_text
            // instead. Otherwise a non-empty source shows as "来自 " plus the source.
            if (feedVO.getIsOwn() || feedVO.getIsAnonymity() == 1) {
                //own is true or is anonymity is true
                fromTv.setVisibility(View.GONE);
            } else {
                if (feedVO.getType() == 2) {
                    helper.setText(R.id.active_text, feedVO.getExt02());
                    fromTv.setVisibility(View.GONE);
                } else if (feedVO.getType() == 10) {
                    helper.setText(R.id.active_text, "推荐");
                    fromTv.setVisibility(View.GONE);
                } else if (feedVO.getType() == 11) {
                    helper.setText(R.id.active_text, "推广");
                    fromTv.setVisibility(View.GONE);
                } else if (feedVO.getSource() == null || feedVO.getSource().equals("")) {
                    fromTv.setVisibility(View.GONE);
                } else {
                    fromTv.setVisibility(View.VISIBLE);
                    fromTv.setText("来自 " + feedVO.getSource());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            fromTv.setVisibility(View.GONE);
        }


        ImageView authImg = helper.getView(R.id.pic_item_user_auth_img);
        // The isAnonymity null check comes before the == comparison so the value is only unboxed
        // when present. Anonymous posts never show a badge.
        if (feedVO.getIsAnonymity() != null && feedVO.getIsAnonymity() == 1) {
            authImg.setVisibility(View.GONE);
        } else {
            // For an authenticated user the role picks the badge: 1 or 5 use the doctor icon, 6
            // the nurse icon, and 2 to 4 the student icon. Any other role, or an unauthenticated
            // user, hides the badge.
            if (feedVO.getUser().getAnthenticate() != null && feedVO.getUser().getAnthenticate().equals((byte) 1)) {
                //user is auth
                if (feedVO.getUser().getRole() == 1 || feedVO.getUser().getRole() == 5) {
                    //user is doctor
                    authImg.setImageResource(R.drawable.v_doc_item);
                    authImg.setVisibility(View.VISIBLE);
                } else if (feedVO.getUser().getRole() == 6) {
                    authImg.setVisibility(View.VISIBLE);
                    authImg.setImageResource(R.drawable.v_nrs_item);
                } else if (feedVO.getUser().getRole() == 2 || feedVO.getUser().getRole() == 3 || feedVO.getUser().getRole() == 4) {
                    //user is student
                    authImg.setVisibility(View.VISIBLE);
                    authImg.setImageResource(R.drawable.v_stu_item);
                } else {
                    authImg.setVisibility(View.GONE);
                }
            } else {
                authImg.setVisibility(View.GONE);
            }
        }


        // Null or zero counts show a label instead of a number: "评论" (comment), "收藏" (favourite)
        // and "赞" (like). A count of 12 shows as "12".
        if (feedVO.getCommentCount() != null && feedVO.getCommentCount() != 0) {
            helper.setText(R.id.pic_item_comment_count_tv, "" + feedVO.getCommentCount());
        } else {
            helper.setText(R.id.pic_item_comment_count_tv, "评论");
        }

        if (feedVO.getFavouriteCount() != null && feedVO.getFavouriteCount() != 0) {
            helper.setText(R.id.pic_item_collect_count_tv, "" + feedVO.getFavouriteCount());
        } else {
            helper.setText(R.id.pic_item_collect_count_tv, "收藏");
        }

        if (feedVO.getLikeCount() != null && feedVO.getLikeCount() != 0) {
            helper.setText(R.id.pic_item_like_count_tv, "" + feedVO.getLikeCount());
        } else {
            helper.setText(R.id.pic_item_like_count_tv, "赞");
        }
        TextView pagerCountTv = helper.getView(R.id.pic_count);
        ImageView pageBackground = helper.getView(R.id.pic_count_bg);
        try {
            // Past three images, an overlay shows the total, e.g. 5 images gives "5张".
            // bringToFront keeps the text above its background. A null image list throws here and
            // is caught, and the overlay is then hidden.
            if (feedVO.getImages().size() > 3) {
                pagerCountTv.setVisibility(View.VISIBLE);
                pageBackground.setVisibility(View.VISIBLE);
                pagerCountTv.bringToFront();
                pagerCountTv.setText(feedVO.getImages().size() + "张");
            } else {
                pagerCountTv.setVisibility(View.GONE);
                pageBackground.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            pagerCountTv.setVisibility(View.GONE);
            pageBackground.setVisibility(View.GONE);
        }
        SimpleDraweeView header = helper.getView(R.id.pic_item_header);
        header.setImageURI(Uri.parse(feedVO.getUser().getImageUrl()));
        ImageView collectImg = helper.getView(R.id.pic_item_collect_img);
        ImageView likeImg = helper.getView(R.id.pic_item_like_img);


        // These icons mirror the current flags. onItemChildClick flips the flags and calls
        // notifyDataSetChanged, so the icons change when this method runs again.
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
        try {
            // Only types 2, 10 and 11 get a click listener on the activity image. The try keeps a
            // failure while reading the type from stopping the listener setup below.
            if (feedVO.getType() == 2 || feedVO.getType() == 10 || feedVO.getType() == 11) {
                helper.setOnClickListener(R.id.active_image_layout, new OnItemChildClickListener());
            }
        } catch (Exception ed) {
            ed.printStackTrace();
        }

        // Each id registered here reaches onItemChildClick, which picks its action from
        // view.getId(). Listeners are set again on every bind because holders are reused.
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

    /**
     * Binds a type-18 article row. The item's object must be a TopicVO.
     */
    private void setTopicVo(BaseViewHolder viewHolder, FeedCustomVO feedCustomVO) {
        final TopicVO topicVO = (TopicVO) feedCustomVO.getObject();

        // Joining the view count with "" turns it into a String, so it is shown as text.
        viewHolder.setText(R.id.article_list_title_tv, topicVO.getTitle())
                .setText(R.id.article_list_content_tv, topicVO.getContent())
                .setText(R.id.article_list_viewed_tv, "" + topicVO.getViewCount());

        SimpleDraweeView mImg = viewHolder.getView(R.id.article_list_item_img);
        mImg.setImageURI(Uri.parse(topicVO.getTitleImage()));

        TagView tagView = viewHolder.getView(R.id.article_item_tagview);
        tagView.setTag(topicVO.getTagList());
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // -1 is ignored. Any other position indexes getTagList() for the TagActivity
                // extras.
                if (position == -1) {
                    return;
                }
                Intent intent2 = new Intent();
                intent2.setClass(mContext, TagActivity.class);
                intent2.putExtra("from", "label");
                intent2.putExtra("tagId", topicVO.getTagList().get(position).getTagId());
                intent2.putExtra("tagName", topicVO.getTagList().get(position).getName());
                mContext.startActivity(intent2);
                MobclickAgent.onEvent(mContext, "searchTagArticle");
            }
        });

        // Only the whole row is clickable, and it opens ArticleDetailActivity in onItemChildClick.
        viewHolder.setOnClickListener(R.id.article_list_item_layout, new OnItemChildClickListener());

    }

    /**
     * Binds a type-19 medical exam row. The item's object must be a MedTestVO.
     */
    private void setMedicalVo(BaseViewHolder viewHolder, FeedCustomVO feedCustomVO) {
        final MedTestVO medTestVO = (MedTestVO) feedCustomVO.getObject();

        SimpleDraweeView medicalImage = viewHolder.getView(R.id.item_medical_image);
        medicalImage.setImageURI(Uri.parse(medTestVO.getTitleImage()));

        viewHolder.setText(R.id.item_medical_title, medTestVO.getTitle())
                .setText(R.id.item_medical_content, medTestVO.getContent())
                .setText(R.id.item_medical_source, String.format(mContext.getString(R.string.medical_source), medTestVO.getCategoryText()))
                .setText(R.id.item_medical_read, "" + medTestVO.getViewCount());

        viewHolder.setOnClickListener(R.id.medical_item_layout, new OnItemChildClickListener());
    }

    /**
     * Binds a type-20 subject feed row. viewHolder is final so the posted Runnable below can set
     * the highlighted content on it.
     */
    private void setSubjectVo(final BaseViewHolder viewHolder, FeedCustomVO feedCustomVO) {
        final SubjectFeedVO subjectFeedVO = (SubjectFeedVO) feedCustomVO.getObject();
        int likeResourceId;
        if (subjectFeedVO.isLike()) {
            likeResourceId = R.drawable.like_new_highlight_icon;
        } else {
            likeResourceId = R.drawable.like_new_icon;
        }
        // The plain content is set here first. When the content has mentions, it is replaced later
        // by the highlighted version.
        viewHolder.setText(R.id.item_subject_feed_time, subjectFeedVO.getTimeText())
                .setText(R.id.item_subject_feed_content, subjectFeedVO.getContent())
                .setText(R.id.item_subject_feed_like_count, "" + subjectFeedVO.getLikeCount())
                .setText(R.id.item_subject_feed_comment_count, "" + subjectFeedVO.getCommentCount())
                .setImageResource(R.id.item_subject_feed_like_img, likeResourceId);

        SimpleDraweeView headImg = viewHolder.getView(R.id.item_subject_feed_header);
        SimpleDraweeView expressImg = viewHolder.getView(R.id.item_content_express);
        SimpleDraweeView contentImg = viewHolder.getView(R.id.item_content_img);
        LinearLayout activeLayout = viewHolder.getView(R.id.active_layout);
        TextView nameTv = viewHolder.getView(R.id.item_subject_feed_name);
        ImageView authImg = viewHolder.getView(R.id.subject_user_auth_img);

        headImg.setImageURI(Uri.parse(subjectFeedVO.getUser().getImageUrl()));
        activeLayout.setVisibility(View.GONE);

        // Type byte 1 shows the user's nickname. Anything else shows "匿名用户" (anonymous user). The
        // same check gates the badge below and the profile click in onItemChildClick.
        if (subjectFeedVO.getType().equals((byte) 1)) {
            nameTv.setText(subjectFeedVO.getUser().getNickname());
        } else {
            nameTv.setText("匿名用户");
        }

        // Only the first image is shown. Image type 1 goes to expressImg at its URL as given. Any
        // other type goes to contentImg with "/320.jpg" appended, so "abc" becomes "abc/320.jpg".
        // With no images, both views are hidden.
        if (subjectFeedVO.getImages().size() > 0) {
            if (subjectFeedVO.getImages().get(0).getType() == 1) {
                contentImg.setVisibility(View.GONE);
                expressImg.setVisibility(View.VISIBLE);
                expressImg.setImageURI(Uri.parse(subjectFeedVO.getImages().get(0).getImage()));
            } else {
                contentImg.setVisibility(View.VISIBLE);
                expressImg.setVisibility(View.GONE);
                contentImg.setImageURI(Uri.parse(subjectFeedVO.getImages().get(0).getImage() + "/320.jpg"));
            }
        } else {
            contentImg.setVisibility(View.GONE);
            expressImg.setVisibility(View.GONE);

        }

        // A badge needs an authenticated user on a non-anonymous post, which means type byte 1.
        // Roles map to badges as in setCommonFeed, but with the small verify_* drawables.
        if (subjectFeedVO.getUser().getAnthenticate() != null && subjectFeedVO.getUser().getAnthenticate().equals((byte) 1) && subjectFeedVO.getType().equals((byte) 1)) {
            if (subjectFeedVO.getUser().getRole() == 1 || subjectFeedVO.getUser().getRole() == 5) {
                //user is doctor
                authImg.setImageResource(R.drawable.verify_doctor_icon_s);
                authImg.setVisibility(View.VISIBLE);
            } else if (subjectFeedVO.getUser().getRole() == 6) {
                authImg.setImageResource(R.drawable.verify_nurse_icon_s);
                authImg.setVisibility(View.VISIBLE);
            } else if (subjectFeedVO.getUser().getRole() == 2 || subjectFeedVO.getUser().getRole() == 3 || subjectFeedVO.getUser().getRole() == 4) {
                //user is student
                authImg.setImageResource(R.drawable.verify_student_icon_s);
                authImg.setVisibility(View.VISIBLE);
            } else {
                authImg.setVisibility(View.GONE);
            }
        } else {
            authImg.setVisibility(View.GONE);
        }


        // parseAtList first checks whether there are any mentions, so the spannable is only built
        // for content that has at least one.
        List<String> strings = parseAtList(subjectFeedVO.getContent().toString());
        if (strings != null && strings.size() > 0) {

            // highlight @mentions in the content
            final SpannableString spannableString = new SpannableString(subjectFeedVO.getContent().toString());
            // The same pattern as parseAtList: "@" followed by one or more CJK ideographs, word
            // characters, dots or hyphens. Change both together. In "hi @ab.c-1 ok", the span
            // covers "@ab.c-1".
            Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
            Matcher m = p.matcher(subjectFeedVO.getContent().toString());
            while (m.find()) {
                // Every match gets the same colour span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
                // inserted at either edge from taking on the colour.
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color3d87ec)), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The highlighted text is passed to a posted Runnable, not set directly, so it
            // replaces the plain content set above after this bind returns.
            WeakHandler mHandler = new WeakHandler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    viewHolder.setText(R.id.item_subject_feed_content, spannableString);
                }
            });

        }
        // These four ids are handled by the subject cases at the end of onItemChildClick.
        viewHolder.setOnClickListener(R.id.item_subject_feed_like_ll, new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_subject_feed_comment_ll, new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_subject_feed_header, new OnItemChildClickListener());
        viewHolder.setOnClickListener(R.id.item_subject_layout, new OnItemChildClickListener());
    }

    /**
     * Looks up the clicked item by position in getData(). Each case casts the item's object to the
     * type its layout binds, so an id must only appear in rows of that type.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, BaseViewHolder viewHolder, int type) {
        FeedCustomVO feedCustomVO = getData().get(position);

        switch (view.getId()) {
            case R.id.article_list_item_layout:
                TopicVO topicVO = (TopicVO) feedCustomVO.getObject();
                Intent intentArticle = new Intent(mContext, ArticleDetailActivity.class);
                // The article is opened by uuid, title and contribution URL, which are passed as
                // the extras topicId, topicTitle and webUrl.
                intentArticle.putExtra("topicId", topicVO.getUuid());
                intentArticle.putExtra("topicTitle", topicVO.getTitle());
                intentArticle.putExtra("webUrl", topicVO.getContributionUrl());
                mContext.startActivity(intentArticle);
                MobclickAgent.onEvent(mContext, "profileArticalDetail");
                break;
            case R.id.medical_item_layout:
                final MedTestVO medTestVO = (MedTestVO) feedCustomVO.getObject();
                Intent intentMedical = new Intent(mContext, MedicalExamDetailActivity.class);
                intentMedical.putExtra("medicalId", medTestVO.getUuid());
                mContext.startActivity(intentMedical);
                MobclickAgent.onEvent(mContext, "medicalDetail");
                break;
            case R.id.ll_into_detail:
                FeedVO feedVO = ((FeedVO) feedCustomVO.getObject());
                Intent intent = new Intent(mContext, FeedDetailActivity.class);
                intent.setClass(mContext, FeedDetailActivity.class);
                intent.putExtra("feeduuid", feedVO.getUuid());
                // Opening the body area sets showSoftInput to false, so the detail screen is not
                // asked to show the keyboard. The comment button case sends the comment extras
                // instead.
                intent.putExtra("showSoftInput", false);
                MobclickAgent.onEvent(mContext, "viewFeedDetail");
                mContext.startActivity(intent);
                break;
            case R.id.pic_item_header:
                FeedVO feedVO_header = (FeedVO) feedCustomVO.getObject();
                // The logged-in user's uuid comes from the application object, so mContext must
                // belong to a MedimageApplication.
                MedimageApplication medimageApplication = (MedimageApplication) mContext.getApplicationContext();
                String tempuserid = medimageApplication.getUser_2().getUuid();
                // The profile opens only for a non-anonymous post by someone other than the
                // logged-in user. Tapping your own avatar does nothing.
                if (feedVO_header.getIsAnonymity() == 0 && !feedVO_header.getUserUuid().equals(tempuserid)) {
                    Intent intentHeader = new Intent(mContext, ProfileActivity.class);
                    intentHeader.putExtra("userUUID", feedVO_header.getUserUuid());
                    mContext.startActivity(intentHeader);
                    MobclickAgent.onEvent(mContext, "viewUserProfile");
                }
                break;
            case R.id.pic_image1:
                // Each image slot passes the whole image list plus its own index: 0, 1 or 2. The
                // list must really be an ArrayList, or this cast throws.
                ArrayList<FeedPicture> feedPictures = (ArrayList<FeedPicture>) ((FeedVO) feedCustomVO.getObject()).getImages();
                Intent intent1 = new Intent(mContext, ImageWithTagActivity.class);
                intent1.putExtra("index", 0);
                intent1.putExtra("urls", feedPictures);
                mContext.startActivity(intent1);
                ((Activity) mContext).overridePendingTransition(R.anim.zoon_enter, R.anim.unchanged);
                break;
            case R.id.pic_image2:
                ArrayList<FeedPicture> feedPictures2 = (ArrayList<FeedPicture>) ((FeedVO) feedCustomVO.getObject()).getImages();
                Intent intent2 = new Intent(mContext, ImageWithTagActivity.class);
                intent2.putExtra("index", 1);
                intent2.putExtra("urls", feedPictures2);
                mContext.startActivity(intent2);
                ((Activity) mContext).overridePendingTransition(R.anim.zoon_enter, R.anim.unchanged);
                break;
            case R.id.pic_image3:
                ArrayList<FeedPicture> feedPictures3 = (ArrayList<FeedPicture>) ((FeedVO) feedCustomVO.getObject()).getImages();
                Intent intent3 = new Intent(mContext, ImageWithTagActivity.class);
                intent3.putExtra("index", 2);
                intent3.putExtra("urls", feedPictures3);
                mContext.startActivity(intent3);
                ((Activity) mContext).overridePendingTransition(R.anim.zoon_enter, R.anim.unchanged);
                break;
            // The like is applied locally first: flag and count change, then the request goes out
            // with this as callback. A null count counts as 0, so an unliked post with null goes
            // to 1.
            case R.id.pic_item_like_layout:
                FeedVO feedVO3 = (FeedVO) feedCustomVO.getObject();
                if (feedVO3.getIsLike()) {
                    new FeedService().UserUnlikeFeed(feedVO3.getUuid(), this);
                    feedVO3.setLike(false);
                    feedVO3.setLikeCount((feedVO3.getLikeCount() == null ? 0 : feedVO3.getLikeCount()) - 1);
                } else {
                    feedVO3.setLikeCount((feedVO3.getLikeCount() == null ? 0 : feedVO3.getLikeCount()) + 1);
                    feedVO3.setLike(true);
                    new FeedService().UserLikeFeed(feedVO3.getUuid(), this);
                    // Animates the like icon in the clicked row's holder before
                    // notifyDataSetChanged rebinds every row.
                    AnimationUtils.setScaleAnimation(viewHolder.getView(R.id.pic_item_like_img));
                    MobclickAgent.onEvent(mContext, "collect");
                }
                feedCustomVO.setObject(feedVO3);
                notifyDataSetChanged();
                break;
            case R.id.pic_item_comment_layout:
                FeedVO feedVO_comment = (FeedVO) feedCustomVO.getObject();
                Intent intentFeedDetail = new Intent(mContext, FeedDetailActivity.class);
                intentFeedDetail.putExtra("feeduuid", feedVO_comment.getUuid());
                // With no comments, the detail screen is asked to jump to comment entry. Otherwise
                // it is asked to scroll to the existing comments.
                if (feedVO_comment.getCommentCount() == null || feedVO_comment.getCommentCount() == 0) {
                    intentFeedDetail.putExtra("jumpToComment", true);
                } else {
                    intentFeedDetail.putExtra("scrollToComment", true);
                }
                mContext.startActivity(intentFeedDetail);
                MobclickAgent.onEvent(mContext, "viewFeedDetail");
                break;
            case R.id.pic_item_collect_layout:
                FeedVO feedVO2 = (FeedVO) feedCustomVO.getObject();
                // Same local-first pattern as the like case, with a null favourite count treated
                // as 0. For example, 4 becomes 5 on collect.
                if (feedVO2.getIsFavourite()) {
                    new FeedService().UserUnCollectFeed(feedVO2.getUuid(), this);
                    feedVO2.setFavourite(false);
                    feedVO2.setFavouriteCount((feedVO2.getFavouriteCount() == null ? 0 : feedVO2.getFavouriteCount()) - 1);
                } else {
                    feedVO2.setFavouriteCount((feedVO2.getFavouriteCount() == null ? 0 : feedVO2.getFavouriteCount()) + 1);
                    feedVO2.setFavourite(true);
                    new FeedService().UserCollectFeed(feedVO2.getUuid(), this);
                    AnimationUtils.setScaleAnimation(viewHolder.getView(R.id.pic_item_collect_img));
                    MobclickAgent.onEvent(mContext, "collect");
                }
                feedCustomVO.setObject(feedVO2);
                notifyDataSetChanged();

                break;
            case R.id.pic_item_share:
                FeedVO feedVO1 = (FeedVO) feedCustomVO.getObject();
                ShareBottomSheet shareBottomSheet = new ShareBottomSheet();
                Bundle bundle = new Bundle();
                // PG.convertParcelable wraps the FeedVO as a Parcelable so it fits in the Bundle.
                // The sheet is shown through the support fragment manager, so mContext must be an
                // AppCompatActivity.
                bundle.putParcelable("feedvo", PG.convertParcelable(feedVO1));
                bundle.putInt("type", 1);
                shareBottomSheet.setArguments(bundle);
                shareBottomSheet.show(((AppCompatActivity) mContext).getSupportFragmentManager(), shareBottomSheet.getTag());

                break;
            case R.id.item_subject_layout:
                Intent intent_detail = new Intent(mContext, SubjectDetailActivity.class);
                intent_detail.putExtra("feedUuid", ((SubjectFeedVO) feedCustomVO.getObject()).getUuid());
                mContext.startActivity(intent_detail);
                break;
            case R.id.item_subject_feed_header:
                SubjectFeedVO subjectFeedVO = (SubjectFeedVO) feedCustomVO.getObject();
                MedimageApplication medimageApplication2 = (MedimageApplication) mContext.getApplicationContext();
                // The same rule as the feed avatar: it must be a non-anonymous post (type byte 1)
                // by someone other than the logged-in user. The check uses getUserUuid, but the
                // extra sends getUser().getUuid().
                if (subjectFeedVO.getType().equals((byte) 1) && !subjectFeedVO.getUserUuid().equals(medimageApplication2.getUser_2().getUuid())) {
                    Intent intentProfile = new Intent();
                    intentProfile.setClass(mContext, ProfileActivity.class);
                    intentProfile.putExtra("userUUID", subjectFeedVO.getUser().getUuid());
                    mContext.startActivity(intentProfile);
                    MobclickAgent.onEvent(mContext, "viewUserProfile");
                }
                break;
            // Unlike the feed case, the count is used without a null fallback. The small scale
            // animation plays on the tapped container itself.
            case R.id.item_subject_feed_like_ll:
                SubjectFeedVO subjectFeedVO_like = (SubjectFeedVO) feedCustomVO.getObject();
                if (subjectFeedVO_like.isLike()) {
                    new SubjectService().SubjectFeedUnlike(subjectFeedVO_like.getUuid(), this);
                    subjectFeedVO_like.setLike(false);
                    subjectFeedVO_like.setLikeCount(subjectFeedVO_like.getLikeCount() - 1);
                    notifyDataSetChanged();
                } else {
                    new SubjectService().SubjectFeedLike(subjectFeedVO_like.getUuid(), this);
                    AnimationUtils.setMiniScaleAnimation(view);
                    subjectFeedVO_like.setLike(true);
                    subjectFeedVO_like.setLikeCount(subjectFeedVO_like.getLikeCount() + 1);
                    notifyDataSetChanged();
                }
                break;
            case R.id.item_subject_feed_comment_ll:
                SubjectFeedVO subjectFeedVO_comment = (SubjectFeedVO) feedCustomVO.getObject();
                Intent intent_detail_comment = null;
                // A count of 0 requests jumpToComment. Otherwise the key "ScrollToComment" is
                // sent, capitalised unlike the feed branch, and SubjectDetailActivity must read
                // exactly that key.
                if (subjectFeedVO_comment.getCommentCount() == 0) {
                    intent_detail_comment = new Intent(mContext, SubjectDetailActivity.class);
                    intent_detail_comment.putExtra("feedUuid", subjectFeedVO_comment.getUuid());
                    intent_detail_comment.putExtra("jumpToComment", true);
                    mContext.startActivity(intent_detail_comment);
                } else {
                    intent_detail_comment = new Intent(mContext, SubjectDetailActivity.class);
                    intent_detail_comment.putExtra("feedUuid", subjectFeedVO_comment.getUuid());
                    intent_detail_comment.putExtra("ScrollToComment", true);
                    mContext.startActivity(intent_detail_comment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The only shared response handler for like, unlike, collect and uncollect. A null result or a
     * "-1" or "TimeOut" marker shows "网络连接失败" (network connection failed). Other results are
     * ignored, and the counts already changed in onItemChildClick stay as they are.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if (object == null || object == "-1" || object == "TimeOut") {
            Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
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
