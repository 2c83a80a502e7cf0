/*
 * Binds a mixed RecyclerView feed where each FeedCustomVO holds a type code and an object, and
 * that code picks one of six layouts: image posts, verification or profile prompts, notification
 * cards, polls, a single recommended user, and a list of recommended users. getItemViewType and
 * onBindViewHolder both turn an adapter position into a list index by subtracting one when a
 * custom header is set. Special cards use ViewClick for clicks and posts use MyClickListener; both
 * start service requests that report back to OnRequestComplete, the one callback for the whole
 * adapter. A poll runs in a fixed order: an option tap records feedvoteposition and
 * optionposition, the vote response replaces the card's object and rebinds it, the rebind shows
 * percentages and starts a TimeCount, and the timer removes the card.
 */
package com.syveza.medimage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.OtherPersonCenterActivity;
import com.syveza.medimage.activity.PersonInfoSetActivity;
import com.syveza.medimage.activity.RecentContactsActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.activity.VerifyActivity;
import com.syveza.medimage.activity.group.MyGroupActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedNotification;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.FeedCustomVO;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.FeedVoteOptionVO;
import com.syveza.medimage.bean.vo.FeedVoteVO;
import com.syveza.medimage.bean.vo.RecommendSingleUserVO;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.PointService;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.ListViewForScrollView;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnRequestCompleteListener so every service call made from its listeners and its share
 * popup can pass the adapter itself as the callback. UltimateViewAdapter supplies customHeaderView
 * and the base view types and holders used for any position or type code not matched here.
 */
public class SpecialFeedAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> implements OnRequestCompleteListener {
    /**
     * Backing list shared with the caller. The constructor keeps the list passed in and getDatas
     * hands the same object back. Removals here (cancel, notification close, ignoring an activity,
     * the poll timer) change it directly.
     */
    private List<FeedCustomVO> mDatas;
    /**
     * Used to inflate layouts (through its application context), start activities, show dialogs,
     * toasts and the share popup, and log analytics events. AlertDialog.Builder and PopupWindow
     * open windows from it, which Android only allows when it is an Activity context.
     */
    private Context context;
    /**
     * Sent as the "type" extra when a post is shared to chats or groups. It is not one of the view
     * types below.
     */
    private static final int CASETYPE = 1;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. They are
     * separate from the FeedCustomVO type codes 0 to 9 they are mapped from; for example code 2
     * becomes FEEDNOTIFICATION (9) and code 4 becomes FEEDVOTE (10).
     */
    private static final int FEEDTYPE = 6;
    private static final int ALERTVERIFY=7;
    private static final int IDENTITY=8;
    private static final int FEEDNOTIFICATION=9;
    private static final int FEEDVOTE=10;
    private static final int RECOMMENDSINGLE=11;
    private static final int RECOMMENDTHREE=12;
    /**
     * Optional whole-item listener. When it is set, each bind attaches a click handler to the item
     * view that reports the layout position at tap time.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * A verify-card button press sets this to 1 or 3 just before it requests the profile.
     * OnRequestComplete reads it when UserService.PROFILE returns: 1 opens VerifyActivity and 3
     * opens PersonInfoSetActivity. The value 0 matches neither.
     */
    private int intentType=0;
    /**
     * A value of -1 means no vote is waiting. Otherwise it holds the position handed to ViewClick
     * when an option was tapped. OnRequestComplete maps it to the list index, and the vote bind at
     * that position uses it as the trigger for result mode.
     */
    private int feedvoteposition=-1;
    /**
     * Index in the tapped poll's option list, 0 to 4, written together with feedvoteposition by
     * the same tap. The result bind gives that row the highlight color and bold styles. Nothing
     * here resets it after the result shows, so it keeps the last chosen index until the next tap.
     */
    private int optionposition=-1;

    /**
     * Maps a position to a view type only when it points at a data row: with a header, positions 1
     * to size map to list index position-1; without one, 0 to size-1 map directly. With a header
     * and three items, position 3 reads index 2 and position 0 falls to the base class. Codes 0,
     * 7, 8 and 9 all share the post layout. Codes 1 and 3 get different view types, but
     * onCreateViewHolder gives both the same holder. Unknown codes and out-of-range positions take
     * the base class's type.
     */
    public int getItemViewType(int position) {
        if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {
            switch (mDatas.get(customHeaderView != null ? position - 1 : position).getType()) {
                case 0:
                    return FEEDTYPE;
                case 1:
                    return ALERTVERIFY;
                case 2:
                    return FEEDNOTIFICATION;
                case 3:
                    return IDENTITY;
                case 4:
                    return FEEDVOTE;
                case 5:
                    return RECOMMENDSINGLE;
                case 6:
                    return RECOMMENDTHREE;
                case 7:
                    return FEEDTYPE;
                case 8:
                    return FEEDTYPE;
                case 9:return FEEDTYPE;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Keeps the list by reference, so addDatas and clearDatas later act on the caller's own list
     * object.
     */
    public SpecialFeedAdapter(Context context, List<FeedCustomVO> mDatas) {
        this.mDatas = mDatas;
        this.context = context;
    }

    /**
     * Callback for taps on a whole item. The position passed is the holder's layout position at
     * the moment of the tap, so it still includes the header row when a header is set.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    /**
     * Returns null. This class builds no header holder; it only reads customHeaderView to shift
     * indexes by one.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * Counts data rows only. This is the same list size the index checks in getItemViewType and
     * onBindViewHolder compare against.
     */
    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    /**
     * Passes isItem false, so the holder looks up none of its child views and every field stays
     * null.
     */
    @Override
    public FeedItemHolder getViewHolder(View view) {
        return new FeedItemHolder(view, false);
    }

    /**
     * Inflates one layout per view type and wraps it in the matching holder with isItem true, so
     * that holder looks up its child views. ALERTVERIFY and IDENTITY share
     * item_special_feed_alertverify and FeedVerifyItem; the bind step tells them apart by the
     * item's type code, not the view type. Any other view type is handed to the base class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == FEEDTYPE) {
            View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.mainpage_fragment_item_rec, parent, false);
            holder = new FeedItemHolder(v, true);
        }
        else if (viewType == FEEDNOTIFICATION) {
            View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_special_feed_attention, parent, false);
            holder = new AttentionFeed(v, true);
        }
        else if (viewType == RECOMMENDSINGLE) {
            View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_special_feed_rec_one, parent, false);
            holder = new RecOne(v, true);
        }
        else if (viewType == RECOMMENDTHREE) {
            View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_special_feed_rec_three, parent, false);
            holder = new RecThree(v, true);
        }
        else if (viewType == ALERTVERIFY || viewType == IDENTITY) {
            View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_special_feed_alertverify, parent, false);
            holder = new FeedVerifyItem(v, true);
        }
        else if(viewType == FEEDVOTE){
            View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_special_feed_vote, parent, false);
            holder = new FeedVoteItem(v, true);
        }
        else  {
            holder = super.onCreateViewHolder(parent, viewType);

        }
        return holder;
    }

    /**
     * Single-argument variant that always builds a post holder from the post layout, whatever the
     * item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.mainpage_fragment_item_rec, viewGroup, false);
        return new FeedItemHolder(v, true);
    }


    /**
     * Binds the row only when position is a data row, using the same bounds test as
     * getItemViewType. It then switches on the item's type code rather than on the holder, and
     * guards each branch with an instanceof check so a mismatched holder is left unbound. The
     * trailing item-click hookup runs for every data row after the switch.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {
            // The item is read at the list index, which is position-1 when a header is set. The
            // raw position is kept for the listeners and the poll fields.
            final FeedCustomVO feedCustomVO = mDatas.get(customHeaderView != null ? position - 1 : position);

            // One ViewClick per bind, holding the raw adapter position, the holder and the item.
            // Every special card uses it as its click listener. ViewClick subtracts the header
            // offset itself when it removes items, while the poll cases store this raw value in
            // feedvoteposition.
            ViewClick viewClick=new ViewClick(position,viewHolder,feedCustomVO);
            switch (feedCustomVO.getType()) {
                // Codes 0, 7, 8 and 9, and any code without its own case, land here.
                // getItemViewType maps all of them to FEEDTYPE, so the holder should be a
                // FeedItemHolder.
                default:
                    if (viewHolder instanceof FeedItemHolder) {
                        final FeedItemHolder holder = (FeedItemHolder) viewHolder;
                        final FeedVO feedVO = (FeedVO) feedCustomVO.getObject();
                        holder.name.setText(feedVO.getUser().getNickname());
                        holder.timeTv.setText(feedVO.getTimeText());
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                        // The nickname is wrapped in a colored font tag and followed by a space
                        // before the post text, so the description reads as the highlighted name
                        // followed by the content.
                        stringBuilder.append(Html.fromHtml("<font color=#04A7B4>" + feedVO.getUser().getNickname() + "<font>"));
                        stringBuilder.append(" ");
                        stringBuilder.append(feedVO.getContent());
                        holder.description.setText(stringBuilder);
                        // TagView receives the post's tag list. The tag click handler below reads
                        // the same list by the tapped index, so that index must follow the order
                        // the view was given.
                        holder.tagView.setTag(feedVO.getTags());
                        holder.tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                            @Override
                            public void onTagClick(int mPosition) {
                                // Opens TagActivity for the tapped tag with "from" set to "label",
                                // the tag's id and its name, then logs an analytics event.
                                Intent intent = new Intent();
                                intent.setClass(context, TagActivity.class);
                                intent.putExtra("from", "label");
                                intent.putExtra("tagId", feedVO.getTags().get(mPosition).getTagId());
                                intent.putExtra("tagName", feedVO.getTags().get(mPosition).getName());
                                context.startActivity(intent);
                                MobclickAgent.onEvent(context, "searchTagFeed");
                            }

                        });
                        // Picks one of three header states. Own or anonymous posts hide every
                        // badge and control. Posts of type 2 show the activity strip with the
                        // ext02 text and the delete icon. All others show the follow icon, the
                        // source label when a source is set, and the authentication badge. Any
                        // exception, such as unboxing a null flag, is printed and the rest of the
                        // block is skipped, so those views keep whatever the recycled holder last
                        // showed.
                        try {

                            if (feedVO.getIsOwn() || feedVO.getIsAnonymity().byteValue() == 1) {
                                holder.followed.setVisibility(View.GONE);
                                holder.activeLayout.setVisibility(View.GONE);
                                holder.deleteImg.setVisibility(View.GONE);
                                holder.fromTv.setVisibility(View.GONE);
                                holder.authImg.setVisibility(View.GONE);
                            } else if(feedVO.getType().byteValue()==2){
                                holder.deleteImg.setVisibility(View.VISIBLE);
                                holder.activeLayout.setVisibility(View.VISIBLE);
                                holder.activeTv.setText(feedVO.getExt02());
                                holder.followed.setVisibility(View.GONE);
                                holder.fromTv.setVisibility(View.GONE);
                                holder.authImg.setVisibility(View.GONE);
                            }else {
                                //hide is from or not
                                if (feedVO.getSource() == null || feedVO.getSource().equals("")) {
                                    holder.fromTv.setVisibility(View.GONE);
                                } else {
                                    holder.fromTv.setVisibility(View.VISIBLE);
                                    holder.fromTv.setText("来自 " + feedVO.getSource());
                                }
                                holder.deleteImg.setVisibility(View.GONE);
                                holder.followed.setVisibility(View.VISIBLE);
                                holder.activeLayout.setVisibility(View.GONE);
                                if (feedVO.getIsFollow()) {
                                    holder.followed.setImageResource(R.mipmap.followed);
                                } else {
                                    holder.followed.setImageResource(R.mipmap.un_follow);
                                }
                                // Authenticated users get a badge by role: roles 1 and 5 get
                                // v_doc_item and every other role gets v_stu_item. Because equals
                                // is called on the returned value, a null authentication value
                                // throws here and lands in the catch below.
                                if (feedVO.getUser().getAnthenticate().equals((byte) 1)) {
                                    if (feedVO.getUser().getRole() != 1&&feedVO.getUser().getRole() != 5) {
                                        holder.authImg.setImageResource(R.mipmap.v_stu_item);
                                    } else {
                                        holder.authImg.setImageResource(R.mipmap.v_doc_item);
                                    }

                                    holder.authImg.setVisibility(View.VISIBLE);
                                } else {
                                    holder.authImg.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sizes the image pager from the narrowest image. Width and height are
                        // cast to double so integer division does not truncate the ratios. The
                        // smallest ratio belongs to the tallest image.
                        List<Double> aspectRatios = new ArrayList<Double>();
                        for (int i = 0; i < feedVO.getImages().size(); i++) {
                            aspectRatios.add(((double)feedVO.getImages().get(i).getWidth()/(double)feedVO.getImages().get(i).getHeight()));
                        }
                        // Each post must carry at least one image, because Collections.min throws
                        // NoSuchElementException on an empty list.
                        Double maxScaleHt = Collections.min(aspectRatios);
                        int maxImageHt;
                        // If the tallest image is wider than 32:33, height is screen width divided
                        // by that ratio; otherwise height is capped at screen width times 33/32.
                        // With mWidth 1080, images of 1080×720 and 1080×1080 give a minimum ratio
                        // of 1.0 and a height of 1080. A 720×1280 image gives 0.5625, so the cap
                        // applies: 1113.75, truncated to 1113.
                        if (maxScaleHt > (32.0 / 33.0)) {
                            maxImageHt = (int) ((MedimageApplication.mWidth) / maxScaleHt);
                        } else {
                            maxImageHt = (int) (MedimageApplication.mWidth / (32.0 / 33.0));
                        }
                        // Writes the computed height back into the pager's layout params so every
                        // page of this post shares it. The same value is also handed to
                        // MainpagePagerAdapter below.
                        ViewGroup.LayoutParams params = holder.pager.getLayoutParams();
                        params.height = maxImageHt;
                        holder.pager.setLayoutParams(params);
                        // A comment count of zero shows a fixed text label instead of the number;
                        // counts above zero show as digits.
                        if (feedVO.getCommentCount() == 0) {
                            holder.commentsTv.setText("评论");
                        } else {
                            holder.commentsTv.setText("" + feedVO.getCommentCount());
                        }
                        // Favourite and like counts are nullable, and null and 0 both show the
                        // fixed label. The surrounding try blocks swallow any exception, which
                        // leaves the text from the holder's previous item.
                        try {
                            if (feedVO.getFavouriteCount() == null || feedVO.getFavouriteCount() == 0) {
                                holder.collectTv.setText("收藏");
                            } else {
                                holder.collectTv.setText("" + feedVO.getFavouriteCount());
                            }
                        } catch (Exception e) {

                        }
                        try {
                            if (feedVO.getLikeCount() == null || feedVO.getLikeCount() == 0) {
                                holder.likeTv.setText("赞");
                            } else {
                                holder.likeTv.setText("" + feedVO.getLikeCount());
                            }
                        } catch (Exception e) {

                        }
                        // The avatar and pager are rebound on every bind. The pager adapter gets
                        // the list index (header offset removed), not the adapter position.
                        holder.header.setImageURI(Uri.parse(feedVO.getUser().getImageUrl()));
                        holder.pager.setAdapter(new MainpagePagerAdapter(context, feedVO.getImages(), 0, customHeaderView != null ? position - 1 : position, maxImageHt));
                        // The collect and like icons follow the flags in the item's object.
                        // MyClickListener flips those flags on a copy, writes the copy back, and
                        // redraws, so these lines show the new state right after a tap.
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
                        // One MyClickListener serves every control of this post. It is given the
                        // list index rather than the raw position, so when it removes an ignored
                        // activity it indexes mDatas directly.
                        MyClickListener listener = new MyClickListener(customHeaderView != null ? position - 1 : position, holder, feedCustomVO);
                        try {
                            // Only type 2 posts get a listener on the activity strip. The header
                            // block shows that strip only for type 2 posts that are neither own
                            // nor anonymous.
                            if(feedVO.getType().byteValue()==2) {
                                holder.activeLayout.setOnClickListener(listener);
                            }
                        } catch (Exception e) {

                        }

                        // The detail area, avatar, name, collect, like, comment, follow and more
                        // controls all share this listener, which switches on the clicked view's
                        // id.
                        holder.intoDetail.setOnClickListener(listener);
                        holder.header.setOnClickListener(listener);
                        holder.name.setOnClickListener(listener);
                        holder.collect.setOnClickListener(listener);
                        holder.likeLayout.setOnClickListener(listener);
                        holder.comment.setOnClickListener(listener);
                        holder.followed.setOnClickListener(listener);
                        holder.more.setOnClickListener(listener);
                    }
                    break;
                // Verification prompt. Its content is the object's toString and its title is
                // fixed. The ok button leads to the profile request with intentType 1, and the
                // cancel button drops the card.
                case 1:
                    if (viewHolder instanceof FeedVerifyItem) {
                        ((FeedVerifyItem) viewHolder).contentTv.setText(feedCustomVO.getObject().toString());
                        ((FeedVerifyItem) viewHolder).titleTv.setText("认证提醒");
                        ((FeedVerifyItem) viewHolder).okBtn.setOnClickListener(viewClick);
                        ((FeedVerifyItem) viewHolder).cancelBtn.setOnClickListener(viewClick);
                    }
                    break;
                // Notification card. Its single button tells the server to close the notification
                // and also removes the card at once.
                case 2:
                    if (viewHolder instanceof AttentionFeed) {
                        FeedNotification feedNotification = (FeedNotification) feedCustomVO.getObject();
                        ((AttentionFeed) viewHolder).contentTv.setText(feedNotification.getContent());
                        ((AttentionFeed) viewHolder).titleTv.setText(feedNotification.getTitle());
                        ((AttentionFeed) viewHolder).okBtn.setOnClickListener(viewClick);
                    }
                    break;
                // Uses the same holder and buttons as case 1 with a different title. ViewClick
                // sends its ok press down the profile path with intentType 3, which opens
                // PersonInfoSetActivity.
                case 3:
                    if (viewHolder instanceof FeedVerifyItem) {
                        ((FeedVerifyItem) viewHolder).contentTv.setText(feedCustomVO.getObject().toString());
                        ((FeedVerifyItem) viewHolder).titleTv.setText("完善个人信息");
                        ((FeedVerifyItem) viewHolder).okBtn.setOnClickListener(viewClick);
                        ((FeedVerifyItem) viewHolder).cancelBtn.setOnClickListener(viewClick);
                    }
                    break;
                // Poll card. Each size branch has a result mode, entered only when
                // feedvoteposition equals this raw position. That happens on the rebind caused by
                // the vote response, which has already replaced the card's object with the
                // server's updated poll.
                case 4:
                    if (viewHolder instanceof FeedVoteItem) {
                        final FeedVoteVO feedVoteVO = (FeedVoteVO) feedCustomVO.getObject();

                        ((FeedVoteItem) viewHolder).contentTv.setText(feedVoteVO.getContent());
                        ((FeedVoteItem) viewHolder).titleTv.setText(feedVoteVO.getTitle());
                        // The option count selects one of five fixed branches. Each shows that
                        // many rows, wires them to ViewClick and sets their text. A list that is
                        // empty or has more than five options hits no branch, so the rows keep
                        // whatever the recycled holder last showed.
                        switch(feedVoteVO.getOptionList().size()){
                            case 1:
                                ((FeedVoteItem) viewHolder).voteLayout1.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout2.setVisibility(View.GONE);
                                ((FeedVoteItem) viewHolder).voteLayout3.setVisibility(View.GONE);
                                ((FeedVoteItem) viewHolder).voteLayout4.setVisibility(View.GONE);
                                ((FeedVoteItem) viewHolder).voteLayout5.setVisibility(View.GONE);

                                ((FeedVoteItem) viewHolder).voteLayout1.setOnClickListener(viewClick);
                                ((FeedVoteItem) viewHolder).voteTv1.setText(feedVoteVO.getOptionList().get(0).getContent());
                                // Result mode for a one-option poll: the single row takes the
                                // chosen color and bold styles, shows its percent, and gets a bar
                                // scaled to that percent.
                                if (feedvoteposition == position) {

                                    if (optionposition == 0) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#f9b5a6"));
                                        ((FeedVoteItem) viewHolder).voteTv1.setTextAppearance(context.getApplicationContext(), R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv1.setTextAppearance( context.getApplicationContext(),R.style.PercentBoldText);
                                        ((FeedVoteItem) viewHolder).percentTv1.setText(feedVoteVO.getOptionList().get(0).getPercent() + "%");
                                    } else {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                    }
                                    // Bar width in pixels is percent × screen width / 100,
                                    // truncated; 40 percent on a 1080 pixel screen gives 432. The
                                    // clickable flag is cleared after setOnClickListener above,
                                    // because attaching a listener marks the row clickable again
                                    // on every bind.
                                    ViewGroup.LayoutParams layoutParams = ((FeedVoteItem) viewHolder).backgroudView1.getLayoutParams();
                                    int mWidth = MedimageApplication.mWidth;
                                    layoutParams.width = (int) (feedVoteVO.getOptionList().get(0).getPercent() * mWidth / 100.0);
                                    ((FeedVoteItem) viewHolder).backgroudView1.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).voteLayout1.setClickable(false);
                                }


                                break;
                            case 2:
                                ((FeedVoteItem) viewHolder).voteLayout1.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout2.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout3.setVisibility(View.GONE);
                                ((FeedVoteItem) viewHolder).voteLayout4.setVisibility(View.GONE);
                                ((FeedVoteItem) viewHolder).voteLayout5.setVisibility(View.GONE);

                                ((FeedVoteItem) viewHolder).voteLayout1.setOnClickListener(viewClick);
                                ((FeedVoteItem) viewHolder).voteLayout2.setOnClickListener(viewClick);

                                ((FeedVoteItem) viewHolder).voteTv1.setText(feedVoteVO.getOptionList().get(0).getContent());
                                ((FeedVoteItem) viewHolder).voteTv2.setText(feedVoteVO.getOptionList().get(1).getContent());
                                // Result mode for two options. The row at optionposition gets the
                                // highlight color and bold styles, and the other row gets a second
                                // color. Both rows show their percent and get a bar scaled to the
                                // screen width.
                                if (feedvoteposition == position) {

                                    if (optionposition == 0) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#f9b5a6"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#fbd8cf"));

                                        ((FeedVoteItem) viewHolder).voteTv1.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv1.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);

                                    }
                                    else if (optionposition == 1) {

                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#f9b5a6"));

                                        ((FeedVoteItem) viewHolder).voteTv2.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv2.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);
                                    }
                                    // Each bar's width comes from its own option's percent: 70 and
                                    // 30 percent with mWidth 720 give 504 and 216 pixels.
                                    ViewGroup.LayoutParams layoutParams = ((FeedVoteItem) viewHolder).backgroudView1.getLayoutParams();
                                    int mWidth = MedimageApplication.mWidth;
                                    layoutParams.width = (int) (feedVoteVO.getOptionList().get(0).getPercent() * mWidth / 100.0);

                                    ViewGroup.LayoutParams layoutParams1 = ((FeedVoteItem) viewHolder).backgroudView2.getLayoutParams();
                                    int mWidth1 = MedimageApplication.mWidth;
                                    layoutParams1.width = (int) (feedVoteVO.getOptionList().get(1).getPercent() * mWidth1 / 100.0);
                                    ((FeedVoteItem) viewHolder).percentTv1.setText(feedVoteVO.getOptionList().get(0).getPercent() + "%");
                                    ((FeedVoteItem) viewHolder).percentTv2.setText(feedVoteVO.getOptionList().get(1).getPercent() + "%");

                                    ((FeedVoteItem) viewHolder).backgroudView1.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).backgroudView2.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).voteLayout1.setClickable(false);
                                    ((FeedVoteItem) viewHolder).voteLayout2.setClickable(false);
                                }
                                break;
                            case 3:
                                ((FeedVoteItem) viewHolder).voteLayout1.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout2.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout3.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout4.setVisibility(View.GONE);
                                ((FeedVoteItem) viewHolder).voteLayout5.setVisibility(View.GONE);

                                ((FeedVoteItem) viewHolder).voteLayout1.setOnClickListener(viewClick);
                                ((FeedVoteItem) viewHolder).voteLayout2.setOnClickListener(viewClick);
                                ((FeedVoteItem) viewHolder).voteLayout3.setOnClickListener(viewClick);

                                ((FeedVoteItem) viewHolder).voteTv1.setText(feedVoteVO.getOptionList().get(0).getContent());
                                ((FeedVoteItem) viewHolder).voteTv2.setText(feedVoteVO.getOptionList().get(1).getContent());
                                ((FeedVoteItem) viewHolder).voteTv3.setText(feedVoteVO.getOptionList().get(2).getContent());
                                ((FeedVoteItem) viewHolder).divideLine2.setVisibility(View.VISIBLE);
                                // Three-option result mode. The chosen row takes the highlight
                                // color and the other rows take the remaining shades in row order,
                                // so a row's shade depends on whether the chosen row is above it.
                                // For example, choosing row 2 gives row 1 the first shade and row
                                // 3 the second.
                                if (feedvoteposition == position) {

                                    if (optionposition == 0) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#f9b5a6"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#c9c9c9"));

                                        ((FeedVoteItem) viewHolder).voteTv1.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv1.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);

                                    }
                                    else if (optionposition == 1) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#f9b5a6"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#c9c9c9"));

                                        ((FeedVoteItem) viewHolder).voteTv2.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv2.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);
                                    }
                                    else if (optionposition == 2) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#c9c9c9"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#f9b5a6"));

                                        ((FeedVoteItem) viewHolder).voteTv3.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv3.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);
                                    }
                                    ((FeedVoteItem) viewHolder).percentTv1.setText(feedVoteVO.getOptionList().get(0).getPercent() + "%");
                                    ((FeedVoteItem) viewHolder).percentTv2.setText(feedVoteVO.getOptionList().get(1).getPercent() + "%");
                                    ((FeedVoteItem) viewHolder).percentTv3.setText(feedVoteVO.getOptionList().get(2).getPercent() + "%");

                                    // Bars are sized after the colors and texts. The percentages
                                    // come from the FeedVoteVO that OnRequestComplete placed into
                                    // this item.
                                    ViewGroup.LayoutParams layoutParams = ((FeedVoteItem) viewHolder).backgroudView1.getLayoutParams();
                                    int mWidth = MedimageApplication.mWidth;
                                    layoutParams.width = (int) (feedVoteVO.getOptionList().get(0).getPercent() * mWidth / 100.0);

                                    ViewGroup.LayoutParams layoutParams1 = ((FeedVoteItem) viewHolder).backgroudView2.getLayoutParams();
                                    int mWidth1 = MedimageApplication.mWidth;
                                    layoutParams1.width = (int) (feedVoteVO.getOptionList().get(1).getPercent() * mWidth1 / 100.0);

                                    ViewGroup.LayoutParams layoutParams2 = ((FeedVoteItem) viewHolder).backgroudView3.getLayoutParams();
                                    int mWidth2 = MedimageApplication.mWidth;
                                    layoutParams2.width = (int) (feedVoteVO.getOptionList().get(2).getPercent() * mWidth2 / 100.0);

                                    ((FeedVoteItem) viewHolder).backgroudView1.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).backgroudView2.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).backgroudView3.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).voteLayout1.setClickable(false);
                                    ((FeedVoteItem) viewHolder).voteLayout2.setClickable(false);
                                    ((FeedVoteItem) viewHolder).voteLayout3.setClickable(false);
                                }
                                break;
                            case 4:
                                ((FeedVoteItem) viewHolder).voteLayout1.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout2.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout3.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout4.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout5.setVisibility(View.GONE);

                                ((FeedVoteItem) viewHolder).divideLine2.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).divideLine3.setVisibility(View.VISIBLE);

                                ((FeedVoteItem) viewHolder).voteLayout1.setOnClickListener(viewClick);
                                ((FeedVoteItem) viewHolder).voteLayout2.setOnClickListener(viewClick);
                                ((FeedVoteItem) viewHolder).voteLayout3.setOnClickListener(viewClick);
                                ((FeedVoteItem) viewHolder).voteLayout4.setOnClickListener(viewClick);

                                ((FeedVoteItem) viewHolder).voteTv1.setText(feedVoteVO.getOptionList().get(0).getContent());
                                ((FeedVoteItem) viewHolder).voteTv2.setText(feedVoteVO.getOptionList().get(1).getContent());
                                ((FeedVoteItem) viewHolder).voteTv3.setText(feedVoteVO.getOptionList().get(2).getContent());
                                ((FeedVoteItem) viewHolder).voteTv4.setText(feedVoteVO.getOptionList().get(3).getContent());

                                // Four-option result mode follows the same pattern: the highlight
                                // goes to the row at optionposition and three fixed shades fill
                                // the other rows from top to bottom.
                                if (feedvoteposition == position) {

                                    if (optionposition == 0) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#f9b5a6"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#c9c9c9"));
                                        ((FeedVoteItem) viewHolder).backgroudView4.setBackgroundColor(Color.parseColor("#d3d3d3"));

                                        ((FeedVoteItem) viewHolder).voteTv1.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv1.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);

                                    }
                                    else if (optionposition == 1) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#f9b5a6"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#c9c9c9"));
                                        ((FeedVoteItem) viewHolder).backgroudView4.setBackgroundColor(Color.parseColor("#d3d3d3"));

                                        ((FeedVoteItem) viewHolder).voteTv2.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv2.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);
                                    }
                                    else if (optionposition == 2) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#c9c9c9"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#f9b5a6"));
                                        ((FeedVoteItem) viewHolder).backgroudView4.setBackgroundColor(Color.parseColor("#d3d3d3"));

                                        ((FeedVoteItem) viewHolder).voteTv3.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv3.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);
                                    }
                                    else if (optionposition == 3) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#c9c9c9"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#d3d3d3"));
                                        ((FeedVoteItem) viewHolder).backgroudView4.setBackgroundColor(Color.parseColor("#f9b5a6"));

                                        ((FeedVoteItem) viewHolder).voteTv4.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv4.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);
                                    }
                                    ((FeedVoteItem) viewHolder).percentTv1.setText(feedVoteVO.getOptionList().get(0).getPercent() + "%");
                                    ((FeedVoteItem) viewHolder).percentTv2.setText(feedVoteVO.getOptionList().get(1).getPercent() + "%");
                                    ((FeedVoteItem) viewHolder).percentTv3.setText(feedVoteVO.getOptionList().get(2).getPercent() + "%");
                                    ((FeedVoteItem) viewHolder).percentTv4.setText(feedVoteVO.getOptionList().get(3).getPercent() + "%");

                                    // Four bars, each percent × mWidth / 100: with 25, 25, 30 and
                                    // 20 percent at 1000 pixels they are 250, 250, 300 and 200.
                                    ViewGroup.LayoutParams layoutParams = ((FeedVoteItem) viewHolder).backgroudView1.getLayoutParams();
                                    int mWidth = MedimageApplication.mWidth;
                                    layoutParams.width = (int) (feedVoteVO.getOptionList().get(0).getPercent() * mWidth / 100.0);

                                    ViewGroup.LayoutParams layoutParams1 = ((FeedVoteItem) viewHolder).backgroudView2.getLayoutParams();
                                    int mWidth1 = MedimageApplication.mWidth;
                                    layoutParams1.width = (int) (feedVoteVO.getOptionList().get(1).getPercent() * mWidth1 / 100.0);

                                    ViewGroup.LayoutParams layoutParams2 = ((FeedVoteItem) viewHolder).backgroudView3.getLayoutParams();
                                    int mWidth2 = MedimageApplication.mWidth;
                                    layoutParams2.width = (int) (feedVoteVO.getOptionList().get(2).getPercent() * mWidth2 / 100.0);

                                    ViewGroup.LayoutParams layoutParams3 = ((FeedVoteItem) viewHolder).backgroudView4.getLayoutParams();
                                    int mWidth3 = MedimageApplication.mWidth;
                                    layoutParams3.width = (int) (feedVoteVO.getOptionList().get(3).getPercent() * mWidth3 / 100.0);

                                    ((FeedVoteItem) viewHolder).backgroudView1.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).backgroudView2.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).backgroudView3.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).backgroudView4.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).voteLayout1.setClickable(false);
                                    ((FeedVoteItem) viewHolder).voteLayout2.setClickable(false);
                                    ((FeedVoteItem) viewHolder).voteLayout3.setClickable(false);
                                    ((FeedVoteItem) viewHolder).voteLayout4.setClickable(false);
                                }

                                break;
                            case 5:
                                ((FeedVoteItem) viewHolder).voteLayout1.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout2.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout3.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout4.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).voteLayout5.setVisibility(View.VISIBLE);

                                ((FeedVoteItem) viewHolder).divideLine2.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).divideLine3.setVisibility(View.VISIBLE);
                                ((FeedVoteItem) viewHolder).divideLine4.setVisibility(View.VISIBLE);

                                ((FeedVoteItem) viewHolder).voteLayout1.setOnClickListener(viewClick);
                                ((FeedVoteItem) viewHolder).voteLayout2.setOnClickListener(viewClick);
                                ((FeedVoteItem) viewHolder).voteLayout3.setOnClickListener(viewClick);
                                ((FeedVoteItem) viewHolder).voteLayout4.setOnClickListener(viewClick);
                                ((FeedVoteItem) viewHolder).voteLayout5.setOnClickListener(viewClick);

                                ((FeedVoteItem) viewHolder).voteTv1.setText(feedVoteVO.getOptionList().get(0).getContent());
                                ((FeedVoteItem) viewHolder).voteTv2.setText(feedVoteVO.getOptionList().get(1).getContent());
                                ((FeedVoteItem) viewHolder).voteTv3.setText(feedVoteVO.getOptionList().get(2).getContent());
                                ((FeedVoteItem) viewHolder).voteTv4.setText(feedVoteVO.getOptionList().get(3).getContent());
                                ((FeedVoteItem) viewHolder).voteTv5.setText(feedVoteVO.getOptionList().get(4).getContent());

                                // Five-option result mode. optionposition 0 to 4 picks the
                                // highlighted row and four shades fill the others in order. Only
                                // this branch shows and wires the fifth row, so a tap on option
                                // five can only come from a five-option poll.
                                if (feedvoteposition == position) {

                                    if (optionposition == 0) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#f9b5a6"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#c9c9c9"));
                                        ((FeedVoteItem) viewHolder).backgroudView4.setBackgroundColor(Color.parseColor("#d3d3d3"));
                                        ((FeedVoteItem) viewHolder).backgroudView5.setBackgroundColor(Color.parseColor("#e1e1e1"));

                                        ((FeedVoteItem) viewHolder).voteTv1.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv1.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);

                                    }
                                    else if (optionposition == 1) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#f9b5a6"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#c9c9c9"));
                                        ((FeedVoteItem) viewHolder).backgroudView4.setBackgroundColor(Color.parseColor("#d3d3d3"));
                                        ((FeedVoteItem) viewHolder).backgroudView5.setBackgroundColor(Color.parseColor("#e1e1e1"));

                                        ((FeedVoteItem) viewHolder).voteTv2.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv2.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);
                                    }
                                    else if (optionposition == 2) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#c9c9c9"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#f9b5a6"));
                                        ((FeedVoteItem) viewHolder).backgroudView4.setBackgroundColor(Color.parseColor("#d3d3d3"));
                                        ((FeedVoteItem) viewHolder).backgroudView5.setBackgroundColor(Color.parseColor("#e1e1e1"));

                                        ((FeedVoteItem) viewHolder).voteTv3.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv3.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);
                                    }
                                    else if (optionposition == 3) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#c9c9c9"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#d3d3d3"));
                                        ((FeedVoteItem) viewHolder).backgroudView4.setBackgroundColor(Color.parseColor("#f9b5a6"));
                                        ((FeedVoteItem) viewHolder).backgroudView5.setBackgroundColor(Color.parseColor("#e1e1e1"));

                                        ((FeedVoteItem) viewHolder).voteTv4.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv4.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);
                                    }
                                    else if (optionposition == 4) {
                                        ((FeedVoteItem) viewHolder).backgroudView1.setBackgroundColor(Color.parseColor("#fbd8cf"));
                                        ((FeedVoteItem) viewHolder).backgroudView2.setBackgroundColor(Color.parseColor("#c9c9c9"));
                                        ((FeedVoteItem) viewHolder).backgroudView3.setBackgroundColor(Color.parseColor("#d3d3d3"));
                                        ((FeedVoteItem) viewHolder).backgroudView4.setBackgroundColor(Color.parseColor("#e1e1e1"));
                                        ((FeedVoteItem) viewHolder).backgroudView5.setBackgroundColor(Color.parseColor("#f9b5a6"));

                                        ((FeedVoteItem) viewHolder).voteTv5.setTextAppearance(context.getApplicationContext(),R.style.BoldText);
                                        ((FeedVoteItem) viewHolder).percentTv5.setTextAppearance(context.getApplicationContext(),R.style.PercentBoldText);
                                    }
                                    ((FeedVoteItem) viewHolder).percentTv1.setText(feedVoteVO.getOptionList().get(0).getPercent() + "%");
                                    ((FeedVoteItem) viewHolder).percentTv2.setText(feedVoteVO.getOptionList().get(1).getPercent() + "%");
                                    ((FeedVoteItem) viewHolder).percentTv3.setText(feedVoteVO.getOptionList().get(2).getPercent() + "%");
                                    ((FeedVoteItem) viewHolder).percentTv4.setText(feedVoteVO.getOptionList().get(3).getPercent() + "%");
                                    ((FeedVoteItem) viewHolder).percentTv5.setText(feedVoteVO.getOptionList().get(4).getPercent() + "%");

                                    // Five bars sized the same way, with the fractional pixel
                                    // dropped: 33 percent of 1080 gives 356.
                                    ViewGroup.LayoutParams layoutParams = ((FeedVoteItem) viewHolder).backgroudView1.getLayoutParams();
                                    int mWidth = MedimageApplication.mWidth;
                                    layoutParams.width = (int) (feedVoteVO.getOptionList().get(0).getPercent() * mWidth / 100.0);

                                    ViewGroup.LayoutParams layoutParams1 = ((FeedVoteItem) viewHolder).backgroudView2.getLayoutParams();
                                    int mWidth1 = MedimageApplication.mWidth;
                                    layoutParams1.width = (int) (feedVoteVO.getOptionList().get(1).getPercent() * mWidth1 / 100.0);

                                    ViewGroup.LayoutParams layoutParams2 = ((FeedVoteItem) viewHolder).backgroudView3.getLayoutParams();
                                    int mWidth2 = MedimageApplication.mWidth;
                                    layoutParams2.width = (int) (feedVoteVO.getOptionList().get(2).getPercent() * mWidth2 / 100.0);

                                    ViewGroup.LayoutParams layoutParams3 = ((FeedVoteItem) viewHolder).backgroudView4.getLayoutParams();
                                    int mWidth3 = MedimageApplication.mWidth;
                                    layoutParams3.width = (int) (feedVoteVO.getOptionList().get(3).getPercent() * mWidth3 / 100.0);

                                    ViewGroup.LayoutParams layoutParams4 = ((FeedVoteItem) viewHolder).backgroudView5.getLayoutParams();
                                    int mWidth4 = MedimageApplication.mWidth;
                                    layoutParams4.width = (int) (feedVoteVO.getOptionList().get(4).getPercent() * mWidth4 / 100.0);

                                    ((FeedVoteItem) viewHolder).backgroudView1.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).backgroudView2.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).backgroudView3.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).backgroudView4.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).backgroudView5.setVisibility(View.VISIBLE);
                                    ((FeedVoteItem) viewHolder).voteLayout1.setClickable(false);
                                    ((FeedVoteItem) viewHolder).voteLayout2.setClickable(false);
                                    ((FeedVoteItem) viewHolder).voteLayout3.setClickable(false);
                                    ((FeedVoteItem) viewHolder).voteLayout4.setClickable(false);
                                    ((FeedVoteItem) viewHolder).voteLayout5.setClickable(false);
                                }
                                break;
                        }
                    }
                    // This runs after the vote switch whenever this card's vote is pending. It
                    // shows the close label and starts a 6 second countdown that ticks once a
                    // second and then drops the card.
                    if(feedvoteposition==position) {

                        ((FeedVoteItem) viewHolder).closeTv.setVisibility(View.VISIBLE);
                        // The timer keeps the item bound at this position. When it finishes,
                        // it removes that item from the list.
                        TimeCount time = new TimeCount(6000, 1000, ((FeedVoteItem) viewHolder), position);
                        // The timer is started only on the bind where feedvoteposition matches, so
                        // the countdown begins once the result is on screen rather than at the
                        // moment of the tap.
                        time.start();
                        // Resetting to -1 right after starting the timer keeps later rebinds of
                        // this position from entering result mode or starting a second timer.
                        feedvoteposition=-1;
                    }
                    break;
                // Single recommended user: avatar, nickname and remark, follow state, badge, and
                // the first image of three of that user's feeds. The feed list needs at least
                // three entries, each with at least one image, or the get calls throw.
                case 5:
                    if (viewHolder instanceof RecOne) {
                        final RecommendSingleUserVO recommendSingleUserVO = (RecommendSingleUserVO) feedCustomVO.getObject();
                        ((RecOne) viewHolder).headImg.setImageURI(Uri.parse(recommendSingleUserVO.getUser().getImageUrl()));
                        ((RecOne) viewHolder).nickTv.setText(recommendSingleUserVO.getUser().getNickname());
                        ((RecOne) viewHolder).infoTv.setText(recommendSingleUserVO.getUser().getRemark());

                        ((RecOne) viewHolder).headImg.setOnClickListener(viewClick);
                        ((RecOne) viewHolder).nickTv.setOnClickListener(viewClick);
                        ((RecOne) viewHolder).followBtn.setOnClickListener(viewClick);
                        // The follow state picks the button background. ViewClick flips the flag
                        // before the server replies and redraws, so this shows the new state right
                        // away.
                        if (recommendSingleUserVO.getUser().getIsFollow())
                            ((RecOne) viewHolder).followBtn.setBackgroundResource(R.mipmap.followed);
                        else
                            ((RecOne) viewHolder).followBtn.setBackgroundResource(R.mipmap.un_follow);
                        // Same badge rule as the post header: authenticated users with role 1 or 5
                        // get v_doc_item, other roles get v_stu_item, and unauthenticated users
                        // get no badge.
                        if (recommendSingleUserVO.getUser().getAnthenticate() == (byte) 1) {
                            if (recommendSingleUserVO.getUser().getRole() != 1&&recommendSingleUserVO.getUser().getRole() != 5) {
                                ((RecOne) viewHolder).verifyImg.setImageResource(R.mipmap.v_stu_item);
                            } else {
                                ((RecOne) viewHolder).verifyImg.setImageResource(R.mipmap.v_doc_item);
                            }
                            ((RecOne) viewHolder).verifyImg.setVisibility(View.VISIBLE);
                        } else {
                            ((RecOne) viewHolder).verifyImg.setVisibility(View.GONE);
                        }
                        ((RecOne) viewHolder).feedImg1.setImageURI(Uri.parse(recommendSingleUserVO.getFeedList().get(0).getImages().get(0).getPictureUrl()));
                        ((RecOne) viewHolder).feedImg2.setImageURI(Uri.parse(recommendSingleUserVO.getFeedList().get(1).getImages().get(0).getPictureUrl()));
                        ((RecOne) viewHolder).feedImg3.setImageURI(Uri.parse(recommendSingleUserVO.getFeedList().get(2).getImages().get(0).getPictureUrl()));
                    }
                    break;
                // Several recommended users. The object is cast unchecked to a list of UserProfile
                // and shown through a new SearchUserAdapter on each bind. A row tap opens that
                // user's profile page and logs the profile-view event.
                case 6:
                    if (viewHolder instanceof RecThree) {
                        final List<UserProfile> profileList = (List<UserProfile>) feedCustomVO.getObject();
                        SearchUserAdapter userAdapter = new SearchUserAdapter(context, profileList);
                        ((RecThree) viewHolder).listViewForScrollView.setAdapter(userAdapter);
                        ((RecThree) viewHolder).listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(context, OtherPersonCenterActivity.class);
                                intent.putExtra("userUUID", profileList.get(position).getUuid());
                                context.startActivity(intent);
                                MobclickAgent.onEvent(context, "viewUserProfile");
                            }
                        });

                    }
                    break;
            }
            // Set after the type switch so it applies to every data row. It reads
            // getLayoutPosition at tap time instead of capturing position, so a row that moved
            // since binding still reports where it is now.
            if(mOnItemClickLitener!=null){
                viewHolder.itemView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        int pos = viewHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                    }
                });
            }
        }
    }

    /**
     * Appends the new items to the shared list and refreshes every row; the log line fires on
     * every call.
     */
    public void addDatas(List<FeedCustomVO> datas) {
        mDatas.addAll(datas);
        this.notifyDataSetChanged();
        Log.e("ultAdapter", "-------ultAdapter");
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it show only after the
     * caller notifies the adapter.
     */
    public List<FeedCustomVO> getDatas() {
        return mDatas;
    }

    /**
     * Empties the list without notifying the adapter, so the caller must call a notify method
     * afterwards for the view to match.
     */
    public void clearDatas() {
        mDatas.clear();
    }

    /**
     * Holder for the single-user recommendation card. Its fields are looked up only when isItem is
     * true.
     */
    public class RecOne extends UltimateRecyclerviewViewHolder {
        private SimpleDraweeView headImg;
        private TextView nickTv;
        private ImageView verifyImg;
        private TextView infoTv;
        private Button followBtn;
        private SimpleDraweeView feedImg1;
        private SimpleDraweeView feedImg2;
        private SimpleDraweeView feedImg3;

        public RecOne(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                nickTv = (TextView) itemView.findViewById(R.id.item_special_feed_rec_nick_tv);
                infoTv = (TextView) itemView.findViewById(R.id.item_special_feed_rec_info);
                followBtn = (Button) itemView.findViewById(R.id.item_special_feed_rec_follow_btn);
                headImg = (SimpleDraweeView) itemView.findViewById(R.id.item_special_feed_rec_img);
                verifyImg = (ImageView) itemView.findViewById(R.id.item_special_feed_rec_auth_img);
                feedImg1 = (SimpleDraweeView) itemView.findViewById(R.id.item_special_feed_rec_img_1);
                feedImg2 = (SimpleDraweeView) itemView.findViewById(R.id.item_special_feed_rec_img_2);
                feedImg3 = (SimpleDraweeView) itemView.findViewById(R.id.item_special_feed_rec_img_3);
            }
        }
    }

    /**
     * Holder for the user-list card. It holds only the list view, which gets a fresh adapter on
     * each bind.
     */
    public class RecThree extends UltimateRecyclerviewViewHolder {

        private ListViewForScrollView listViewForScrollView;

        public RecThree(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                listViewForScrollView = (ListViewForScrollView) itemView.findViewById(R.id.item_special_rec_three_lv);
            }
        }
    }


    /**
     * Holder for a full post row. Fields are package-private and filled only when isItem is true.
     * MyClickListener keeps a reference to it so the share popup can be anchored on the more
     * button.
     */
    public class FeedItemHolder extends UltimateRecyclerviewViewHolder {

        SimpleDraweeView header;
        TextView name, timeTv;
        ImageView followed;
        LinearLayout activeLayout;
        TextView activeTv;
        ViewPager pager;
        RelativeLayout collect,likeLayout;
        ImageView collectImg;
        ImageView likeImg;
        TextView collectTv, likeTv,fromTv;
        RelativeLayout comment;
        Button more;
        TextView description;
        TextView commentsTv;
        ImageView authImg;
        View intoDetail;
        TagView tagView;
        ImageView deleteImg;

        public FeedItemHolder(View convertView, boolean isItem) {
            super(convertView);

            if (isItem) {
                header = (SimpleDraweeView) convertView.findViewById(R.id.iv_mainpage_item_header);
                name = (TextView) convertView.findViewById(R.id.tv_mainpage_item_name);
                timeTv = (TextView) convertView.findViewById(R.id.tv_mainpage_item_time_tv);
                followed = (ImageView) convertView.findViewById(R.id.iv_mainpage_item_follow);
                activeLayout = (LinearLayout) convertView.findViewById(R.id.feed_active_layout);
                activeTv= (TextView) convertView.findViewById(R.id.feed_active_tv);
                pager = (ViewPager) convertView.findViewById(R.id.vp_mainpage_item_pager);
                collect = (RelativeLayout) convertView.findViewById(R.id.iv_mainpage_item_collect);
                collectImg = (ImageView) convertView.findViewById(R.id.iv_mainpage_item_collect_img);
                collectTv = (TextView) convertView.findViewById(R.id.iv_mainpage_item_collect_tv);
                likeLayout= (RelativeLayout) convertView.findViewById(R.id.iv_mainpage_item_like);
                likeImg= (ImageView) convertView.findViewById(R.id.iv_mainpage_item_like_img);
                likeTv = (TextView) convertView.findViewById(R.id.iv_mainpage_item_like_tv);
                fromTv= (TextView) convertView.findViewById(R.id.tv_mainpage_item_from);
                comment = (RelativeLayout) convertView.findViewById(R.id.iv_mainpage_item_comment);
                more = (Button) convertView.findViewById(R.id.iv_mainpage_item_more);
                description = (TextView) convertView.findViewById(R.id.tv_mainpage_item_description);
                commentsTv = (TextView) convertView.findViewById(R.id.iv_mainpage_item_comment_tv);
                authImg = (ImageView) convertView.findViewById(R.id.mainpage_item_user_auth_img);
                intoDetail = convertView.findViewById(R.id.ll_into_detail);
                tagView = (TagView) convertView.findViewById(R.id.main_page_tagview);
                deleteImg = (ImageView) convertView.findViewById(R.id.feed_active_delete_img);
            }
        }
    }

    /**
     * Holder for notification cards: title, content and one button, whose id
     * item_special_attention_btn sends ViewClick to the close-notification case.
     */
    public class AttentionFeed extends UltimateRecyclerviewViewHolder {
        private TextView titleTv;
        private TextView contentTv;
        private Button okBtn;

        public AttentionFeed(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {

                titleTv = (TextView) itemView.findViewById(R.id.item_special_attention_title_tv);
                contentTv = (TextView) itemView.findViewById(R.id.item_special_attention_content_tv);
                okBtn = (Button) itemView.findViewById(R.id.item_special_attention_btn);

            }
        }
    }

    /**
     * Holder shared by the verification and profile prompts. It reuses the notification card's
     * title and content ids, and its two button ids select the verify and cancel cases in
     * ViewClick.
     */
    public class FeedVerifyItem extends UltimateRecyclerviewViewHolder {
        private TextView titleTv;
        private TextView contentTv;
        private Button okBtn;
        private Button cancelBtn;

        public FeedVerifyItem(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {

                titleTv = (TextView) itemView.findViewById(R.id.item_special_attention_title_tv);
                contentTv = (TextView) itemView.findViewById(R.id.item_special_attention_content_tv);
                okBtn = (Button) itemView.findViewById(R.id.item_special_verify_btn);
                cancelBtn = (Button) itemView.findViewById(R.id.item_special_cancle_btn);

            }
        }
    }

    /**
     * Holder with five fixed rows for polls. Each row has a clickable layout, option text, percent
     * text and a background bar. The bind code addresses rows by number, so a poll can show at
     * most five options.
     */
    public class FeedVoteItem extends UltimateRecyclerviewViewHolder {
        private TextView titleTv;
        private TextView contentTv;
        private RelativeLayout voteLayout1;
        private RelativeLayout voteLayout2;
        private RelativeLayout voteLayout3;
        private RelativeLayout voteLayout4;
        private RelativeLayout voteLayout5;
        private TextView voteTv1;
        private TextView voteTv2;
        private TextView voteTv3;
        private TextView voteTv4;
        private TextView voteTv5;
        private TextView percentTv1;
        private TextView percentTv2;
        private TextView percentTv3;
        private TextView percentTv4;
        private TextView percentTv5;
        private View backgroudView1;
        private View backgroudView2;
        private View backgroudView3;
        private View backgroudView4;
        private View backgroudView5;
        private View divideLine1;
        private View divideLine2;
        private View divideLine3;
        private View divideLine4;
        private View divideLine5;
        private TextView closeTv;

        public FeedVoteItem(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {

                titleTv = (TextView) itemView.findViewById(R.id.item_special_vote_title_tv);
                contentTv = (TextView) itemView.findViewById(R.id.item_special_vote_content_tv);
                voteLayout1= (RelativeLayout) itemView.findViewById(R.id.item_special_vote_1_layout);
                voteLayout2= (RelativeLayout) itemView.findViewById(R.id.item_special_vote_2_layout);
                voteLayout3= (RelativeLayout) itemView.findViewById(R.id.item_special_vote_3_layout);
                voteLayout4= (RelativeLayout) itemView.findViewById(R.id.item_special_vote_4_layout);
                voteLayout5= (RelativeLayout) itemView.findViewById(R.id.item_special_vote_5_layout);
                voteTv1 = (TextView) itemView.findViewById(R.id.item_special_vote_1_tv);
                voteTv2 = (TextView) itemView.findViewById(R.id.item_special_vote_2_tv);
                voteTv3 = (TextView) itemView.findViewById(R.id.item_special_vote_3_tv);
                voteTv4 = (TextView) itemView.findViewById(R.id.item_special_vote_4_tv);
                voteTv5 = (TextView) itemView.findViewById(R.id.item_special_vote_5_tv);
                // bringToFront moves each option label to the end of its parent's child order, so
                // it draws over siblings drawn earlier. This keeps the text above the colored bars
                // if they share that parent.
                voteTv1.bringToFront();
                voteTv2.bringToFront();
                voteTv3.bringToFront();
                voteTv4.bringToFront();
                voteTv5.bringToFront();
                percentTv1= (TextView) itemView.findViewById(R.id.item_special_vote_percent_1_tv);
                percentTv2= (TextView) itemView.findViewById(R.id.item_special_vote_percent_2_tv);
                percentTv3= (TextView) itemView.findViewById(R.id.item_special_vote_percent_3_tv);
                percentTv4= (TextView) itemView.findViewById(R.id.item_special_vote_percent_4_tv);
                percentTv5= (TextView) itemView.findViewById(R.id.item_special_vote_percent_5_tv);
                backgroudView1=itemView.findViewById(R.id.background_view_vote_1);
                backgroudView2=itemView.findViewById(R.id.background_view_vote_2);
                backgroudView3=itemView.findViewById(R.id.background_view_vote_3);
                backgroudView4=itemView.findViewById(R.id.background_view_vote_4);
                backgroudView5=itemView.findViewById(R.id.background_view_vote_5);

                divideLine1 = itemView.findViewById(R.id.background_view_vote_divide_1);
                divideLine2 = itemView.findViewById(R.id.background_view_vote_divide_2);
                divideLine3 = itemView.findViewById(R.id.background_view_vote_divide_3);
                divideLine4 = itemView.findViewById(R.id.background_view_vote_divide_4);
                divideLine5 = itemView.findViewById(R.id.background_view_vote_divide_5);
                // Label that the bind code makes visible in result mode and that TimeCount
                // rewrites on each tick.
                closeTv=(TextView)itemView.findViewById(R.id.vote_close_tv);

            }
        }
    }

    // Counts down on a voted card and removes it from the list when finished
    private class TimeCount extends CountDownTimer
    {
        /**
         * The holder whose label the timer updates, the raw adapter position it was started from,
         * and the item to remove when it finishes.
         */
        private FeedVoteItem viewHolder;
        private int position;
        private FeedCustomVO item;

        /**
         * The timer holds the vote holder to update its label and the item at the position to
         * remove when it finishes.
         */
        public TimeCount(long millisInFuture, long countDownInterval,FeedVoteItem viewHolder, int position)
        {
            // The call site passes 6000 and 1000, which give a six-second run with one tick per
            // second.
            super(millisInFuture, countDownInterval);
            this.viewHolder = viewHolder;
            this.position = position;
            // The item is resolved here from the raw position, subtracting one when a header is
            // set, so it is the card bound at the moment the timer starts.
            this.item = mDatas.get(customHeaderView != null ? position - 1 : position);
        }

        @Override
        public void onFinish()
        {
            // The item is removed by reference, so insertions or removals during the countdown do
            // not change which item goes.
            mDatas.remove(item);
            // If the item was already removed, List.remove(Object) returns false and the list is
            // left unchanged, but the full refresh still runs.
            notifyDataSetChanged();
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Integer division drops the remainder, so 5400 ms left shows 5 and anything under
            // 1000 ms shows 0.
            viewHolder.closeTv.setText(millisUntilFinished /1000 +"秒后自动关闭");
        }
    }


    /**
     * Click handler for the special cards, one instance per bind. It holds the raw adapter
     * position, so each case that indexes mDatas subtracts the header offset, while the poll cases
     * store the raw value for the bind and response code.
     */
    private class ViewClick implements View.OnClickListener {
        private int position;
        private RecyclerView.ViewHolder holder;
        private FeedCustomVO feedCustomVO;

        public ViewClick(int position, RecyclerView.ViewHolder holder,FeedCustomVO feedCustomVO){
            this.position = position;
            this.holder = holder;
            this.feedCustomVO = feedCustomVO;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                // Cancel on a prompt card drops it locally by index and sends no request.
                case R.id.item_special_cancle_btn:
                    mDatas.remove(customHeaderView != null ? position - 1 : position);
                    notifyDataSetChanged();
                    break;
                // Records which screen the profile should open before sending the request, because
                // the response reaches OnRequestComplete with only the request id and the profile.
                case R.id.item_special_verify_btn:
                    if (feedCustomVO.getType() == 1)
                        intentType = 1;
                    else
                        intentType = 3;
                    new UserService().UserGetProfile(MedimageApplication.getInstance().getUuid(), SpecialFeedAdapter.this);
                    break;
                // The close request and the local removal happen together. The card is gone
                // whether or not the request succeeds; a failure only shows the toast in
                // OnRequestComplete.
                case R.id.item_special_attention_btn:
                    FeedNotification feedNotification = (FeedNotification) feedCustomVO.getObject();
                    new FeedService().CloseFeedNotify(feedNotification.getUuid(), SpecialFeedAdapter.this);
                    mDatas.remove(customHeaderView != null ? position - 1 : position);
                    notifyDataSetChanged();
                    break;
                // Avatar and nickname both open the recommended user's profile page with that
                // user's uuid and log the same event as other profile views.
                case R.id.item_special_feed_rec_img:
                case R.id.item_special_feed_rec_nick_tv:
                    final RecommendSingleUserVO recommendSingleUserVO = (RecommendSingleUserVO) feedCustomVO.getObject();
                    intent.setClass(context, OtherPersonCenterActivity.class);
                    intent.putExtra("userUUID", recommendSingleUserVO.getUser().getUuid());
                    context.startActivity(intent);
                    MobclickAgent.onEvent(context, "viewUserProfile");
                    break;
                // Following is optimistic: the request is sent, the local flag flips and the list
                // redraws without waiting for the reply. Unfollowing first asks in a dialog and
                // does the same on confirmation; its negative button only closes the dialog.
                case R.id.item_special_feed_rec_follow_btn:
                    final RecommendSingleUserVO recommendSingleUserVO1 = (RecommendSingleUserVO) feedCustomVO.getObject();
                    if (recommendSingleUserVO1.getUser().getIsFollow() == false) {
                        new UserService().UserFollow(recommendSingleUserVO1.getUser().getUuid(), SpecialFeedAdapter.this);
                        recommendSingleUserVO1.getUser().setFollow(true);
                        notifyDataSetChanged();
                        MobclickAgent.onEvent(context, "followInProfile");
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle("提醒")
                                .setMessage("停止关注   " + recommendSingleUserVO1.getUser().getNickname() + "？")
                                .setPositiveButton("停止关注", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new UserService().UserUnFollow(recommendSingleUserVO1.getUser().getUuid(), SpecialFeedAdapter.this);
                                        recommendSingleUserVO1.getUser().setFollow(false);
                                        notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();

                    }

                    break;

                // An option tap records the raw position and option index before sending the vote,
                // because OnRequestComplete and the later bind both read these fields. All five
                // rows on this card are made unclickable at once, so no second vote can start from
                // it while this one is pending.
                case R.id.item_special_vote_1_layout:

                    feedvoteposition = position;
                    optionposition = 0;
                    FeedVoteVO feedVoteVO = (FeedVoteVO) feedCustomVO.getObject();
                    // The request carries the poll's uuid and the uuid of the chosen option, taken
                    // from the same index in the poll's own option list.
                    new FeedService().FeedVote(feedVoteVO.getUuid(), feedVoteVO.getOptionList().get(0).getUuid(), SpecialFeedAdapter.this);

                    ((FeedVoteItem) holder).voteLayout1.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout2.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout3.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout4.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout5.setClickable(false);


                    break;
                // Same as the first option, using index 1: the option uuid comes from position 1
                // of the list, which is the second row.
                case R.id.item_special_vote_2_layout:
                    feedvoteposition = position;
                    optionposition = 1;
                    FeedVoteVO feedVoteVO1 = (FeedVoteVO) feedCustomVO.getObject();
                    new FeedService().FeedVote(feedVoteVO1.getUuid(), feedVoteVO1.getOptionList().get(1).getUuid(), SpecialFeedAdapter.this);

                    ((FeedVoteItem) holder).voteLayout1.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout2.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout3.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout4.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout5.setClickable(false);
                    break;
                case R.id.item_special_vote_3_layout:

                    feedvoteposition = position;
                    optionposition = 2;
                    FeedVoteVO feedVoteVO2 = (FeedVoteVO) feedCustomVO.getObject();
                    new FeedService().FeedVote(feedVoteVO2.getUuid(), feedVoteVO2.getOptionList().get(2).getUuid(), SpecialFeedAdapter.this);

                    ((FeedVoteItem) holder).voteLayout1.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout2.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout3.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout4.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout5.setClickable(false);
                    break;
                case R.id.item_special_vote_4_layout:

                    feedvoteposition = position;
                    optionposition = 3;
                    FeedVoteVO feedVoteVO3 = (FeedVoteVO) feedCustomVO.getObject();
                    new FeedService().FeedVote(feedVoteVO3.getUuid(), feedVoteVO3.getOptionList().get(3).getUuid(), SpecialFeedAdapter.this);

                    ((FeedVoteItem) holder).voteLayout1.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout2.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout3.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout4.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout5.setClickable(false);
                    break;
                // Fifth option, index 4. Only the five-option bind branch shows this row and gives
                // it a listener.
                case R.id.item_special_vote_5_layout:

                    feedvoteposition = position;
                    optionposition = 4;
                    FeedVoteVO feedVoteVO4 = (FeedVoteVO) feedCustomVO.getObject();
                    new FeedService().FeedVote(feedVoteVO4.getUuid(), feedVoteVO4.getOptionList().get(4).getUuid(), SpecialFeedAdapter.this);

                    ((FeedVoteItem) holder).voteLayout1.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout2.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout3.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout4.setClickable(false);
                    ((FeedVoteItem) holder).voteLayout5.setClickable(false);
                    break;
            }
        }
    }

    /**
     * Bottom popup for sharing a post. Two targets stay in the app and open the recent-contacts or
     * group list with the post attached. Three go to ShareSDK platforms through showShare. The
     * cancel button and the transparent area both dismiss it.
     */
    private class ShareToOthersPop extends PopupWindow implements View.OnClickListener {
        private Context context;
        private View view;
        private ImageView chatBtn;
        private ImageView groupBtn;
        private Button cancel;
        private ImageView sinaImageView;
        private ImageView wechatfriend;
        private ImageView wechatcircle;
        private FeedVO feedVO;

        public ShareToOthersPop(Context context,FeedVO feedVO) {
            super(context);
            this.context = context;
            this.feedVO = feedVO;
            // Inflated with no parent, so the root's XML layout params are not applied; the
            // popup's own width and height below set the size.
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.share_to_others_pop, null);
            initView(view);

            this.setContentView(view);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable, so the popup takes key and touch focus while shown. A translucent black
            // ColorDrawable is its background.
            this.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x55000000);
            this.setBackgroundDrawable(dw);
        }

        /**
         * Looks up every control and sends all of them, plus the transparent backdrop layout, to
         * this popup's onClick.
         */
        public void initView(View view) {
            this.chatBtn = (ImageView) view.findViewById(R.id.share_tochat_img);
            this.groupBtn = (ImageView) view.findViewById(R.id.share_togroup_img);
            this.cancel = (Button) view.findViewById(R.id.share_cancel_btn);
            this.sinaImageView = (ImageView) view.findViewById(R.id.share_sina_img);
            this.wechatfriend = (ImageView) view.findViewById(R.id.share_wechatfriend_img);
            this.wechatcircle = (ImageView) view.findViewById(R.id.share_wechatquan_img);

            RelativeLayout tranLayout = (RelativeLayout) view.findViewById(R.id.pop_transparent_layout);
            tranLayout.setOnClickListener(this);

            this.chatBtn.setOnClickListener(this);
            this.groupBtn.setOnClickListener(this);
            this.sinaImageView.setOnClickListener(this);
            this.wechatcircle.setOnClickListener(this);
            this.wechatfriend.setOnClickListener(this);
            this.cancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Chat and group shares both pass the post as a Parcelable built by
                // PG.convertParcelable, with type CASETYPE and "extra" set to true. Only the group
                // path logs an analytics event.
                case R.id.share_tochat_img: {
                    Intent intent = new Intent(context, RecentContactsActivity.class);
                    intent.putExtra("extra", true);
                    intent.putExtra("type", CASETYPE);
                    intent.putExtra("feedvo", PG.convertParcelable(feedVO));
                    context.startActivity(intent);
                }
                break;
                case R.id.share_togroup_img: {
                    Intent intent1 = new Intent(context, MyGroupActivity.class);
                    intent1.putExtra("extra", true);
                    intent1.putExtra("type", CASETYPE);
                    intent1.putExtra("feedvo", PG.convertParcelable(feedVO));
                    context.startActivity(intent1);
                    MobclickAgent.onEvent(context, "feedShareToGroup");
                }
                break;
                // Each external target passes its platform name to showShare and logs its own
                // analytics event.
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
            }
        }

        /**
         * Builds ShareSDK parameters for one platform and shares. The first image's URL is read at
         * once, so a post with no images throws here. Tags become a run of #name# markers with no
         * separator, so tags a and b give "#a##b#".
         */
        private void showShare(boolean silent, String platform) {
            String imageUrl = feedVO.getImages().get(0).getPictureUrl();
            StringBuffer tagBuffer = new StringBuffer();
            for (Tag tag :
                    feedVO.getTags()) {
                tagBuffer.append("#");
                tagBuffer.append(tag.getName());
                tagBuffer.append("#");
            }

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(context.getString(R.string.share_title));
            sp.setText(context.getString(R.string.share_title));
            // The share type is set to web page and then to text. The platform branch below
            // decides the final type and text.
            sp.setShareType(Platform.SHARE_TEXT);
            // The post link is built from the post uuid. The Weibo text and the Wechat url fields
            // both use it.
            String url = String.format("http://www.feedshare.example/feed/%s.htm", feedVO.getUuid());
            Platform sharePlatform;
            // Weibo gets a text share with SSO turned off, the image URL, and text formatted from
            // the title, the tag run, a configured account name and the post link. Wechat and
            // Moments switch back to a web page share with the tag run as text, the link and the
            // image. Any name other than Weibo or Wechat goes down the Moments branch.
            if (platform.equals(SinaWeibo.NAME)) {
                sharePlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
                sharePlatform.SSOSetting(false);
                sp.setImageUrl(imageUrl);
                String newText = String.format("%s %s ( 通过 @%s 发布，详情%s )", sp.getText()
                        , tagBuffer.toString(), context.getString(R.string.sina_weibo_name), url);
                sp.setText(newText);
            } else if (platform.equals(Wechat.NAME)) {
                sharePlatform = ShareSDK.getPlatform(Wechat.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText(tagBuffer.toString());
                sp.setUrl(url);
                sp.setImageUrl(imageUrl);
            } else {
                sharePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setText(tagBuffer.toString());
                sp.setUrl(url);
                sp.setImageUrl(imageUrl);
            }

            // A completed share asks PointService to record it; errors and cancels do nothing.
            // That request's reply comes to OnRequestComplete like every other request and matches
            // no branch there.
            sharePlatform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    new PointService().Share("1", SpecialFeedAdapter.this);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
            // 执行图文分享
            sharePlatform.share(sp);
            // The popup closes right after the share is handed to ShareSDK, before the platform
            // reports the outcome.
            dismiss();
        }
    }

    /**
     * Click handler for every control on a post row. It works on a private copy of the post and
     * writes the copy back into the item after each change.
     */
    private class MyClickListener implements View.OnClickListener {
        private int position;
        private FeedItemHolder holder;
        private FeedCustomVO feedCustomVO;
        private FeedVO feedVO;

        public MyClickListener(int position, FeedItemHolder holder, FeedCustomVO feedCustomVO) {
            this.position = position;
            this.holder = holder;
            this.feedCustomVO = feedCustomVO;
            // Round-trips the object through Gson to get a separate FeedVO, so edits here do not
            // touch the list's object until feedCustomVO.setObject puts the copy back. Without
            // that call the redraw would show the old values.
            feedVO = new Gson().fromJson(new Gson().toJson(feedCustomVO.getObject()), FeedVO.class);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();

            switch (v.getId()) {
                // Detail and comment both open FeedDetailActivity with the post uuid. Only the
                // showSoftInput flag differs: false here and true for comment, so the comment path
                // asks for the keyboard.
                case R.id.ll_into_detail:
                    Intent detailIntent = new Intent(context, FeedDetailActivity.class);
                    detailIntent.setClass(context, FeedDetailActivity.class);
                    detailIntent.putExtra("feeduuid", feedVO.getUuid());
                    detailIntent.putExtra("showSoftInput", false);
                    MobclickAgent.onEvent(context, "viewFeedDetail");
                    context.startActivity(detailIntent);
                    break;
                // Tells the server to ignore the activity and removes the row at once. position is
                // already the list index, so it is used with no header adjustment.
                case R.id.feed_active_layout:
                    new UserService().IgnoreActivity(feedVO.getUuid(),SpecialFeedAdapter.this);
                    mDatas.remove(position);
                    notifyDataSetChanged();

                    break;
                // Opens the author's profile only for non-anonymous posts by someone else; taps on
                // one's own or anonymous posts do nothing. The current user's uuid comes from the
                // application object.
                case R.id.iv_mainpage_item_header:
                case R.id.tv_mainpage_item_name:
                    String tempuserid = ((MedimageApplication) (context.getApplicationContext()))
                            .getUser_2().getUuid();
                    if (feedVO.getIsAnonymity()==0&&!feedVO.getUserUuid().equals(tempuserid)) {
                        intent.setClass(context, OtherPersonCenterActivity.class);
                        intent.putExtra("userUUID", feedVO.getUserUuid());
                        context.startActivity(intent);
                        MobclickAgent.onEvent(context, "viewUserProfile");
                    }
                    break;
                // Unfollowing needs a confirming dialog, while following is sent and shown at
                // once. Both update the copy and write it back before redrawing.
                case R.id.iv_mainpage_item_follow:
                    if (feedVO.getIsFollow()) {
                        new AlertDialog.Builder(context).setTitle("提醒").setMessage("停止关注   " + feedVO.getUser().getNickname() + "？").setPositiveButton("停止关注", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new UserService().UserUnFollow(feedVO.getUserUuid(), SpecialFeedAdapter.this);
                                feedVO.setFollow(false);
                                feedCustomVO.setObject(feedVO);
                                notifyDataSetChanged();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                    } else {
                        new UserService().UserFollow(feedVO.getUserUuid(), SpecialFeedAdapter.this);
                        feedVO.setFollow(true);
                        feedCustomVO.setObject(feedVO);
                        notifyDataSetChanged();
                    }
                    break;
                // Collect toggles the flag and adjusts the count locally before any reply. A null
                // count is treated as 0, so collecting a post with a null count shows 1 and
                // uncollecting one stores -1.
                case R.id.iv_mainpage_item_collect:
                    if (feedVO.getIsFavourite()) {
                        new FeedService().UserUnCollectFeed(feedVO.getUuid(), SpecialFeedAdapter.this);
                        feedVO.setFavourite(false);
                        feedVO.setFavouriteCount((feedVO.getFavouriteCount() == null ? 0 : feedVO.getFavouriteCount()) - 1);
                    } else {
                        feedVO.setFavouriteCount((feedVO.getFavouriteCount() == null ? 0 : feedVO.getFavouriteCount()) + 1);
                        feedVO.setFavourite(true);
                        new FeedService().UserCollectFeed(feedVO.getUuid(), SpecialFeedAdapter.this);
                        MobclickAgent.onEvent(context, "collect");
                    }
                    feedCustomVO.setObject(feedVO);
                    notifyDataSetChanged();
                    break;
                // Like works the same way as collect, with its own flag, count and requests, and
                // redraws after writing the copy back.
                case R.id.iv_mainpage_item_like:
                    if (feedVO.getIsLike()) {
                        new FeedService().UserUnlikeFeed(feedVO.getUuid(), SpecialFeedAdapter.this);
                        feedVO.setLike(false);
                        feedVO.setLikeCount((feedVO.getLikeCount() == null ? 0 : feedVO.getLikeCount()) - 1);
                    } else {
                        feedVO.setLikeCount((feedVO.getLikeCount() == null ? 0 : feedVO.getLikeCount()) + 1);
                        feedVO.setLike(true);
                        new FeedService().UserLikeFeed(feedVO.getUuid(), SpecialFeedAdapter.this);
                        MobclickAgent.onEvent(context, "collect");
                    }
                    feedCustomVO.setObject(feedVO);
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
                // Shows the share popup at the bottom, centred horizontally; the row's more button
                // supplies the window the popup attaches to.
                case R.id.iv_mainpage_item_more:
                    ShareToOthersPop shareToOthersPop = new ShareToOthersPop(context,feedVO);
                    shareToOthersPop.showAtLocation(holder.more, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
            }
        }
    }

    /**
     * Single callback for every request this adapter and its listeners start. A null result or one
     * of the marker strings "-1" and "TimeOut" counts as failure and only shows a toast. Otherwise
     * the request id picks the branch, and ids with no branch (follow, like, collect, share
     * points, notification close) are ignored.
     */
    @Override
    public void OnRequestComplete(RequestID RequestID, Object object) {
        if(object==null||object=="-1"||object=="TimeOut") {
            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
        }else {

            if (RequestID == UserService.IGNOREACTIVITY_ID) {
                Log.e("IGNOREACTIVITY_ID",object.toString());
            }else if (RequestID == UserService.PROFILE) {
                // The profile response opens the screen chosen by intentType when the prompt
                // button was pressed, with the profile attached as a Parcelable.
                UserProfile userProfile = (UserProfile) object;
                Intent intent = new Intent();
                if (intentType == 1) {
                    intent.setClass(context, VerifyActivity.class);
                }
                else if(intentType == 3){
                    intent.setClass(context, PersonInfoSetActivity.class);
                }
                intent.putExtra("userProfile", PG.convertParcelable(userProfile));
                context.startActivity(intent);

            }else if (RequestID == FeedService.FEEDVOTE_ID) {

                // The vote response carries the updated poll. It replaces the card's object at the
                // stored raw position minus the header offset, then rebinds only that position;
                // feedvoteposition still matches there, so onBindViewHolder goes into result mode.
                FeedVoteVO feedVoteVO = (FeedVoteVO) object;
                mDatas.get(customHeaderView != null ? feedvoteposition - 1 : feedvoteposition).setObject(feedVoteVO);
                notifyItemChanged(feedvoteposition);
            }
        }

    }

}
