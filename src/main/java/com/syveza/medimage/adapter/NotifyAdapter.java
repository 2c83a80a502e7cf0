/*
 * Binds notification records to list rows and turns taps on them into navigation, follow or group
 * actions. getItemViewType sorts each record by its numeric type into one of three row layouts.
 * getView inflates or reuses that layout, clears listeners left by the row it showed before, and
 * fills it per type, using three helpers to build the clickable text. Span taps reach
 * MyMultiActionClickListener and header, text or row taps reach MyOnclickListener; both read the
 * shared isNormal flag and the datas list. Follow, unfollow, pass and reject taps call a service
 * with this adapter as the callback, update the record at once and redraw, and OnRequestComplete
 * then shows the server's answer as a toast.
 */
package com.syveza.medimage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.DetailActivity;
import com.syveza.medimage.activity.OtherPersonCenterActivity;
import com.syveza.medimage.activity.group.GroupChatActivity;
import com.syveza.medimage.activity.group.ManageGroupActivity;
import com.syveza.medimage.activity.group.ShowGroupActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.bean.vo.NotificationVO;
import com.syveza.medimage.multiactiontextview.InputObject;
import com.syveza.medimage.multiactiontextview.MultiActionTextView;
import com.syveza.medimage.multiactiontextview.MultiActionTextviewClickListener;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter is itself the callback for every follow, unfollow, pass and reject request started
 * from a row, so all their results arrive in OnRequestComplete at the end of this class.
 */
public class NotifyAdapter extends BaseAdapter implements OnRequestCompleteListener {
    /**
     * Every click handler and dialog reads the context through get() at tap time. Holding it
     * weakly means the adapter alone does not keep that context reachable. Inflation uses the
     * application context instead, taken once in the constructor.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * The caller's list is kept by reference. addDatas and clearDatas change that same list, and
     * click handlers read it by the position captured when the row was bound.
     */
    private List<NotificationVO> datas;
    private LayoutInflater inflater;

    /**
     * These are the values getItemViewType returns. ListView requires each of them to lie between
     * 0 and getViewTypeCount() - 1, so a fourth type needs a new constant and a larger count.
     */
    private final static int FEED_NOTIFY = 0;
    private final static int GTOUP_NOTIFY = 1;
    private final static int NOTIFY_EVENT = 2;
    /**
     * Operation codes stored in each InputObject by the text helpers and read back in onTextClick
     * to decide where a span tap goes.
     */
    private final int NAME_CLICKED = 1;
    private final int TITLE_CLICKED = 2;
    private final int GROUP_CLICKED = 3;
    // cleared when a span inside the text was clicked, so the following row click is ignored
    private boolean isNormal = true;

    /**
     * The inflater is built from the application context, while the given context is only held
     * weakly for navigation. The list is used as passed and may be null, which getCount treats as
     * empty.
     */
    public NotifyAdapter(Context context, List<NotificationVO> datas) {
        this.inflater = LayoutInflater.from(context.getApplicationContext());
        this.contextWeakReference = new WeakReference<Context>(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView never calls getView or getItem for it.
        return (datas != null) ? datas.size() : 0;
    }

    @Override
    public NotificationVO getItem(int position) {
        return this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The record's type code picks the layout. Codes 11 to 15, 17 and 18 use the group layout
        // with buttons, 19 uses the multi-liker layout, and every other code (for example 1, 2, 3,
        // 4, 7, 16 or 20) falls back to the feed layout.
        switch (datas.get(position).getType()) {
            case 11:
                return GTOUP_NOTIFY;
            case 12:
                return GTOUP_NOTIFY;
            case 13:
                return GTOUP_NOTIFY;
            case 14:
                return GTOUP_NOTIFY;
            case 15:
                return GTOUP_NOTIFY;
            case 17:
                return GTOUP_NOTIFY;
            case 18:
                return GTOUP_NOTIFY;
            case 19:
                return NOTIFY_EVENT;
            default:
                return FEED_NOTIFY;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return (three here).
        // Otherwise ListView's recycler can receive a type outside its range.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Viewholder holder;
        final NotificationVO notificationVO = getItem(position);

        // ListView only passes back a convertView of the same view type. That is why a reused
        // view's holder always has the fields its type's case filled here, and the fields of the
        // other layouts stay null.
        if (convertView == null) {
            holder = new Viewholder();
            switch (getItemViewType(position)) {
                case FEED_NOTIFY:
                    convertView = inflater.inflate(R.layout.notify_fragment_item, null);

                    holder.header = (SimpleDraweeView) convertView.findViewById(R.id.iv_notify_item_header);
                    holder.time = (TextView) convertView.findViewById(R.id.tv_notify_item_time);
                    holder.feed = (SimpleDraweeView) convertView.findViewById(R.id.tv_notify_item_img);
                    holder.follow = (SimpleDraweeView) convertView.findViewById(R.id.tv_notify_item_follow);
                    holder.contentView = (TextView) convertView.findViewById(R.id.iv_notify_item_content);
                    holder.mainView = convertView.findViewById(R.id.rl_notify_item_main);
                    break;
                case GTOUP_NOTIFY:
                    convertView = inflater.inflate(R.layout.notify_adapter_group_item, null);

                    holder.header = (SimpleDraweeView) convertView.findViewById(R.id.iv_notify_item_header);
                    holder.time = (TextView) convertView.findViewById(R.id.tv_notify_item_time);
                    holder.contentView = (TextView) convertView.findViewById(R.id.iv_notify_item_content);
                    holder.refuseBtn = (Button) convertView.findViewById(R.id.notify_group_refuse_btn);
                    holder.confirmBtn = (Button) convertView.findViewById(R.id.notify_group_confirm_btn);
                    break;
                case NOTIFY_EVENT:
                    convertView = inflater.inflate(R.layout.notify_type_nineteen_item, null);

                    holder.name1 = (TextView) convertView.findViewById(R.id.nineteen_item_name1);
                    holder.name2 = (TextView) convertView.findViewById(R.id.nineteen_item_name2);
                    holder.name3 = (TextView) convertView.findViewById(R.id.nineteen_item_name3);
                    holder.action = (TextView) convertView.findViewById(R.id.nineteen_item_des);
                    holder.header = (SimpleDraweeView) convertView.findViewById(R.id.nineteen_item_header);
                    holder.time = (TextView) convertView.findViewById(R.id.nineteen_item_time);
                    holder.feed = (SimpleDraweeView) convertView.findViewById(R.id.nineteen_item_img_sd);
                    holder.layout = (RelativeLayout) convertView.findViewById(R.id.notify_type_nineteen_item_layout);
                    break;
            }
            // The holder travels with the view as its tag, so a recycled view skips the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }

        // name and contentString stay empty when the record has no source user, or when reading it
        // throws, because the catch below swallows the failure. Type 19 skips this block entirely:
        // its header and names come from the liked-user list further down.
        String name = "";
        String contentString = "";
        if (notificationVO.getType() != 19) {
            try {
                holder.header.setImageURI(Uri.parse(notificationVO.getSourceUser().getImageUrl()));
                name = notificationVO.getSourceUser().getNickname();
                contentString = notificationVO.getContent();
            } catch (Exception e) {
            }

        }

        // Listeners and buttons left over from the row this view showed before are cleared here;
        // the cases below set again the ones their type uses.
        if (getItemViewType(position) == FEED_NOTIFY) {
            holder.feed.setOnClickListener(null);
            holder.feed.setClickable(false);
            holder.mainView.setOnClickListener(null);
        } else if (getItemViewType(position) == GTOUP_NOTIFY) {
            holder.refuseBtn.setVisibility(View.GONE);
            holder.confirmBtn.setVisibility(View.GONE);
            holder.refuseBtn.setOnClickListener(null);
            holder.confirmBtn.setOnClickListener(null);
        }

        // The switch is on the raw type code, not the view type. Each code decides which parts of
        // the row are shown and which helper builds its text. Codes with no case here (for example
        // 16 is handled, but 5 is not) keep only the shared time and listener setup below.
        switch (notificationVO.getType()) {
            case 16:
            case 1:
                // Types 16 and 1 show the plain content, without the name or any clickable span.
                holder.contentView.setText(notificationVO.getContent());
                holder.feed.setVisibility(View.GONE);
                holder.follow.setVisibility(View.GONE);
                break;
            // Type 2 shows the first image of the feed as a cropped thumbnail. Tapping the
            // thumbnail opens the feed detail by its uuid, and the text gets a clickable name
            // span.
            case 2:
                holder.follow.setVisibility(View.GONE);
                holder.feed.setVisibility(View.VISIBLE);
                holder.feed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent1 = new Intent(contextWeakReference.get(), DetailActivity.class);
                        intent1.putExtra("feeduuid", notificationVO.getFeed().getUuid());
                        MobclickAgent.onEvent(contextWeakReference.get(), "viewFeedDetail");
                        contextWeakReference.get().startActivity(intent1);

                    }
                });
                // A fixed "/110.jpg" suffix is appended to the first picture URL. The feed must
                // have at least one image, since get(0) is read without a check.
                holder.feed.setImageURI(Uri.parse(notificationVO.getFeed().getImages().get(0).getPictureUrl()
                        + "/110.jpg"));
                GenericDraweeHierarchy hierarchy = holder.feed.getHierarchy();
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                mulityTestClick(position, holder.contentView, name, contentString, false);
                break;

            case 3:
                holder.follow.setVisibility(View.GONE);
                holder.feed.setVisibility(View.VISIBLE);
                holder.feed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent1 = new Intent(contextWeakReference.get(), DetailActivity.class);
                        intent1.putExtra("feeduuid", notificationVO.getFeed().getUuid());
                        MobclickAgent.onEvent(contextWeakReference.get(), "viewFeedDetail");
                        contextWeakReference.get().startActivity(intent1);

                    }
                });

                GenericDraweeHierarchy genericDraweeHierarchy = holder.feed.getHierarchy();
                genericDraweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                holder.feed.setImageURI(Uri.parse(notificationVO.getFeed().getImages().get(0).getPictureUrl()
                        + "/110.jpg"));
                mulityTestClick(position, holder.contentView, name, contentString, false);

                break;
            // Type 4 replaces the thumbnail with a follow icon. The icon shows mutual follow only
            // when the current user follows the source user and is followed back; every other
            // combination shows the un-follow icon.
            case 4:
                holder.follow.setVisibility(View.VISIBLE);
                holder.feed.setVisibility(View.GONE);

                // Captured as final so the click handler below reads the follow state of this same
                // profile object when it is tapped.
                final UserProfile profile = notificationVO.getSourceUser();
                if (profile.getIsFollow() && profile.getIsFollowed()) {
                    hierarchy = holder.feed.getHierarchy();
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                    holder.follow.setImageURI(Uri.parse("res:///" + R.mipmap.mutual));
                } else {
                    GenericDraweeHierarchy holder1 = holder.feed.getHierarchy();
                    holder1.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                    holder.follow.setImageURI(Uri.parse("res:///" + R.mipmap.un_follow));
                }

                holder.follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // When already following, unfollowing first asks for confirmation and the
                        // negative button just cancels the dialog. Following happens at once
                        // without a dialog.
                        if (profile.getIsFollow()) {
                            new AlertDialog.Builder(contextWeakReference.get())
                                    .setTitle("提醒")
                                    .setMessage("停止关注   " + notificationVO.getSourceUser().getNickname() + "？")
                                    .setPositiveButton("停止关注",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    new UserService().UserUnFollow(notificationVO.getSourceUser().getUuid(), NotifyAdapter.this);
                                                    // The flag is flipped in the list before the server
                                                    // answers, and notifyDataSetChanged redraws the row
                                                    // with the new icon. OnRequestComplete only reports
                                                    // success or failure and does not roll this back.
                                                    datas.get(position).getSourceUser().setFollow(false);
                                                    notifyDataSetChanged();
                                                }
                                            }
                                    ).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                        } else {
                            new UserService().UserFollow(notificationVO.getSourceUser().getUuid(), NotifyAdapter.this);
                            datas.get(position).getSourceUser().setFollow(true);
                            notifyDataSetChanged();
                        }
                    }
                });

                mulityTestClick(position, holder.contentView, name, contentString, false);
                break;
            // Type 7 builds "name in topic 《title》 replied: content" with separate clickable spans
            // for the name and the topic title.
            case 7:
                topicCommentText(position, holder.contentView, name, notificationVO
                        .getTopic().getTitle(), contentString);
                holder.feed.setVisibility(View.GONE);
                holder.follow.setVisibility(View.GONE);
                break;
            // Group codes that pass a null name get no name span. Only the group name taken from
            // the record's object map is made clickable.
            case 11: {
                GroupMultiClick(position, holder.contentView, null, contentString, false);
                break;
            }
            case 12: {
                GroupMultiClick(position, holder.contentView, null, contentString, false);
                break;
            }
            // Type 13 is a join request. The name is clickable, and ext01 holds the request state
            // shown on the buttons: 2 has been passed, 3 has been refused, and null or any other
            // value is still open.
            case 13: {
                GroupMultiClick(position, holder.contentView, name, contentString, true);
                if (notificationVO.getExt01() != null) {
                    switch (notificationVO.getExt01()) {
                        case 2:
                            // A handled request hides the refuse button and turns the confirm
                            // button into a gray status label.
                            holder.refuseBtn.setVisibility(View.GONE);
                            holder.confirmBtn.setBackgroundColor(contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.btn_gray_normal));
                            holder.confirmBtn.setText("已通过");
                            holder.confirmBtn.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            holder.refuseBtn.setVisibility(View.GONE);
                            holder.confirmBtn.setBackgroundColor(contextWeakReference.get().getApplicationContext().getResources().getColor(R.color.btn_gray_normal));
                            holder.confirmBtn.setText("已拒绝");
                            holder.confirmBtn.setVisibility(View.VISIBLE);
                            break;
                        default:
                            // The blue background is set again because a recycled row may still
                            // carry the gray color set by a handled request.
                            holder.confirmBtn.setBackgroundResource(R.drawable.btn_blue_bg);
                            holder.confirmBtn.setText("通过");
                            holder.refuseBtn.setVisibility(View.VISIBLE);
                            holder.confirmBtn.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    holder.confirmBtn.setBackgroundResource(R.drawable.btn_blue_bg);
                    holder.confirmBtn.setText("通过");
                    holder.refuseBtn.setVisibility(View.VISIBLE);
                    holder.confirmBtn.setVisibility(View.VISIBLE);
                    // Pass and refuse send the group uuid from the record's object map and the
                    // requester's uuid. They then set ext01 to 2 or 3 locally, so the redraw right
                    // after shows the handled state before the server replies.
                    holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap map = (HashMap) notificationVO.getObject();
                            new GroupService().RequestPass((String) map.get("groupUuid"), notificationVO
                                    .getSourceUserUuid(), NotifyAdapter.this);
                            datas.get(position).setExt01((byte) 2);
                            notifyDataSetChanged();
                        }
                    });

                    holder.refuseBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap map = (HashMap) notificationVO.getObject();
                            new GroupService().RequestReject((String) map.get("groupUuid"), notificationVO
                                    .getSourceUserUuid(), NotifyAdapter.this);
                            datas.get(position).setExt01((byte) 3);
                            notifyDataSetChanged();
                        }
                    });
                }
                break;
            }
            case 14: {
                GroupMultiClick(position, holder.contentView, null, contentString, false);
                break;
            }
            case 15: {
                GroupMultiClick(position, holder.contentView, null, contentString, false);
                break;
            }
            case 17: {
                // Type 17 is the only group code besides 13 that shows a clickable name before the
                // group text.
                GroupMultiClick(position, holder.contentView, name, contentString, true);
                break;
            }
            case 18: {
                GroupMultiClick(position, holder.contentView, null, contentString, false);
                break;
            }
            // Type 19 groups up to three likers. The header image and the first name always come
            // from the first entry of the liked-user list, which therefore must not be empty.
            case 19:
                holder.header.setImageURI(Uri.parse(notificationVO.getLikedUserList().get(0).getImageUrl()));
                holder.name1.setVisibility(View.VISIBLE);
                holder.name1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent1 = new Intent(contextWeakReference.get(),
                                OtherPersonCenterActivity.class);
                        intent1.putExtra("userUUID",
                                notificationVO.getLikedUserList().get(0).getUuid());

                        contextWeakReference.get().startActivity(intent1);
                        MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                    }
                });
                holder.feed.setImageURI(Uri.parse(notificationVO.getFeed().getImages().get(0).getPictureUrl()
                        + "/110.jpg"));
                // One liker shows one name. Two show "A、B". Three show "A、B、C" followed by a label
                // built from getLikedUserCount, so a count of 5 puts 5 into the label. Each shown
                // name opens that user's profile.
                if (notificationVO.getLikedUserList().size() == 1) {
                    holder.name1.setText(notificationVO.getLikedUserList().get(0).getNickname());
                    holder.name2.setVisibility(View.GONE);
                    holder.name3.setVisibility(View.GONE);
                    holder.action.setText("赞同了你的评论");
                } else if (notificationVO.getLikedUserList().size() == 2) {
                    holder.name1.setText(notificationVO.getLikedUserList().get(0).getNickname() + "、");
                    holder.name2.setVisibility(View.VISIBLE);
                    holder.name3.setVisibility(View.GONE);
                    holder.name2.setText(notificationVO.getLikedUserList().get(1).getNickname());
                    holder.name2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent1 = new Intent(contextWeakReference.get(),
                                    OtherPersonCenterActivity.class);
                            intent1.putExtra("userUUID",
                                    notificationVO.getLikedUserList().get(1).getUuid());

                            contextWeakReference.get().startActivity(intent1);
                            MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                        }
                    });
                    holder.action.setText("赞同了你的评论");
                } else if (notificationVO.getLikedUserList().size() == 3) {
                    holder.name1.setText(notificationVO.getLikedUserList().get(0).getNickname() + "、");
                    holder.name2.setText(notificationVO.getLikedUserList().get(1).getNickname() + "、");
                    holder.name3.setText(notificationVO.getLikedUserList().get(2).getNickname());
                    holder.name2.setVisibility(View.VISIBLE);
                    holder.name3.setVisibility(View.VISIBLE);
                    holder.name2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent1 = new Intent(contextWeakReference.get(),
                                    OtherPersonCenterActivity.class);
                            intent1.putExtra("userUUID",
                                    notificationVO.getLikedUserList().get(1).getUuid());

                            contextWeakReference.get().startActivity(intent1);
                            MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                        }
                    });
                    holder.name3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent1 = new Intent(contextWeakReference.get(),
                                    OtherPersonCenterActivity.class);
                            intent1.putExtra("userUUID",
                                    notificationVO.getLikedUserList().get(2).getUuid());

                            contextWeakReference.get().startActivity(intent1);
                            MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                        }
                    });
                    holder.action.setText("等" + notificationVO.getLikedUserCount() + "人赞同了你的评论");
                }
                break;
            // Type 20 makes the whole row open the topic's article detail. The thumbnail is the
            // topic's list image with the same fixed suffix used for feed images.
            case 20:
                holder.follow.setVisibility(View.GONE);
                holder.feed.setVisibility(View.VISIBLE);
                holder.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent(contextWeakReference.get(), ArticleDetailActivity.class);
                        intent1.putExtra("topicId", notificationVO.getTopic().getUuid());
                        intent1.putExtra("topicTitle", notificationVO.getTopic().getTitle());
                        MobclickAgent.onEvent(contextWeakReference.get(), "topicDetail");
                        contextWeakReference.get().startActivity(intent1);
                    }
                });
                holder.feed.setImageURI(Uri.parse(notificationVO.getTopic().getListImage() + "/110.jpg"));
                hierarchy = holder.feed.getHierarchy();
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                mulityTestClick(position, holder.contentView, name, contentString, false);
                break;
        }

        // One listener per bind carries this row's position. It is shared by the header and the
        // text view, and for type 19 by the row layout, and it tells them apart by view id.
        holder.time.setText(notificationVO.getTimeText());
        MyOnclickListener listener = new MyOnclickListener(position);
        holder.header.setOnClickListener(listener);

        // Type 19 rows have no contentView in their layout, so their whole row layout takes the
        // tap instead.
        if (notificationVO.getType() != 19)
            holder.contentView.setOnClickListener(listener);
        else
            holder.layout.setOnClickListener(listener);

        return convertView;
    }

    /**
     * Builds the text of a group notification. It can start with a bold clickable name, followed
     * by the content with the group name from the object map inserted as a bold clickable span.
     * With haveName false, content "A@B" and group name "G", the text becomes "A G B" and the
     * group span covers [2, 3).
     */
    private void GroupMultiClick(final int position, TextView contentView, final String name,
                                 final String contentString, Boolean haveName) {
        MyMultiActionClickListener myMultiActionClickListener = new MyMultiActionClickListener(position);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (haveName) {
            stringBuilder.append(Html.fromHtml("<b>" + name + "</b>"));
            stringBuilder.append(" ");
            int startSpan = 0;
            int endSpan = name.length();
            InputObject nameClick = new InputObject();
            nameClick.setStartSpan(startSpan);
            nameClick.setEndSpan(endSpan);
            nameClick.setStringBuilder(stringBuilder);
            nameClick.setMultiActionTextviewClickListener(myMultiActionClickListener);
            nameClick.setOperationType(NAME_CLICKED);
            MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);
        }
        // The record's object must be a map with a "name" entry. Its value's string length sets
        // the span end, and the same value is what gets bolded.
        HashMap map = (HashMap) datas.get(position).getObject();
        // With one "@" the content splits into two parts and the group name goes between them.
        // With no "@" it goes after the whole content. A trailing "@" gives one part too, because
        // split drops trailing empty strings. With two or more "@" neither branch runs, so the
        // content and group span are left out.
        String[] splitString = contentString.split("@");
        if (splitString.length == 2) {
            stringBuilder.append(splitString[0]);
            stringBuilder.append(" ");

            // Start and end are measured before the bold name is appended, so the span covers
            // exactly the name's characters. The trailing space stays outside the span.
            int startSpan = stringBuilder.toString().length();
            int endSpan = stringBuilder.toString().length() + map.get("name").toString().length();
            stringBuilder.append(Html.fromHtml("<b>" + map.get("name") + "</b>"));
            stringBuilder.append(" ");
            InputObject groupClick = new InputObject();
            groupClick.setStartSpan(startSpan);
            groupClick.setEndSpan(endSpan);
            groupClick.setStringBuilder(stringBuilder);
            groupClick.setMultiActionTextviewClickListener(myMultiActionClickListener);
            groupClick.setOperationType(GROUP_CLICKED);
            MultiActionTextView.addActionOnTextViewWithoutLink(groupClick);

            stringBuilder.append(splitString[1]);
        } else if (splitString.length == 1) {
            stringBuilder.append(splitString[0]);
            stringBuilder.append(" ");

            int startSpan = stringBuilder.toString().length();
            int endSpan = stringBuilder.toString().length() + map.get("name").toString().length();
            stringBuilder.append(Html.fromHtml("<b>" + map.get("name") + "</b>"));
            stringBuilder.append(" ");
            InputObject groupClick = new InputObject();
            groupClick.setStartSpan(startSpan);
            groupClick.setEndSpan(endSpan);
            groupClick.setStringBuilder(stringBuilder);
            groupClick.setMultiActionTextviewClickListener(myMultiActionClickListener);
            groupClick.setOperationType(GROUP_CLICKED);
            MultiActionTextView.addActionOnTextViewWithoutLink(groupClick);
        }

        // Attaches every InputObject registered on this builder to the view together with the
        // given color.
        MultiActionTextView.setSpannableText(contentView, stringBuilder, Color.parseColor("#04A7B4"));
    }


    /**
     * Builds "name content" with the name bold and clickable over [0, name.length()). For example,
     * name "Ann" and content "liked" give "Ann liked" with span [0, 3). When commentFlag is set, a
     * comment label is inserted between them, after the span.
     */
    private void mulityTestClick(int position, TextView contentView, final String name, final String contentString, Boolean commentFlag) {
        MyMultiActionClickListener myMultiActionClickListener = new MyMultiActionClickListener(position);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(Html.fromHtml("<b>" + name + "</b>"));
        stringBuilder.append(" ");
        if (commentFlag) {
            stringBuilder.append("评论: ");
        }
        stringBuilder.append(contentString);
        int startSpan = 0;
        int endSpan = name.length();
        InputObject nameClick = new InputObject();
        nameClick.setStartSpan(startSpan);
        nameClick.setEndSpan(endSpan);
        nameClick.setStringBuilder(stringBuilder);
        nameClick.setMultiActionTextviewClickListener(myMultiActionClickListener);
        nameClick.setOperationType(NAME_CLICKED);
        MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);

        MultiActionTextView.setSpannableText(contentView, stringBuilder, Color.parseColor("#04A7B4"));
    }

    /**
     * Both span offsets are counted on the raw strings before Html.fromHtml, so they match the
     * builder only while the bolding adds no characters.
     */
    private void topicCommentText(int position, TextView contentView, String name, String topicTitle,
                                  String contentString) {

        MyMultiActionClickListener myMultiActionClickListener = new MyMultiActionClickListener(position);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String nameS = name;
        stringBuilder.append(Html.fromHtml("<b>" + nameS + "</b>"));
        stringBuilder.append(" " + "在专题").append(" ");
        String topicnameS = topicTitle;
        stringBuilder.append(Html.fromHtml("<b>" + "《" + topicnameS
                + "》" + "</b>"));
        stringBuilder.append(" " + "下回复了你: " + contentString);
        int startSpan = 0;
        int endSpan = nameS.length();
        InputObject nameClick = new InputObject();
        nameClick.setStartSpan(startSpan);
        nameClick.setEndSpan(endSpan);
        nameClick.setStringBuilder(stringBuilder);
        nameClick.setMultiActionTextviewClickListener(myMultiActionClickListener);
        nameClick.setOperationType(NAME_CLICKED);
        MultiActionTextView.addActionOnTextViewWithoutLink(nameClick);

        // The 5 counts the space, the three-character label and the space appended after the name,
        // so the title span starts at the opening bracket; for name "Ann" that is index 8. These
        // offsets come from the raw strings, so the literal text appended above must change
        // together with them.
        int spackTitleStart = nameS.length() + 5;
        // The end adds the two brackets to the start, giving name length + title length + 7. Name
        // "Ann" and title "Bio" give the span [8, 13), which covers 《Bio》.
        int spackTitleEnd = (topicnameS.length() + nameS.length() + 7);
        InputObject title = new InputObject();
        title.setStartSpan(spackTitleStart);
        title.setEndSpan(spackTitleEnd);
        title.setStringBuilder(stringBuilder);
        title.setMultiActionTextviewClickListener(myMultiActionClickListener);
        title.setOperationType(TITLE_CLICKED);
        MultiActionTextView.addActionOnTextViewWithoutLink(title);

        MultiActionTextView.setSpannableText(contentView, stringBuilder, Color.parseColor("#04A7B4"));
    }

    /**
     * Fields are filled by layout: the feed layout sets header, time, feed, follow, contentView
     * and mainView; the group layout sets header, time, contentView and the two buttons; the type
     * 19 layout sets the names, action, header, time, feed and layout. Any field its layout lacks
     * stays null.
     */
    private static class Viewholder {
        SimpleDraweeView header;
        TextView time;
        SimpleDraweeView feed;
        SimpleDraweeView follow;
        TextView contentView;
        View mainView;
        RelativeLayout layout;
        //group chat response button
        Button refuseBtn;
        Button confirmBtn;

        TextView action;
        TextView name3;
        TextView name2;
        TextView name1;
    }

    /**
     * Handles taps on a row's header, text or type 19 layout. It tells them apart by view id, so
     * one instance serves all views of a row.
     */
    private class MyOnclickListener implements View.OnClickListener {
        private int position;

        public MyOnclickListener(int pocition) {
            this.position = pocition;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_notify_item_header:
                    toOtherPersonPage(position);
                    break;
                case R.id.iv_notify_item_content:
                    // A text tap right after a span tap only resets isNormal to true, so the
                    // span's own navigation is not followed by a second one. A plain text tap
                    // opens the feed detail for types 2 and 3 only; other types do nothing.
                    if (isNormal) {
                        // The literal is cast to byte because getType is compared as a boxed
                        // value. Comparing a Byte with an int literal would box it to Integer, and
                        // equals would then be false.
                        if (getItem(position).getType().equals((byte) 2)
                                || getItem(position).getType().equals((byte) 3)) {
                            Intent intent1 = new Intent(contextWeakReference.get(), DetailActivity.class);
                            intent1.putExtra("feeduuid", datas.get(position).getFeed().getUuid());
                            MobclickAgent.onEvent(contextWeakReference.get(), "viewFeedDetail");
                            contextWeakReference.get().startActivity(intent1);

                        } else {
                            break;
                        }
                    } else {
                        isNormal = true;
                    }
                    break;
                case R.id.notify_type_nineteen_item_layout:
                    Intent intent1 = new Intent(contextWeakReference.get(), DetailActivity.class);
                    intent1.putExtra("feeduuid", datas.get(position).getFeed().getUuid());
                    MobclickAgent.onEvent(contextWeakReference.get(), "viewFeedDetail");
                    contextWeakReference.get().startActivity(intent1);
                    break;
                // The type 19 header has its own id, so it is handled here rather than by the
                // first case. It opens the first liker's profile.
                case R.id.nineteen_item_header:
                    Intent intent = new Intent(contextWeakReference.get(), OtherPersonCenterActivity.class);
                    intent.putExtra("userUUID", getItem(position).getLikedUserList().get(0).getUuid());
                    contextWeakReference.get().startActivity(intent);
                    MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                    break;
            }
        }
    }

    /**
     * Opens the profile of the user behind a notification, never the current user's own profile
     * except in the type 19 branch. The current user's uuid comes from the application object on
     * every call.
     */
    private void toOtherPersonPage(int position) {
        String tempuserid = ((MedimageApplication) contextWeakReference.get().getApplicationContext()).getUser_2().getUuid();
        // For type 3 the profile opens only when the source user is someone else and the feed's
        // isAnonymity is 0, so an anonymous feed's author is not revealed.
        if (getItem(position).getType().equals((byte) 3)) {
            if (!getItem(position).getSourceUserUuid().equals(tempuserid) && getItem(position).getFeed().getIsAnonymity() == 0) {

                Intent intent1 = new Intent(contextWeakReference.get(),
                        OtherPersonCenterActivity.class);
                intent1.putExtra("userUUID", getItem(position).getSourceUserUuid());
                contextWeakReference.get().startActivity(intent1);
                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
            }
        } else if (getItem(position).getType().equals((byte) 19)) {
            Intent intent1 = new Intent(contextWeakReference.get(),
                    OtherPersonCenterActivity.class);
            intent1.putExtra("userUUID", getItem(position).getLikedUserList().get(0).getUuid());
            contextWeakReference.get().startActivity(intent1);
            MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");

        } else if (!getItem(position).getSourceUserUuid().equals(tempuserid)) {
            Intent intent1 = new Intent(contextWeakReference.get(),
                    OtherPersonCenterActivity.class);
            intent1.putExtra("userUUID", getItem(position).getSourceUserUuid());
            contextWeakReference.get().startActivity(intent1);
            MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
        }
    }

    /**
     * Appends to the list shared with the caller and redraws at once, so the new rows appear on
     * the next layout pass.
     */
    public void addDatas(List<NotificationVO> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the ListView. The caller should follow this with addDatas or
     * notifyDataSetChanged before the list is drawn again.
     */
    public void clearDatas() {
        this.datas.clear();
    }

    @Override
    public boolean isEmpty() {
        // BaseAdapter answers from getCount, so a null or empty list both count as empty.
        return super.isEmpty();
    }

    // handles clicks on the name, topic title and group spans of an item's text
    class MyMultiActionClickListener implements MultiActionTextviewClickListener {
        /**
         * Position of the row whose text built this listener. Span taps resolve their record
         * through it, not through the view.
         */
        private int position;

        public MyMultiActionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onTextClick(InputObject inputObject) {
            // Set before any navigation so the text view's own click, which follows a span tap, is
            // ignored once by MyOnclickListener.
            isNormal = false;
            int operation = inputObject.getOperationType();
            switch (operation) {
                case NAME_CLICKED:
                    toOtherPersonPage(position);
                    break;
                case TITLE_CLICKED:
                    // Opens the topic's article detail with its uuid and title. Only type 7 text
                    // registers this span.
                    Intent intent = new Intent();
                    intent.setClass(contextWeakReference.get(),
                            ArticleDetailActivity.class);
                    intent.putExtra("topicId", getItem(position).getTopic().getUuid());
                    intent.putExtra("topicTitle", getItem(position).getTopic().getTitle());
                    MobclickAgent.onEvent(contextWeakReference.get(), "viewTopic");
                    contextWeakReference.get().startActivity(intent);
                    break;
                case GROUP_CLICKED:
                    Log.e("object", datas.get(position).getObject().toString());
                    // The record's object is written to JSON with fastjson and read back with Gson
                    // as a GroupVO. This lets the map's keys fill the group fields without reading
                    // each one by hand.
                    String json = JSONArray.toJSONString(datas.get(position).getObject());
                    Type type = new TypeToken<GroupVO>() {
                    }.getType();
                    Gson gson = new Gson();
                    GroupVO groupVO = gson.fromJson(json, type);
                    Intent groupIntent = new Intent();
                    // Status 1 sends owners and members to the group chat, and other users to the
                    // group page keyed by the record's ext02. Statuses 2 and 3 send owners to
                    // group management and others to the group page keyed by the group uuid. Any
                    // other status shows a toast instead of navigating.
                    if (groupVO.getStatus() == 1) {
                        if (groupVO.getIsOwn() || groupVO.getIsJoin()) {
                            groupIntent.setClass(contextWeakReference.get(), GroupChatActivity.class);
                            groupIntent.putExtra("groupId", groupVO.getGroupid());
                            groupIntent.putExtra("groupUUID", groupVO.getGroupUuid());
                            groupIntent.putExtra("groupName", groupVO.getName());
                            contextWeakReference.get().startActivity(groupIntent);
                            MobclickAgent.onEvent(contextWeakReference.get(), "groupChat");
                        } else {
                            groupIntent.setClass(contextWeakReference.get(), ShowGroupActivity.class);
                            groupIntent.putExtra("groupid", datas.get(position).getExt02());
                            contextWeakReference.get().startActivity(groupIntent);
                        }
                    } else if (groupVO.getStatus() == 2 || groupVO.getStatus() == 3) {
                        if (groupVO.getIsOwn()) {
                            groupIntent.setClass(contextWeakReference.get(), ManageGroupActivity.class);
                            groupIntent.putExtra("groupid", groupVO.getGroupUuid());
                            contextWeakReference.get().startActivity(groupIntent);
                        } else {
                            groupIntent.setClass(contextWeakReference.get(), ShowGroupActivity.class);
                            groupIntent.putExtra("groupid", groupVO.getGroupUuid());
                            contextWeakReference.get().startActivity(groupIntent);
                        }
                    } else {
                        Toast.makeText(contextWeakReference.get(), "小组不存在", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if (requestID.equals(UserService.FOLLOW)) {
            // "-1" and "TimeOut" are the failure markers. Any other result counts as success and
            // only confirms the change the row already shows.
            if ("-1".equals(object) || "TimeOut".equals(object)) {
                Toast.makeText(contextWeakReference.get(), "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(contextWeakReference.get(), "已关注", Toast.LENGTH_SHORT).show();
            }
        } else if (requestID.equals(UserService.UNFOLLOW)) {
            if ("-1".equals(object) || "TimeOut".equals(object)) {
                Toast.makeText(contextWeakReference.get(), "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(contextWeakReference.get(), "取消关注", Toast.LENGTH_SHORT).show();
            }
        } else if (requestID == GroupService.REQUEST_PASS_ID) {
            if ("-1".equals(object) || "TimeOut".equals(object)) {
                Toast.makeText(contextWeakReference.get(), "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                // Pass results 0, 2 and 4 each show their own toast, and every other number stays
                // silent. A result that is not a number makes Integer.parseInt throw.
                int result = Integer.parseInt(object.toString());
                switch (result) {
                    case 0:
                        Toast.makeText(contextWeakReference.get(), "小组不存在", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(contextWeakReference.get(), "小组成员已满", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(contextWeakReference.get(), "已经加入小组", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        } else if (requestID == GroupService.REQUEST_REJECT_ID) {
            if ("-1".equals(object) || "TimeOut".equals(object)) {
                Toast.makeText(contextWeakReference.get(), "连接失败", Toast.LENGTH_SHORT).show();
            } else {
                // Only a result of 0 produces a toast for a refused request. The row has already
                // been marked refused locally.
                int result = Integer.parseInt(object.toString());
                if (result == 0) {
                    Toast.makeText(contextWeakReference.get(), "小组不存在", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
