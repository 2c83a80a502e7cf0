/*
 * Shows a one-item preview for each category of a search: feeds, topics, exams and users. When the
 * view is created, it reads the query from the "search" argument, hides the keyboard and sends the
 * search through CommonService with this fragment as listener. OnRequestComplete turns each
 * SearchPageVO entry, by its type 1 to 4, into a typed VO with a Gson round trip, keeps it in a
 * field and fills that category's card and count row. onClick later reads those same fields to
 * open detail screens, or passes the query on to the per-category result screens. ButterKnife
 * binding must happen before the request, and unbinding nulls the views, which the callback checks
 * before touching them.
 */
package com.syveza.medimage.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.MedicalExamDetailActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.activity.search.ExamResActivity;
import com.syveza.medimage.activity.search.PicResActivity;
import com.syveza.medimage.activity.search.TopicResActivity;
import com.syveza.medimage.activity.search.UserResActivity;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.SearchPageVO;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Acts as both the search listener and the single click handler, so every clickable row below
 * routes through onClick by view id.
 */
public class SearchResultFragment extends Fragment implements OnRequestCompleteListener, View.OnClickListener {

    //总体布局
    @Bind(R.id.search_empty_layout)
    LinearLayout searchEmptyLayout;
    @Bind(R.id.search_result_parent_layout)
    LinearLayout searchResultParentLayout;

    //微圈布局
    @Bind(R.id.search_result_feed_layout)
    LinearLayout searchResultFeedLayout;
    @Bind(R.id.feed_search_count_tv)
    TextView feedSearchCountTv;
    @Bind(R.id.feed_search_count_layout)
    RelativeLayout feedSearchCountLayout;
    @Bind(R.id.feed_item_parent)
    LinearLayout feedItemParent;
    @Bind(R.id.common_feed_item_header_layout)
    RelativeLayout commonFeedItemHeaderLayout;
    @Bind(R.id.common_feed_item_header)
    SimpleDraweeView commonFeedItemHeader;
    @Bind(R.id.common_feed_item_user_auth_img)
    ImageView authImg;
    @Bind(R.id.common_feed_item_name_tv)
    TextView commonFeedItemNameTv;
    @Bind(R.id.common_feed_item_time_tv)
    TextView commonFeedItemTimeTv;
    @Bind(R.id.common_feed_item_content)
    TextView commonFeedItemContent;
    @Bind(R.id.common_feed_image1)
    SimpleDraweeView commonFeedImage1;
    @Bind(R.id.common_feed_image2)
    SimpleDraweeView commonFeedImage2;
    @Bind(R.id.common_feed_image3)
    SimpleDraweeView commonFeedImage3;
    @Bind(R.id.common_feed_item_from)
    TextView commonFeedItemFrom;
    @Bind(R.id.common_feed_item_tagview)
    TagView commonFeedItemTagview;
    @Bind(R.id.feed_pic_count_bg)
    ImageView feedPicCountBg;
    @Bind(R.id.feed_pic_count)
    TextView feedPicCount;

    //话题布局
    @Bind(R.id.search_result_topic_layout)
    LinearLayout searchResultTopicLayout;
    @Bind(R.id.item_main_topic_parent_layout)
    LinearLayout itemMainTopicParentLayout;
    @Bind(R.id.topic_search_count_tv)
    TextView topicSearchCountTv;
    @Bind(R.id.topic_search_count_layout)
    RelativeLayout topicSearchCountLayout;
    @Bind(R.id.article_list_title_tv)
    TextView articleListTitleTv;
    @Bind(R.id.article_item_tagview)
    TagView articleItemTagview;
    @Bind(R.id.article_list_item_img)
    SimpleDraweeView articleListItemImg;
    @Bind(R.id.article_list_content_tv)
    TextView articleListContentTv;
    @Bind(R.id.article_list_from_tv)
    TextView articleListFromTv;

    //检查布局
    @Bind(R.id.search_result_exam_layout)
    LinearLayout searchResultExamLayout;
    @Bind(R.id.main_medical_parent_layout)
    LinearLayout mainMedicalParentLayout;
    @Bind(R.id.exam_search_count_tv)
    TextView examSearchCountTv;
    @Bind(R.id.exam_search_count_layout)
    RelativeLayout examSearchCountLayout;
    /**
     * Divider under the exam count row; it is hidden together with that row when there is at most
     * one exam result.
     */
    @Bind(R.id.driver_exam_search_count_layout)
    View driverExamSearchView;
    @Bind(R.id.item_medical_image)
    SimpleDraweeView itemMedicalImage;
    @Bind(R.id.item_top_index_tv)
    TextView itemTopIndexTv;
    @Bind(R.id.item_medical_title)
    TextView itemMedicalTitle;
    @Bind(R.id.item_medical_content)
    TextView itemMedicalContent;
    @Bind(R.id.item_medical_source)
    TextView itemMedicalSource;

    //用户布局
    @Bind(R.id.search_result_user_layout)
    LinearLayout searchResultUserLayout;
    @Bind(R.id.user_search_count_tv)
    TextView userSearchCountTv;
    @Bind(R.id.user_item_parent_layout)
    LinearLayout userItemParentLayout;
    @Bind(R.id.user_search_count_layout)
    RelativeLayout userSearchCountLayout;
    @Bind(R.id.search_user_photo)
    SimpleDraweeView searchUserPhoto;
    @Bind(R.id.search_user_photo_layout)
    RelativeLayout searchUserPhotoLayout;
    @Bind(R.id.search_user_auth_img)
    ImageView searchUserAuthImg;
    @Bind(R.id.search_user_follow_btn)
    Button searchUserFollowBtn;
    @Bind(R.id.search_user_nick_txv)
    TextView searchUserNickTxv;
    @Bind(R.id.search_user_info)
    TextView searchUserInfo;

    /**
     * Inflated once per onCreateView and used as the target of ButterKnife binding.
     */
    private View rootView;
    /**
     * Query text from the "search" argument, sent to the search API and passed as the "content"
     * extra to every "more" result screen.
     */
    private String searchContent = "";

    //微圈 唯一
    private FeedVO feedVO = null;
    //话题 唯一
    private TopicVO topicVO = null;
    //检查 唯一
    private MedTestVO medTestVO = null;
    //用户 唯一
    private UserProfile userProfile = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_result_fragment, null);
        // Binding has to come before findView, because the search response writes straight into
        // these bound views.
        ButterKnife.bind(this, rootView);
        findView();
        return rootView;
    }

    private void findView() {
        // Precondition: the fragment must be created with an arguments bundle, or getArguments()
        // returns null and this line throws.
        searchContent = getArguments().getString("search");
        // Closes the soft keyboard used to type the query, using the decor view's window token so
        // it works whichever view held focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

        // The result arrives in OnRequestComplete with COMMON_SEARCH_ID; this fragment starts no
        // other request.
        new CommonService().SearchApi(searchContent, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the @Bind fields are null, which is what the null check at the top of
        // OnRequestComplete relies on.
        ButterKnife.unbind(this);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // A response that lands after the view is destroyed finds the bound views null and is
        // dropped instead of crashing on them.
        if (searchEmptyLayout == null)
            return;
        // The service reports failures as string sentinels, "TimeOut" for a timeout and "-1" for a
        // network error, each shown as a short toast; any other object counts as a real result.
        if (object.equals("TimeOut"))
            Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
        else if (object.equals("-1"))
            Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
        else {
            if (requestID == CommonService.COMMON_SEARCH_ID) {
                Log.e("searchPageVOList", object.toString());
                // Unchecked cast; for this request id the service is expected to hand back a
                // List<SearchPageVO>.
                List<SearchPageVO> searchPageVOList = (List<SearchPageVO>) object;

                int feedCount = 0;
                int topicCount = 0;
                int examCount = 0;
                int userCount = 0;

                // Each entry's getObject() is serialized to JSON and parsed back into its
                // category's class, so the untyped payload becomes a FeedVO, TopicVO, MedTestVO or
                // UserProfile.
                Gson gson = new Gson();

                if (searchPageVOList != null && searchPageVOList.size() > 0) {

                    for (SearchPageVO searchPageVO : searchPageVOList) {
                        // Types other than 1 to 4 are ignored. If a type appears twice, the later
                        // entry overwrites both the VO and the count; two type-1 entries leave the
                        // second feed shown.
                        switch (searchPageVO.getType()) {
                            case 1://微圈
                                feedVO = gson.fromJson(gson.toJson(searchPageVO.getObject()), FeedVO.class);
                                feedCount = searchPageVO.getCount();
                                break;
                            case 2://话题
                                topicVO = gson.fromJson(gson.toJson(searchPageVO.getObject()), TopicVO.class);
                                topicCount = searchPageVO.getCount();
                                break;
                            case 3://检查
                                medTestVO = gson.fromJson(gson.toJson(searchPageVO.getObject()), MedTestVO.class);
                                examCount = searchPageVO.getCount();
                                break;
                            case 4://用户
                                userProfile = gson.fromJson(gson.toJson(searchPageVO.getObject()), UserProfile.class);
                                userCount = searchPageVO.getCount();
                                break;
                        }
                    }
                    // A section is made visible only inside its setXResult call, so a category
                    // with no entry keeps the visibility set in the layout.
                    if (feedVO != null)
                        setFeedResult(feedVO, feedCount);

                    if (topicVO != null)
                        setTopicResult(topicVO, topicCount);

                    if (medTestVO != null)
                        setExamResult(medTestVO, examCount);

                    if (userProfile != null)
                        setUserResult(userProfile, userCount);
                } else {
                    // Only a null or empty list shows the empty layout; a non-empty list holding
                    // none of types 1 to 4 shows neither results nor the empty view.
                    searchEmptyLayout.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Fills the feed card from one FeedVO: the count row, header, text, tags, up to three
     * thumbnails and an authentication badge by role.
     */
    private void setFeedResult(final FeedVO feedVO, int feedCount) {
        searchResultFeedLayout.setVisibility(View.VISIBLE);
        // With more than one match the "more" row shows the count through search_count_string and
        // becomes clickable; a count of 5 formats "5" into that string. A count of 0 or 1 hides
        // the row.
        if (feedCount > 1) {
            feedSearchCountTv.setText(String.format(getResources().getString(R.string.search_count_string), feedCount + ""));
            feedSearchCountLayout.setOnClickListener(this);
        } else
            feedSearchCountLayout.setVisibility(View.GONE);
        // The card click opens FeedDetailActivity with feedVO's uuid, which is already set by the
        // time this listener exists.
        feedItemParent.setOnClickListener(this);

        // feedVO.getUser() is used without a check here and in the badge code below, so the feed
        // payload must include a user.
        commonFeedItemHeader.setImageURI(Uri.parse(feedVO.getUser().getImageUrl()));
        commonFeedItemNameTv.setText(feedVO.getUser().getNickname());
        commonFeedItemTimeTv.setText(feedVO.getTimeText());
        commonFeedItemContent.setText(feedVO.getContent());
        commonFeedItemTagview.setTag(feedVO.getTags());
        commonFeedItemTagview.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // A position of -1 is skipped; any other position indexes feedVO.getTags() to
                // build the TagActivity intent.
                if (position != -1) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TagActivity.class);
                    intent.putExtra("from", "label");
                    intent.putExtra("tagId", feedVO.getTags().get(position).getTagId());
                    intent.putExtra("tagName", feedVO.getTags().get(position).getName());
                    getActivity().startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "searchTagFeed");
                }
            }
        });
        // With one image only the first slot is filled, with two the second is shown, and with
        // three or more all three are; an empty list falls through every branch. The first slot's
        // visibility is never changed here.
        if (feedVO.getImages() != null) {
            if (feedVO.getImages().size() == 1) {
                commonFeedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
                commonFeedImage2.setVisibility(View.GONE);
                commonFeedImage3.setVisibility(View.GONE);
            } else if (feedVO.getImages().size() == 2) {
                commonFeedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
                commonFeedImage2.setVisibility(View.VISIBLE);
                commonFeedImage2.setImageURI(Uri.parse(feedVO.getImages().get(1).getPictureUrl()));
                commonFeedImage3.setVisibility(View.GONE);
            } else if (feedVO.getImages().size() >= 3) {
                commonFeedImage1.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
                commonFeedImage2.setVisibility(View.VISIBLE);
                commonFeedImage2.setImageURI(Uri.parse(feedVO.getImages().get(1).getPictureUrl()));
                commonFeedImage3.setVisibility(View.VISIBLE);
                commonFeedImage3.setImageURI(Uri.parse(feedVO.getImages().get(2).getPictureUrl()));
            }
            // Only more than three images show the count badge; for example 5 images give three
            // thumbnails and "5张". With 3 or fewer the badge stays as the layout sets it.
            if (feedVO.getImages().size() > 3) {
                feedPicCountBg.setVisibility(View.VISIBLE);
                feedPicCount.setText(feedVO.getImages().size() + "张");
            }
        }

        // The flag is compared with a boxed Byte 1, so only a Byte value of 1 passes. Roles 1 and
        // 5 get the doctor badge, 6 the nurse badge, and 2 to 4 the student badge; any other role
        // or an unauthenticated user hides it.
        if (feedVO.getUser().getAnthenticate().equals((byte) 1)){
            if (feedVO.getUser().getRole() == 1 || feedVO.getUser().getRole() == 5){
                authImg.setImageResource(R.drawable.v_doc_item);
                authImg.setVisibility(View.VISIBLE);
            }else if (feedVO.getUser().getRole() == 6){
                authImg.setVisibility(View.VISIBLE);
                authImg.setImageResource(R.drawable.v_nrs_item);
            }else if (feedVO.getUser().getRole() == 2 || feedVO.getUser().getRole() == 3 || feedVO.getUser().getRole() == 4){
                authImg.setVisibility(View.VISIBLE);
                authImg.setImageResource(R.drawable.v_stu_item);
            }else
                authImg.setVisibility(View.GONE);
        }else
            authImg.setVisibility(View.GONE);
    }

    /**
     * Fills the topic card in the same pattern: the "more" row only above one match, then title
     * image, title, content and tags.
     */
    private void setTopicResult(final TopicVO topicVO, int topicCount) {
        searchResultTopicLayout.setVisibility(View.VISIBLE);
        if (topicCount > 1) {
            topicSearchCountTv.setText(String.format(getResources().getString(R.string.search_count_string), topicCount + ""));
            topicSearchCountLayout.setOnClickListener(this);
        } else
            topicSearchCountLayout.setVisibility(View.GONE);
        itemMainTopicParentLayout.setOnClickListener(this);

        // Uri.parse throws on a null string, so the topic must carry a title image.
        articleListItemImg.setImageURI(Uri.parse(topicVO.getTitleImage()));
        articleListTitleTv.setText(topicVO.getTitle());
        articleListContentTv.setText(topicVO.getContent());
        articleItemTagview.setTag(topicVO.getTagList());
        articleItemTagview.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // Unlike the feed listener, this one does not check for position -1 before
                // indexing topicVO.getTagList().
                Intent intent = new Intent();
                intent.setClass(getActivity(), TagActivity.class);
                intent.putExtra("from", "label");
                intent.putExtra("tagId", topicVO.getTagList().get(position).getTagId());
                intent.putExtra("tagName", topicVO.getTagList().get(position).getName());
                getActivity().startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "searchTagArticle");
            }
        });
    }

    /**
     * Fills the exam card. When the count row is hidden, its divider is hidden too, so no stray
     * line stays above the card.
     */
    private void setExamResult(MedTestVO medTestVO, int examCount) {
        searchResultExamLayout.setVisibility(View.VISIBLE);
        if (examCount > 1) {
            examSearchCountTv.setText(String.format(getResources().getString(R.string.search_count_string), examCount + ""));
            examSearchCountLayout.setOnClickListener(this);
        } else {
            examSearchCountLayout.setVisibility(View.GONE);
            driverExamSearchView.setVisibility(View.GONE);
        }
        mainMedicalParentLayout.setOnClickListener(this);

        itemMedicalImage.setImageURI(Uri.parse(medTestVO.getTitleImage()));
        itemMedicalTitle.setText(medTestVO.getTitle());
        itemMedicalContent.setText(medTestVO.getContent());
        // The source line fills the medical_main_source format string with the exam's category
        // text.
        itemMedicalSource.setText(String.format(getActivity().getString(R.string.medical_main_source), medTestVO.getCategoryText()));
    }

    /**
     * Fills the user card; the follow button is always hidden in this preview.
     */
    private void setUserResult(final UserProfile userProfile, int userCount) {
        searchResultUserLayout.setVisibility(View.VISIBLE);
        if (userCount > 1) {
            userSearchCountTv.setText(String.format(getResources().getString(R.string.search_count_string), userCount + ""));
            userSearchCountLayout.setOnClickListener(this);
        } else
            userSearchCountLayout.setVisibility(View.GONE);
        userItemParentLayout.setOnClickListener(this);

        searchUserNickTxv.setText(userProfile.getNickname());
        searchUserInfo.setText(userProfile.getRemark());
        searchUserPhoto.setImageURI(Uri.parse(userProfile.getImageUrl()));

        searchUserFollowBtn.setVisibility(View.GONE);

        // Roles 1 and 5 show the doctor icon and 6 the nurse icon. Every other authenticated role
        // falls to the student icon here, whereas the feed card hides its badge for roles outside
        // 1 to 6.
        if (userProfile.getAnthenticate().equals((byte) 1)) {
            if (userProfile.getRole() == 1 || userProfile.getRole() == 5)
                searchUserAuthImg.setImageResource(R.drawable.verify_doctor_icon_s);
            else if (userProfile.getRole() == 6)
                searchUserAuthImg.setImageResource(R.drawable.verify_nurse_icon_s);
            else
                searchUserAuthImg.setImageResource(R.drawable.verify_student_icon_s);

            searchUserAuthImg.setVisibility(View.VISIBLE);
        } else
            searchUserAuthImg.setVisibility(View.GONE);
    }

    /**
     * Every "more" row opens its category's result screen with the query as "content". Every card
     * opens a detail screen keyed by the uuid of the VO stored when the response was handled, and
     * only rows that got a listener in a setXResult call can reach these cases.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            //微圈-更多
            case R.id.feed_search_count_layout:
                intent.setClass(getActivity(), PicResActivity.class);
                intent.putExtra("content", searchContent);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "viewUserProfile");
                break;
            case R.id.feed_item_parent:
                intent.setClass(getActivity(), FeedDetailActivity.class);
                intent.putExtra("feeduuid", feedVO.getUuid());
                // Opens the feed detail with showSoftInput false, so the keyboard that was just
                // hidden is not shown again.
                intent.putExtra("showSoftInput", false);
                MobclickAgent.onEvent(getActivity(), "viewFeedDetail");
                startActivity(intent);
                break;
            //话题-更多
            case R.id.topic_search_count_layout:
                intent.setClass(getActivity(), TopicResActivity.class);
                intent.putExtra("content", searchContent);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "viewUserProfile");
                break;
            case R.id.item_main_topic_parent_layout:
                intent.setClass(getActivity(), ArticleDetailActivity.class);
                intent.putExtra("topicId", topicVO.getUuid());
                // The topic title is passed along with its uuid, so ArticleDetailActivity gets
                // both.
                intent.putExtra("topicTitle", topicVO.getTitle());
                startActivity(intent);
                break;
            //检查-更多
            case R.id.exam_search_count_layout:
                intent.setClass(getActivity(), ExamResActivity.class);
                intent.putExtra("content", searchContent);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "viewUserProfile");
                break;
            case R.id.main_medical_parent_layout:
                intent.setClass(getActivity(), MedicalExamDetailActivity.class);
                intent.putExtra("medicalId", medTestVO.getUuid());
                startActivity(intent);
                break;
            //用户-更多
            case R.id.user_search_count_layout:
                intent.setClass(getActivity(), UserResActivity.class);
                intent.putExtra("content", searchContent);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "viewUserProfile");
                break;
            case R.id.user_item_parent_layout:
                intent.setClass(getActivity(), ProfileActivity.class);
                // The profile screen is keyed by the user uuid from the preview's UserProfile; the
                // "more" row above passes only the query text.
                intent.putExtra("userUUID", userProfile.getUuid());
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "viewUserProfile");
                break;
        }
    }
}
