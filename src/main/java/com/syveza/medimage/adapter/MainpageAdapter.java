/*
 * Binds a list of feed posts to list rows, and turns taps on those rows into screen launches,
 * service requests and local state changes. getView inflates or reuses a row, fills in author,
 * text, tags and counters, sizes an image pager from the images' aspect ratios, and attaches one
 * click listener per row that switches on the tapped view's id. Like, favourite, follow and ignore
 * taps change the feed list at once and redraw, while the matching service request reports back
 * through OnRequestComplete, which only shows a failure toast or logs. The "more" button opens a
 * popup that forwards the feed to the chat or group screens or to the ShareSDK platforms.
 */
package com.syveza.medimage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baoyz.pg.PG;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.OtherPersonCenterActivity;
import com.syveza.medimage.activity.RecentContactsActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.activity.group.MyGroupActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.PointService;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.ExpandableTextView;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MainpageAdapter extends BaseAdapter implements OnRequestCompleteListener {

    /**
     * Sent as the "type" extra when a feed is forwarded to the chat or group screens, so both
     * screens receive the same value.
     */
    private static final int CASETYPE = 1;
    private Context context;
    /**
     * The caller's list object itself is stored, so changes made here through addDatas,
     * clearDatas, setIsFollow, toggles and row removal are seen by the caller, and the caller's
     * changes are seen here.
     */
    private List<FeedVO> datas;
    private SharedPreferences sharedPreferences;
    private Boolean profileFlag = false;
    private final SparseBooleanArray mCollapsedStatus;

    public MainpageAdapter(Context context, List<FeedVO> datas, Boolean flag) {
        this.context = context;
        this.datas = datas;
        sharedPreferences = context.getSharedPreferences("isfirst", 0);
        profileFlag = flag;
        mCollapsedStatus = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public FeedVO getItem(int position) {
        return datas.get(position);
    }

    /**
     * Ids are plain row indexes, so they shift whenever a row before them is removed or inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are inflated once and their child lookups cached in a ViewHolder kept as the view's
        // tag. Recycled rows skip every findViewById call, so each view set below must be set
        // again on every bind, or the previous feed's state shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.mainpage_fragment_item, null);
            holder = new ViewHolder();

            holder.header = (SimpleDraweeView) convertView.findViewById(R.id.iv_mainpage_item_header);
            holder.name = (TextView) convertView.findViewById(R.id.tv_mainpage_item_name);
            holder.followed = (ImageView) convertView.findViewById(R.id.iv_mainpage_item_follow);
            holder.activeLayout = (LinearLayout) convertView.findViewById(R.id.feed_active_layout);
            holder.activeTv = (TextView) convertView.findViewById(R.id.feed_active_tv);
            holder.pager = (ViewPager) convertView.findViewById(R.id.vp_mainpage_item_pager);

            holder.collect = (RelativeLayout) convertView.findViewById(R.id.iv_mainpage_item_collect);
            holder.collectImg = (ImageView) convertView.findViewById(R.id.iv_mainpage_item_collect_img);
            holder.collectTv = (TextView) convertView.findViewById(R.id.iv_mainpage_item_collect_tv);
            holder.comment = (RelativeLayout) convertView.findViewById(R.id.iv_mainpage_item_comment);
            holder.more = (Button) convertView.findViewById(R.id.iv_mainpage_item_more);

            holder.description = (ExpandableTextView) convertView.findViewById(R.id.tv_mainpage_item_description);
            holder.commentsTv = (TextView) convertView.findViewById(R.id.iv_mainpage_item_comment_tv);

            holder.authImg = (ImageView) convertView.findViewById(R.id.mainpage_item_user_auth_img);
            holder.intoDetail = convertView.findViewById(R.id.ll_into_detail);
            holder.tagView = (TagView) convertView.findViewById(R.id.main_page_tagview);
            holder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.iv_mainpage_item_like);
            holder.likeImg = (ImageView) convertView.findViewById(R.id.iv_mainpage_item_like_img);
            holder.likeTv = (TextView) convertView.findViewById(R.id.iv_mainpage_item_like_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_mainpage_item_time_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The feed is read from the current list at each bind, so a row removed earlier in the
        // list changes which feed a position maps to.
        final FeedVO feedVO = getItem(position);

        holder.name.setText(feedVO.getUser().getNickname());//设置名字
        holder.timeTv.setText(feedVO.getTimeText());
        // The description is the author's nickname as a coloured span, a space, then the post
        // text; nickname "doc1" with content "x-ray" shows "doc1 x-ray" with "doc1" coloured.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(Html.fromHtml("<font color=#04A7B4>" + feedVO.getUser().getNickname() + "<font>"));
        stringBuilder.append(" ");
        stringBuilder.append(feedVO.getContent());

        holder.description.setText(stringBuilder);

        holder.tagView.setTag(feedVO.getTags());
        // The position inside this callback is the index of the tapped tag in this feed's tag
        // list, not the row position; it selects the tag whose id and name go to the tag screen.
        holder.tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                Intent intent = new Intent();
                intent.setClass(context, TagActivity.class);
                intent.putExtra("from", "label");
                intent.putExtra("tagId", feedVO.getTags().get(position).getTagId());
                intent.putExtra("tagName", feedVO.getTags().get(position).getName());

                context.startActivity(intent);
                MobclickAgent.onEvent(context, "searchTagFeed");
            }
        });

        // The follow button appears only on another user's non-anonymous feed; the activity layout
        // is hidden in both branches. Any exception inside, such as a null user or authentication
        // flag, is printed and leaves the remaining views as the recycled row had them.
        try {
            if (!feedVO.getIsOwn() && feedVO.getIsAnonymity() != 1) {
                holder.followed.setVisibility(View.VISIBLE);
                holder.activeLayout.setVisibility(View.GONE);
                if (feedVO.getIsFollow()) {
                    holder.followed.setImageResource(R.mipmap.followed);
                } else {
                    holder.followed.setImageResource(R.mipmap.un_follow);
                }
                // Authenticated authors get a badge: role 1 or 5 gets the doctor icon and every
                // other role the student icon; unauthenticated authors get none.
                if (feedVO.getUser().getAnthenticate().equals((byte) 1)) {
                    if (feedVO.getUser().getRole() != 1 && feedVO.getUser().getRole() != 5) {
                        holder.authImg.setImageResource(R.mipmap.verify_student_icon_s);
                    } else {
                        holder.authImg.setImageResource(R.mipmap.verify_doctor_icon_s);
                    }
                    holder.authImg.setVisibility(View.VISIBLE);
                } else {
                    holder.authImg.setVisibility(View.GONE);
                }
            } else {
                holder.followed.setVisibility(View.GONE);
                holder.activeLayout.setVisibility(View.GONE);
                holder.authImg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The pager height follows the narrowest image, the smallest width/height ratio, but that
        // ratio is floored at the fixed value below. With MedimageApplication.mWidth at 1080, a
        // smallest ratio of 1.5 gives 1080 / 1.5 = 720; a smallest ratio of 0.75 is under the
        // floor, so the height becomes 1080 / 0.9697, about 1113.
        int maxImageHt;
        double ratio = 0.9696969696969697;
        List<Double> aspectRatios = new ArrayList<Double>();
        for (int i = 0; i < feedVO.getImages().size(); i++) {
            aspectRatios.add(1.0 * feedVO.getImages().get(i).getWidth() / feedVO.getImages().get(i).getHeight());
        }
        // Collections.min throws NoSuchElementException on an empty list, so a feed with no images
        // fails here.
        Double maxScaleHt = Collections.min(aspectRatios);

        if (maxScaleHt > ratio) {
            maxImageHt = (int) (MedimageApplication.mWidth / maxScaleHt);
        } else {
            maxImageHt = (int) (MedimageApplication.mWidth / ratio);
        }

        ViewGroup.LayoutParams params = holder.pager.getLayoutParams();
        params.height = maxImageHt;
        holder.pager.setLayoutParams(params);

        // Zero counts show a label word in place of the number; the like and favourite counts may
        // also be null, which shows the label too.
        if (feedVO.getCommentCount() == 0) {
            holder.commentsTv.setText("评论");
        } else {
            holder.commentsTv.setText(feedVO.getCommentCount() + "");
        }
        try {
            if (feedVO.getFavouriteCount() == null || feedVO.getFavouriteCount() == 0) {
                holder.collectTv.setText("收藏");
            } else {
                holder.collectTv.setText(feedVO.getFavouriteCount() + "");
            }
        } catch (Exception e) {
        }
        try {
            if (feedVO.getLikeCount() == null || feedVO.getLikeCount() == 0) {
                holder.likeTv.setText("赞");
            } else {
                holder.likeTv.setText(feedVO.getLikeCount() + "");
            }
        } catch (Exception e) {
        }

        holder.header.setImageURI(Uri.parse(feedVO.getUser().getImageUrl()));
        // A new pager adapter is built on every bind, so a recycled row never keeps the previous
        // feed's images, and it is given the computed height so its pages match the pager.
        holder.pager.setAdapter(new MainpagePagerAdapter(context, feedVO.getImages(), 0, position, maxImageHt));
        if (feedVO.getIsFavourite()) {
            holder.collectImg.setImageResource(R.mipmap.collect_icon_light);
        } else {
            holder.collectImg.setImageResource(R.mipmap.collect_icon);
        }

        if (feedVO.getIsLike()) {
            holder.likeImg.setImageResource(R.mipmap.like_icon_light);
        } else {
            holder.likeImg.setImageResource(R.mipmap.like_icon);
        }

        // One listener per bind carries this row's position and holder; it serves every clickable
        // child and tells them apart by view id.
        MyClickListener listener = new MyClickListener(position, holder);

        try {
            // Only feeds of type 2 make the activity layout clickable; tapping it removes the row
            // through the ignore-activity branch.
            if (feedVO.getType() == 2) {
                holder.activeLayout.setOnClickListener(listener);
            }
        } catch (Exception e) {
        }
        holder.intoDetail.setOnClickListener(listener);
        holder.header.setOnClickListener(listener);
        holder.name.setOnClickListener(listener);
        holder.collect.setOnClickListener(listener);
        holder.likeLayout.setOnClickListener(listener);
        holder.comment.setOnClickListener(listener);
        holder.followed.setOnClickListener(listener);
        holder.more.setOnClickListener(listener);

        return convertView;
    }

    private static class ViewHolder {
        SimpleDraweeView header;
        TextView name;
        ExpandableTextView description;
        ImageView authImg;
        ImageView followed;
        private RelativeLayout collect;
        ViewPager pager;
        TextView commentsTv;
        private ImageView collectImg;
        RelativeLayout comment;
        Button more;
        RelativeLayout likeLayout;
        ImageView likeImg;
        TextView likeTv;
        View intoDetail;
        TagView tagView;
        TextView collectTv;
        TextView timeTv;
        LinearLayout activeLayout;
        TextView activeTv;
    }

    /**
     * The feed is looked up by the bound position when the tap happens, not captured at bind time,
     * so it reflects whatever the list holds at that position then.
     */
    private class MyClickListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public MyClickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            final FeedVO feedVO = getItem(position);
            Intent intent = new Intent();
            switch (v.getId()) {
                // Tapping the row body opens the detail screen with showSoftInput false; the
                // comment button opens the same screen with it true.
                case R.id.ll_into_detail:
                    Intent intent2 = new Intent(context, FeedDetailActivity.class);
                    intent2.setClass(context, FeedDetailActivity.class);
                    intent2.putExtra("feeduuid", feedVO.getUuid());
                    intent2.putExtra("showSoftInput", false);
                    MobclickAgent.onEvent(context, "viewFeedDetail");
                    context.startActivity(intent2);
                    break;
                case R.id.iv_mainpage_item_header:
                case R.id.tv_mainpage_item_name:
                    // The signed-in user's uuid is read from the application object on every tap,
                    // so the comparison uses the current user.
                    String tempuserid = ((MedimageApplication) (context.getApplicationContext())).getUser_2().getUuid();
                    // A profile opens only for non-anonymous feeds written by someone other than
                    // the signed-in user; in any other case the tap does nothing.
                    if (feedVO.getIsAnonymity() == 0 && !feedVO.getUserUuid().equals(tempuserid)) {
                        intent.setClass(context, OtherPersonCenterActivity.class);
                        intent.putExtra("userUUID", feedVO.getUserUuid());
                        context.startActivity(intent);
                        MobclickAgent.onEvent(context, "viewUserProfile");
                    }

                    break;
                case R.id.iv_mainpage_item_follow:

                    // Unfollowing asks for confirmation first, following does not. In both cases
                    // the request is sent and setIsFollow flips the flag locally straight away,
                    // without waiting for the response.
                    if (feedVO.getIsFollow()) {
                        new AlertDialog.Builder(context)
                                .setTitle("提醒")
                                .setMessage("停止关注   " + feedVO.getUser().getNickname() + "？")
                                .setPositiveButton("停止关注", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        UserService userService = new UserService();
                                        userService.UserUnFollow(feedVO.getUserUuid(), MainpageAdapter.this);
                                        setIsFollow(feedVO.getUserUuid(), false);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                    } else {
                        UserService userService = new UserService();
                        userService.UserFollow(feedVO.getUserUuid(), MainpageAdapter.this);
                        setIsFollow(feedVO.getUserUuid(), true);
                    }
                    break;
                case R.id.feed_active_layout:
                    UserService userService = new UserService();
                    userService.IgnoreActivity(feedVO.getUuid(), MainpageAdapter.this);
                    // The row is removed right after the ignore request is sent, using the
                    // position captured at bind time, so that position must still match the list
                    // when tapped.
                    datas.remove(position);
                    notifyDataSetChanged();
                    break;
                case R.id.iv_mainpage_item_like:
                    // The like toggle changes flag and count locally and redraws; for example 4
                    // likes, not liked, becomes 5 likes, liked. OnRequestComplete never touches
                    // the row, so the local change stays whatever the server answers.
                    if (feedVO.getIsLike()) {
                        FeedService feedService = new FeedService();
                        feedService.UserUnlikeFeed(feedVO.getUuid(), MainpageAdapter.this);
                        feedVO.setLike(false);
                        feedVO.setLikeCount(feedVO.getLikeCount() - 1);
                    } else {
                        feedVO.setLikeCount(feedVO.getLikeCount() + 1);
                        feedVO.setLike(true);
                        FeedService feedService = new FeedService();
                        feedService.UserLikeFeed(feedVO.getUuid(), MainpageAdapter.this);
                        MobclickAgent.onEvent(context, "collect");
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.iv_mainpage_item_comment:
                    Intent commentIntent = new Intent(context, FeedDetailActivity.class);
                    commentIntent.setClass(context, FeedDetailActivity.class);
                    commentIntent.putExtra("feeduuid", feedVO.getUuid());
                    commentIntent.putExtra("showSoftInput", true);
                    MobclickAgent.onEvent(context, "viewFeedDetail");
                    context.startActivity(commentIntent);
                    break;
                case R.id.iv_mainpage_item_collect:
                    //直接更新本地的收藏状态和数量
                    if (feedVO.getIsFavourite()) {
                        // Same pattern as likes: a favourited feed with count 2 becomes
                        // unfavourited with count 1, and the reverse on the next tap.
                        FeedService feedService = new FeedService();
                        feedService.UserUnCollectFeed(feedVO.getUuid(), MainpageAdapter.this);
                        feedVO.setFavourite(false);
                        feedVO.setFavouriteCount(feedVO.getFavouriteCount() - 1);
                    } else {
                        feedVO.setFavouriteCount(feedVO.getFavouriteCount() + 1);
                        feedVO.setFavourite(true);
                        FeedService feedService = new FeedService();
                        feedService.UserCollectFeed(feedVO.getUuid(), MainpageAdapter.this);
                        MobclickAgent.onEvent(context, "collect");
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.iv_mainpage_item_more:
                    ShareToOthersPop shareToOthersPop = new ShareToOthersPop(context, feedVO);
                    // The description view only supplies the window to attach to; the popup itself
                    // sits at the bottom centre with no offset.
                    shareToOthersPop.showAtLocation(holder.description, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;

            }
        }
    }

    /**
     * Share panel for one feed; its own context field shadows the adapter's, and showShare and the
     * point report reach the adapter through MainpageAdapter.this.
     */
    private class ShareToOthersPop extends PopupWindow implements View.OnClickListener {
        private View view;
        private Context context;
        private FeedVO feedVO;
        private Button cancel;
        private ImageView chatBtn;
        private ImageView groupBtn;
        private ImageView sinaImageView;
        private ImageView wechatcircle;
        private ImageView wechatfriend;

        public ShareToOthersPop(Context context, FeedVO feedVO) {
            super(context);
            this.context = context;
            this.feedVO = feedVO;
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.share_to_others_pop, null);
            initView(view);
            this.setContentView(view);
            // Full width and content height; the translucent black background fills the popup area
            // around the panel.
            this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true); // 设置PopupWindow可获得焦点
            ColorDrawable dw = new ColorDrawable(0x55000000);
            this.setBackgroundDrawable(dw);
        }

        public void initView(View view) {
            chatBtn = (ImageView) view.findViewById(R.id.share_tochat_img);
            groupBtn = (ImageView) view.findViewById(R.id.share_togroup_img);
            cancel = (Button) view.findViewById(R.id.share_cancel_btn);
            sinaImageView = (ImageView) view.findViewById(R.id.share_sina_img);
            wechatfriend = (ImageView) view.findViewById(R.id.share_wechatfriend_img);
            wechatcircle = (ImageView) view.findViewById(R.id.share_wechatquan_img);

            // Tapping the transparent area around the panel dismisses the popup, just like the
            // cancel button.
            RelativeLayout tranLayout = (RelativeLayout) view.findViewById(R.id.pop_transparent_layout);
            tranLayout.setOnClickListener(this);
            chatBtn.setOnClickListener(this);
            groupBtn.setOnClickListener(this);
            sinaImageView.setOnClickListener(this);
            wechatcircle.setOnClickListener(this);
            wechatfriend.setOnClickListener(this);
            cancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Chat and group targets pass the feed as a Parcelable from PG.convertParcelable,
            // together with extra=true and CASETYPE, and leave the popup open; the three external
            // platforms go through showShare, which closes it.
            switch (v.getId()) {
                case R.id.share_tochat_img:
                    Intent intent = new Intent(context, RecentContactsActivity.class);
                    intent.putExtra("extra", true);
                    intent.putExtra("type", CASETYPE);
                    intent.putExtra("feedvo", PG.convertParcelable(feedVO));
                    context.startActivity(intent);
                    break;
                case R.id.share_togroup_img:
                    Intent intent1 = new Intent(context, MyGroupActivity.class);
                    intent1.putExtra("extra", true);
                    intent1.putExtra("type", CASETYPE);
                    intent1.putExtra("feedvo", PG.convertParcelable(feedVO));
                    context.startActivity(intent1);
                    MobclickAgent.onEvent(context, "feedShareToGroup");
                    break;
                case R.id.share_wechatquan_img:
                    showShare(false, WechatMoments.NAME);
                    MobclickAgent.onEvent(context, "feedWechatShare");
                    break;
                case R.id.share_wechatfriend_img:
                    showShare(false, Wechat.NAME);
                    MobclickAgent.onEvent(context, "feedWechatFriendShare");
                    break;
                case R.id.share_sina_img:
                    showShare(false, SinaWeibo.NAME);
                    MobclickAgent.onEvent(context, "feedWeiboShare");
                    break;
                case R.id.share_cancel_btn:
                    dismiss();
                    break;
                case R.id.pop_transparent_layout:
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        // 把第一张图片、标签和链接分享到指定平台
        private void showShare(boolean silent, String platform) {
            // Only the first image is shared; a feed with no images throws here.
            final String imageUrl = feedVO.getImages().get(0).getPictureUrl();
            // Each tag is wrapped in # on both sides and the tags are joined with no separator, so
            // tags "ct" and "mri" give "#ct##mri#".
            StringBuffer tagBuffer = new StringBuffer();
            for (Tag tag : feedVO.getTags()) {
                tagBuffer.append("#").append(tag.getName()).append("#");
            }
            // Title and text default to share_title. The first share type is overwritten with
            // SHARE_TEXT, which only the Weibo branch keeps; the two WeChat branches switch back
            // to SHARE_WEBPAGE.
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(context.getString(R.string.share_title));
            sp.setText(context.getString(R.string.share_title));
            sp.setShareType(Platform.SHARE_TEXT);
            // The link to the feed's page is built from its uuid and is used by every branch.
            String url = String.format("http://www.photo-share.example/feed/%s.htm", feedVO.getUuid());

            cn.sharesdk.framework.Platform platformO;
            // Weibo turns off SSO and puts the title, tags, account name and link into one text
            // line. Any platform name other than Weibo or Wechat falls to the last branch and is
            // shared to Moments.
            if (platform.equals(SinaWeibo.NAME)) {
                platformO = ShareSDK.getPlatform(SinaWeibo.NAME);
                platformO.SSOSetting(false);
                sp.setImageUrl(imageUrl);
                String newText = String.format("%s %s ( 通过 @%s 发布，详情%s )", sp.getText(), tagBuffer.toString(), context.getString(R.string.sina_weibo_name), url);
                sp.setText(newText);
            } else if (platform.equals(Wechat.NAME)) {
                platformO = ShareSDK.getPlatform(Wechat.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText(tagBuffer.toString());
                sp.setUrl(url);
                sp.setImageUrl(imageUrl);
            } else {
                platformO = ShareSDK.getPlatform(WechatMoments.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText(tagBuffer.toString());
                sp.setUrl(url);
                sp.setImageUrl(imageUrl);
            }
            // Only a completed share reports points through PointService, with the reply going to
            // OnRequestComplete; errors and cancels do nothing.
            platformO.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    new PointService().Share("1", MainpageAdapter.this);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
            platformO.share(sp);
            // The popup closes as soon as share is called, without waiting for the listener.
            dismiss();
        }
    }

    /**
     * Sets the follow flag on every loaded feed by that author, since one person can appear in
     * several rows, then redraws the list once.
     */
    private void setIsFollow(String userUuid, boolean flag) {
        for (FeedVO tempFeedVO : datas) {
            if (tempFeedVO.getUserUuid().equals(userUuid)) {
                tempFeedVO.setFollow(flag);
            }
        }
        MainpageAdapter.this.notifyDataSetChanged();
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // A null result or the "-1" and "TimeOut" markers count as a network failure and show a
        // toast; other results are only logged, and only for the ignore-activity request.
        if (object == null || object == "-1" || object == "TimeOut") {
            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
        } else {
            if (requestID == UserService.IGNOREACTIVITY_ID) {
                Log.e("IGNOREACTIVITY_ID", object.toString());
            }
        }
    }

    /**
     * Appends a page of feeds to the shared list and redraws.
     */
    public void addDatas(List<FeedVO> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        // This does not call notifyDataSetChanged, so the list view redraws only when a later call
        // such as addDatas notifies it.
        datas.clear();
    }

    /**
     * Applies changes made elsewhere to one row. likeChange is added to the like count, and +1 or
     * -1 also sets the liked flag. collectpic +1 or -1 toggles the favourite and moves its count
     * by one, while 0 leaves it alone. CommentsCount is added as a delta. For example, (3, -1, 1,
     * 2) likes row 3, adds one like, unfavourites it, removes one favourite and adds two comments.
     */
    public void changeDatas(int position,int collectpic,int likeChange,int CommentsCount){
        FeedVO feedVO = getItem(position);
        // Unlike collectpic, likeChange is added as given, so a value of 2 adds two likes but
        // leaves the liked flag unchanged.
        feedVO.setLikeCount(feedVO.getLikeCount()+likeChange);
        if(likeChange == 1){
            feedVO.setLike(true);
        }else if(likeChange == -1){
            feedVO.setLike(false);
        }
        if(collectpic == 1){
            feedVO.setFavourite(true);
            feedVO.setFavouriteCount(feedVO.getFavouriteCount()+1);
        }else if(collectpic == -1){
            feedVO.setFavourite(false);
            feedVO.setFavouriteCount(feedVO.getFavouriteCount()-1);
        }
        feedVO.setCommentCount(feedVO.getCommentCount()+CommentsCount);
        notifyDataSetChanged();

    }
}
