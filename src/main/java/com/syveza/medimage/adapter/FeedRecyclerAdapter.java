/*
 * Binds a list of FeedVO posts to RecyclerView rows and handles the clicks on each row.
 * onBindViewHolder fills a row's author, caption, tags, image pager, counters and follow or
 * activity controls. It then hands the clickable views to one MyClickListener, which dispatches on
 * view id. Clicks start activities, open the ShareToOthersPop popup, or call UserService and
 * FeedService with this adapter as the OnRequestCompleteListener. Follow and favourite changes are
 * written into mDatas at once and redrawn through notifyDataSetChanged. profileFlag is set once in
 * the constructor and switches the follow and chat controls between feed rules and profile rules.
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
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syveza.medimage.activity.ChatActivity;
import com.syveza.medimage.activity.DetailActivity;
import com.syveza.medimage.activity.OtherPersonCenterActivity;
import com.syveza.medimage.activity.RecentContactsActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.activity.group.MyGroupActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.CustomTextView;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.dialog.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter is also the OnRequestCompleteListener passed to every UserService and FeedService
 * call made from a row, so all of their results arrive in OnRequestComplete.
 */
public class FeedRecyclerAdapter extends
        RecyclerView.Adapter<FeedRecyclerAdapter.ViewHolder> implements
        OnRequestCompleteListener {
    private Context context;
    /**
     * Holds the same list object the caller passed in. addDatas, clearDatas and the click handlers
     * change it in place, so the caller's list sees every edit.
     */
    private List<FeedVO> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    private OnItemLongClickLitener mOnItemLongClickLitener;
    /**
     * Opened on the "isfirst" preferences file; the shown code reads and writes only the
     * "isfirstcollect" flag in it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Sent as the "type" extra, next to "feedvo", whenever a post is passed to the chat, recent
     * contacts or group screens.
     */
    private static final int CASETYPE = 1;
    /**
     * Has no setter, so every row bound by one adapter follows the same branch of the feed or
     * profile rules in onBindViewHolder.
     */
    private Boolean profileFlag = false;

    public FeedRecyclerAdapter(Context context, List<FeedVO> mDatas,
                               boolean profileFlag) {
        this.context = context;
        this.mDatas = mDatas;
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedPreferences = context.getSharedPreferences("isfirst",
                Context.MODE_PRIVATE);
        this.profileFlag = profileFlag;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOnItemLongClickLitener(
            OnItemLongClickLitener mOnItemLongClickLitener) {
        this.mOnItemLongClickLitener = mOnItemLongClickLitener;
    }

    /**
     * The view type is ignored, so every row inflates the same layout. attachToRoot is false
     * because RecyclerView attaches the row itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(
                context.getApplicationContext()).inflate(
                R.layout.mainpage_fragment_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Reads straight from mDatas, so a position outside 0..size-1 throws
     * IndexOutOfBoundsException.
     */
    public FeedVO getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Every setter here must run on each bind, because holders are recycled and would otherwise
     * keep the last row's visibility, images and listeners. The listeners capture this position
     * and this FeedVO.
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,
                                 final int position) {
        final FeedVO feedVO = getItem(position);
        viewHolder.name.setText(feedVO.getUser().getNickname());
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The nickname is rendered bold and coloured through Html.fromHtml, and the plain caption
        // follows after one space. The result is a single styled string.
        String s = "<b><font color=#04A7B4>" + feedVO.getUser().getNickname()
                + "<font></b>";
        sb.append(Html.fromHtml(s));
        sb.append(" ");
        sb.append(feedVO.getContent());
        viewHolder.description.setText(sb);
        viewHolder.tagView.setTag(feedVO.getTags());
        // index is a position in feedVO.getTags(), the same list given to setTag just above, so
        // the tag that was tapped supplies both the id and the name sent to TagActivity.
        viewHolder.tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int index) {
                Intent tagIntent = new Intent();
                tagIntent.setClass(context, TagActivity.class);
                tagIntent.putExtra("from", "label");
                tagIntent.putExtra("tagId", feedVO.getTags().get(index).getTagId());
                tagIntent.putExtra("tagName", feedVO.getTags().get(index).getName());
                context.startActivity(tagIntent);
                MobclickAgent.onEvent(context, "searchTagFeed");
            }
        });

        // Feed rules: own or anonymous posts show neither the follow icon nor the activity bar.
        // For anyone else's post, type 2 shows the activity bar with ext02 text, and any other
        // type shows the follow icon as followed or not followed.
        if (profileFlag == false) {
            if (feedVO.getIsOwn() || feedVO.getIsAnonymity() == 1) {
                viewHolder.followed.setVisibility(View.GONE);
                viewHolder.activeLayout.setVisibility(View.GONE);

            } else {

                // byteValue() unboxes the type before the compare, so a null type would throw
                // here.
                if (feedVO.getType().byteValue() == 2) {
                    viewHolder.activeLayout.setVisibility(View.VISIBLE);
                    viewHolder.activeTv.setText(feedVO.getExt02());
                    viewHolder.followed.setVisibility(View.GONE);
                } else {
                    viewHolder.followed.setVisibility(View.VISIBLE);
                    viewHolder.activeLayout.setVisibility(View.GONE);
                    if (feedVO.getIsFollow() == true) {
                        viewHolder.followed.setImageResource(R.mipmap.followed);
                    } else {
                        viewHolder.followed.setImageResource(R.mipmap.un_follow);
                    }
                }
            }
        } else {
            // Profile rules: the follow icon is reused as a lock only when the post is both own
            // and anonymous, and is hidden otherwise.
            if (feedVO.getIsOwn() && feedVO.getIsAnonymity() == 1) {
                viewHolder.followed.setImageResource(R.mipmap.lock);
                ViewGroup.LayoutParams layoutParams = viewHolder.followed.getLayoutParams();
                // The lock is sized in pixels from density; for example, mDensity 3.0 gives 25 *
                // 3.0 = 75 px per side.
                layoutParams.height = (int) (25 * MedimageApplication.mDensity);
                layoutParams.width = (int) (25 * MedimageApplication.mDensity);
                viewHolder.followed.setLayoutParams(layoutParams);
                viewHolder.followed.setVisibility(View.VISIBLE);
            } else {
                viewHolder.followed.setVisibility(View.GONE);
            }
        }
        viewHolder.description
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CustomTextView tv = (CustomTextView) v;
                        // Three cases on a tap. A caption cut at 3 lines that overflows expands to
                        // 100 lines. A caption already showing more than 3 lines collapses back to
                        // 3. Any other caption, such as 2 lines, or 3 lines that fit, opens the
                        // detail screen.
                        if (tv.getLineCount() == 3 && tv.isOverFlowed()) {
                            tv.setMaxLines(100);
                            Log.e("isOverFlowed", "isOverFlowed");
                        } else if (tv.getLineCount() > 3) {
                            Log.e("isOverFlowed-no", "isOverFlowed-no");
                            tv.setMaxLines(3);
                        } else {
                            Intent commentIntent = new Intent(
                                    context, DetailActivity.class);
                            commentIntent.setClass(context,
                                    DetailActivity.class);
                            commentIntent.putExtra("feeduuid", feedVO.getUuid());
                            MobclickAgent.onEvent(context, "viewFeedDetail");
                            context.startActivity(commentIntent);
                        }

                    }
                });

            // Width over height for each image, computed in double so that 800 by 600 gives 1.333
            // instead of integer 1. The post must hold at least one image, since Collections.min
            // throws NoSuchElementException on an empty list.
            List<Double> aspectRatios = new ArrayList<Double>();//用来存储每个宽高比
            for (int i = 0; i < feedVO.getImages().size(); i++) {
                aspectRatios.add((double) (feedVO.getImages().get(i).getWidth()) / feedVO.getImages().get(i).getHeight());
            }
            // The smallest ratio belongs to the tallest image relative to its width, and it sets
            // the pager height for all pages.
            Double maxScaleHt = Collections.min(aspectRatios);//取出最小值
            int maxImageHt = 0;
            // The ratio is floored at the constant, which caps the height. With mWidth 1080 and a
            // smallest ratio of 1.5, the height is 1080 / 1.5 = 720. A ratio of 0.5 takes the else
            // branch and gives about 1113 instead of 2160.
            if (maxScaleHt > 0.9696969696969697) {
                maxImageHt = (int) (MedimageApplication.mWidth / maxScaleHt);//用于根据最大的宽高比来修改Pager的最大的高度
            } else {
                maxImageHt = (int) (MedimageApplication.mWidth / 0.9696969696969697);
            }
            // The height is applied on every bind because a recycled pager still holds the
            // previous row's height.
            ViewGroup.LayoutParams params = viewHolder.pager.getLayoutParams();
            params.height = maxImageHt;
            viewHolder.pager.setLayoutParams(params);

        // A zero count shows a fixed label text instead of "0"; any other count is shown as a
        // number.
        if (feedVO.getCommentCount() == 0) {
            viewHolder.commentsTv.setText("评论");
        } else {
            viewHolder.commentsTv.setText(feedVO.getCommentCount() + "");
        }
        if (feedVO.getFavouriteCount() == 0) {
            viewHolder.collectTv.setText("收藏");
        } else {
            viewHolder.collectTv.setText(feedVO.getFavouriteCount() + "");
        }
        viewHolder.header
                .setImageURI(Uri.parse(feedVO.getUser().getImageUrl()));
        // The pager gets a fresh adapter on every bind, with this row's images, its position and
        // the same height cap set on the pager.
        viewHolder.pager.setAdapter(new MainpagePagerAdapter(context, this.getItem(
                position).getImages(), 0, position, maxImageHt));
        if (feedVO.getIsFavourite()) {
            viewHolder.collectImg.setImageResource(R.mipmap.collect_icon_light);
        } else {
            viewHolder.collectImg.setImageResource(R.mipmap.collect_icon);
        }
        // Chat button follows the same split as the follow icon. In the feed it is shown only for
        // other users' non-anonymous posts. In a profile it is shown only for own anonymous posts.
        if (profileFlag == false) {
            if (feedVO.getIsOwn() || feedVO.getIsAnonymity() == 1) {
                viewHolder.toChat.setVisibility(View.GONE);
            } else {
                viewHolder.toChat.setVisibility(View.VISIBLE);
            }
        } else {
            if (feedVO.getIsOwn() && feedVO.getIsAnonymity() == 1) {
                viewHolder.toChat.setVisibility(View.VISIBLE);
            } else {
                viewHolder.toChat.setVisibility(View.GONE);
            }
        }

        // One listener per bind serves all ten clickable views and tells them apart by view id.
        MyClickListener clickListener = new MyClickListener(position, viewHolder);
        viewHolder.activeLayout.setOnClickListener(clickListener);
        viewHolder.intoDetail.setOnClickListener(clickListener);
        viewHolder.header.setOnClickListener(clickListener);
        viewHolder.name.setOnClickListener(clickListener);
        viewHolder.collect.setOnClickListener(clickListener);
        viewHolder.toChat.setOnClickListener(clickListener);
        viewHolder.comment.setOnClickListener(clickListener);
        viewHolder.followed.setOnClickListener(clickListener);
        viewHolder.commentsTv.setOnClickListener(clickListener);
        viewHolder.more.setOnClickListener(clickListener);
    }

    /**
     * Appends after the current rows and redraws the whole list, so existing rows are rebound too.
     */
    public void addDatas(List<FeedVO> hotDataVO) {
        this.mDatas.addAll(hotDataVO);
        this.notifyDataSetChanged();
        Log.e(" this.mDatas", "-------ultAdapter" + this.mDatas.size());

    }

    public List<FeedVO> getDatas() {

        return this.mDatas;

    }

    /**
     * Empties the shared list but does not call notifyDataSetChanged; a caller that clears must
     * notify before the RecyclerView lays out again.
     */
    public void clearDatas() {
        this.mDatas.clear();
    }

    /**
     * Shared callback for the follow, unfollow, collect, uncollect and ignore-activity requests. A
     * null result or either marker string shows a network failure toast. A successful
     * ignore-activity result is only logged. The local changes made by the click handlers are left
     * as they are in every case.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if (object == null || object == "-1" || object == "TimeOut") {
            Toast.makeText(context, "网络连接失败",
                    Toast.LENGTH_SHORT).show();
        } else if (requestID == UserService.IGNOREACTIVITY_ID) {
            Log.e("IGNOREACTIVITY_ID", object.toString());
        }

    }

    /**
     * Bottom share sheet for one post. Chat and group targets start in-app screens with the post
     * attached, and the three social targets go through showShare.
     */
    private class ShareToOthersPop extends PopupWindow implements
            View.OnClickListener {
        private View view;
        private Context context;
        private ImageView chatBtn, groupBtn, sinaImageView, wechatfriend, wechatcircle;
        private FeedVO feedVO;
        private Button cancel;

        /**
         * Full width, height wrapping its content, focusable so it receives touches and the back
         * key, over a half transparent black background.
         */
        public ShareToOthersPop(Context context, FeedVO feedVO) {
            super(context);
            this.context = context;
            this.feedVO = feedVO;
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.share_to_others_pop, null);
            initView(view);
            // 设置弹出窗体的View
            setContentView(view);
            /** 设置弹出窗体的宽 */
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            /** 设置弹出窗体的高 */
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            /** 设置弹出窗体可点击 */
            this.setFocusable(true);
            /**
             * 实例化一个ColorDrawable颜色为黑色半透明
             */

            ColorDrawable dw = new ColorDrawable(0x55000000);
            /**
             * 设置弹出窗体的背景
             */
            this.setBackgroundDrawable(dw);
        }

        /**
         * The transparent area around the sheet gets the same listener as the buttons, so a tap
         * outside the buttons lands in onClick and closes the popup.
         */
        public void initView(View view) {
            chatBtn = (ImageView) view.findViewById(R.id.share_tochat_img);
            groupBtn = (ImageView) view.findViewById(R.id.share_togroup_img);
            cancel = (Button) view.findViewById(R.id.share_cancel_btn);
            sinaImageView = (ImageView) view.findViewById(R.id.share_sina_img);
            wechatfriend = (ImageView) view.findViewById(R.id.share_wechatfriend_img);
            wechatcircle = (ImageView) view.findViewById(R.id.share_wechatquan_img);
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
            switch (v.getId()) {
                case R.id.pop_transparent_layout:
                    dismiss();
                    break;
                case R.id.share_tochat_img:
                    // The post is converted to a Parcelable with PG, because an Intent extra must
                    // be Parcelable or Serializable. "extra" true and "type" CASETYPE go with it.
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
            }
        }

        /**
         * Builds one ShareParams and adjusts it per platform. The silent flag is not read. The
         * popup is dismissed after any platform branch runs.
         */
        private void showShare(boolean silent, String platform) {
            // Only the first image is shared, so the post needs at least one image or get(0)
            // throws.
            String imageUrl = feedVO.getImages().get(0).getPictureUrl();
            // Each tag is wrapped in its own pair of #, for example tags "a" and "b" give
            // "#a##b#". A post with no tags gives an empty string.
            StringBuffer tagBuffer = new StringBuffer();
            for (Tag tag : feedVO.getTags()) {
                tagBuffer.append("#");
                tagBuffer.append(tag.getName());
                tagBuffer.append("#");
            }

            // The share type is set twice, and the later SHARE_TEXT wins. Sina Weibo keeps it,
            // while both WeChat branches reset it to SHARE_WEBPAGE.
            final Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle((context.getString(R.string.share_title)));
            sp.setText((context.getString(R.string.share_title)));
            sp.setShareType(Platform.SHARE_TEXT);
            // The link is built only from the post uuid, so every platform points at the same page
            // for this post.
            final String url = String.format("http://www.share-host.example/feed/%s.htm",
                    feedVO.getUuid());
            if (platform.equals(SinaWeibo.NAME)) {
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                sinaWeibo.SSOSetting(false); //设置false表示使用SSO授权方式
                sp.setImageUrl(imageUrl);
                // Weibo gets no separate link field, so the title, tags, account name and link are
                // joined into the text, in that order.
                String newText = String.format("%s %s ( 通过 @%s 发布，详情%s )",
                        sp.getText(), tagBuffer.toString(), context.getString(R.string.sina_weibo_name), url);
                sp.setText(newText);

                // The listener only logs the outcome; the popup closes regardless.
                sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Log.e("SinaWeibo", "onError");
                    }

                    @Override
                    public void onComplete(Platform platform, int i,
                                           HashMap<String, Object> stringObjectHashMap) {
                        Log.e("SinaWeibo", "onComplete");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Log.e("SinaWeibo", "onCancel");
                    }
                });
                sinaWeibo.share(sp);
            } else if (platform.equals(Wechat.NAME)) {
                // WeChat friends and Moments get identical parameters: the tags as text, plus link
                // and image, shared as a web page.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText(tagBuffer.toString());
                sp.setUrl(url);
                sp.setImageUrl(imageUrl);
                wechat.share(sp);
            } else {
                Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText(tagBuffer.toString());
                sp.setUrl(url);
                sp.setImageUrl(imageUrl);
                wechatMoment.share(sp);
            }
            dismiss();
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding reuses the references rather than
     * searching the tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView header;
        TextView name;
        ImageView followed;
        LinearLayout activeLayout;
        TextView activeTv;
        CustomTextView description;
        ViewPager pager;
        RelativeLayout comment;
        RelativeLayout collect;
        TextView collectTv;
        TextView commentsTv;
        Button toChat;
        Button more;
        ImageView collectImg;
        View intoDetail;
        TagView tagView;

        public ViewHolder(View itemView) {
            super(itemView);
            header = (SimpleDraweeView) itemView
                    .findViewById(R.id.iv_mainpage_item_header);
            name = (TextView) itemView.findViewById(R.id.tv_mainpage_item_name);
            followed = (ImageView) itemView.findViewById(R.id.iv_mainpage_item_follow);
            activeLayout = (LinearLayout) itemView.findViewById(R.id.feed_active_layout);
            activeTv = (TextView) itemView.findViewById(R.id.feed_active_tv);

            pager = (ViewPager) itemView
                    .findViewById(R.id.vp_mainpage_item_pager);
            collect = (RelativeLayout) itemView
                    .findViewById(R.id.iv_mainpage_item_collect);
            collectImg = (ImageView) itemView
                    .findViewById(R.id.iv_mainpage_item_collect_img);
            collectTv = (TextView) itemView
                    .findViewById(R.id.iv_mainpage_item_collect_tv);
            comment = (RelativeLayout) itemView.findViewById(R.id.iv_mainpage_item_comment);
            toChat = (Button) itemView.findViewById(R.id.iv_mainpage_item_tochat);
            more = (Button) itemView.findViewById(R.id.iv_mainpage_item_more);
            description = (CustomTextView) itemView
                    .findViewById(R.id.tv_mainpage_item_description);
            commentsTv = (TextView) itemView
                    .findViewById(R.id.iv_mainpage_item_comment_tv);
            intoDetail = itemView.findViewById(R.id.ll_into_detail);
            tagView = (TagView) itemView.findViewById(R.id.main_page_tagview);

        }
    }

    /**
     * Keeps the position and holder from the bind that created it. Whenever mDatas changes,
     * notifyDataSetChanged rebinds every row, which replaces these listeners with ones holding
     * current positions.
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
            // The post is read again at click time, by the stored position, rather than kept from
            // bind time.
            final FeedVO feedVO = getItem(position);
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.feed_active_layout:
                    // The ignore request is sent and the row is removed locally at once, without
                    // waiting for the response. For example, removing row 2 of 5 makes the old row
                    // 3 the new row 2 after the rebind.
                    new UserService().IgnoreActivity(feedVO.getUuid(), FeedRecyclerAdapter.this);
                    FeedRecyclerAdapter.this.mDatas.remove(position);
                    FeedRecyclerAdapter.this.notifyDataSetChanged();
                    break;
                case R.id.ll_into_detail:
                // Both views open the share popup, anchored at the bottom centre of the window
                // through the row's chat button.
                case R.id.iv_mainpage_item_more:
                    ShareToOthersPop pop = new ShareToOthersPop(context, feedVO);
                    pop.showAtLocation(holder.toChat, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.iv_mainpage_item_header:
                case R.id.tv_mainpage_item_name:

                    // Profile clicks open OtherPersonCenterActivity only for a non-anonymous post
                    // by someone other than the logged-in user from getUser_2; otherwise nothing
                    // happens.
                    String tempuserid = ((MedimageApplication) context.getApplicationContext())
                            .getUser_2().getUuid();
                    if (feedVO.getIsAnonymity() == 0) {
                        if (!feedVO.getUserUuid().equals(tempuserid)) {
                            intent.setClass(context,
                                    OtherPersonCenterActivity.class);
                            intent.putExtra("userUUID", feedVO.getUserUuid());
                            context.startActivity(intent);
                            MobclickAgent.onEvent(context, "viewUserProfile");
                        }
                    }
                    break;
                case R.id.iv_mainpage_item_follow:
                    // Unfollowing asks for confirmation first. Following happens straight away
                    // with no dialog.
                    if (feedVO.getIsFollow()) {
                        new AlertDialog.Builder(context)
                                .setTitle("提醒")
                                .setMessage(
                                        "停止关注" + "   "
                                                + feedVO.getUser().getNickname() + "？")
                                .setPositiveButton("停止关注",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                // 点击"确认"后的操作
                                                new UserService().UserUnFollow(
                                                        feedVO.getUserUuid(),
                                                        FeedRecyclerAdapter.this);
                                                // The flag is flipped locally right after the
                                                // request is sent, so the icon changes before the
                                                // server answers.
                                                FeedRecyclerAdapter.this.mDatas.get(
                                                        position)
                                                        .setFollow(false);
                                                FeedRecyclerAdapter.this.notifyDataSetChanged();
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                dialog.cancel();

                                            }
                                        }).show();
                    } else {
                        // As with unfollow, the request goes out and the follow flag is set
                        // locally at once, so the icon turns to followed on the rebind.
                        new UserService().UserFollow(feedVO.getUserUuid(), FeedRecyclerAdapter.this);
                        FeedRecyclerAdapter.this.mDatas.get(position).setFollow(true);
                        FeedRecyclerAdapter.this.notifyDataSetChanged();
                    }
                    break;
                case R.id.iv_mainpage_item_collect:
                    // The favourite flag and count change together. For example, a count of 1 that
                    // is unfavourited becomes 0, and the row shows the label text again.
                    if (feedVO.getIsFavourite()) {
                        new FeedService().UserUnCollectFeed(feedVO.getUuid(),
                                FeedRecyclerAdapter.this);
                        feedVO.setFavourite(false);
                        feedVO.setFavouriteCount(feedVO.getFavouriteCount() - 1);
                    } else {
                        // The explanatory dialog appears only on the first favourite ever. The
                        // flag is then committed, and later favourites skip the dialog even after
                        // a restart.
                        if (!sharedPreferences.getBoolean("isfirstcollect", false)) {
                            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
                            dialogBuilder.withTitle("已加入收藏夹")
                                    .withContent1("将您感兴趣的内容加入收藏夹，")
                                    .withContent2("方便日后随时查看，")
                                    .withContent3("这些内容存放在账号-我的收藏中。")
                                    .withImg(R.mipmap.dialog_collect).show();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("isfirstcollect", true);
                            editor.commit();
                        }
                        feedVO.setFavouriteCount(feedVO.getFavouriteCount() + 1);
                        feedVO.setFavourite(true);
                        new FeedService().UserCollectFeed(feedVO.getUuid(),
                                FeedRecyclerAdapter.this);
                        MobclickAgent.onEvent(context, "collect");
                    }
                    // One redraw covers both branches, updating the icon and the count label.
                    FeedRecyclerAdapter.this.notifyDataSetChanged();
                    break;
                case R.id.iv_mainpage_item_comment:
                    Intent commentIntent = new Intent(context,
                            DetailActivity.class);
                    commentIntent.setClass(context,
                            DetailActivity.class);
                    commentIntent.putExtra("feeduuid", feedVO.getUuid());
                    // Same DetailActivity target as a caption tap, plus showSoftInput so the
                    // screen opens ready for typing a comment.
                    commentIntent.putExtra("showSoftInput", true);
                    MobclickAgent.onEvent(context, "viewFeedDetail");
                    context.startActivity(commentIntent);
                    break;
                case R.id.iv_mainpage_item_tochat:
                    // The chat screen gets the post, sent the same way as in the share popup, plus
                    // the author's id, nickname and avatar URL.
                    Intent intent1 = new Intent(context, ChatActivity.class);
                    intent1.putExtra("extra", true);
                    intent1.putExtra("type", CASETYPE);
                    intent1.putExtra("feedvo", PG.convertParcelable(feedVO));
                    intent1.putExtra("userId", feedVO.getUser().getUuid());
                    intent1.putExtra("nickname", feedVO.getUser().getNickname());
                    intent1.putExtra("avatar", feedVO.getUser().getImageUrl());
                    context.startActivity(intent1);
                    MobclickAgent.onEvent(context, "imInFeed");
                    break;
                default:
                    break;
            }
        }
    }
}
