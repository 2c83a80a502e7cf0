/*
 * Binds a list of event notifications to recycler-view rows and routes taps on them to profile or
 * detail screens. onBindViewHolder reads the event at the row's data index and branches on its
 * type byte to pick which name labels and thumbnail show. It builds the description text as plain
 * strings or through span helpers that style names and @mentions and make them tappable. Each bind
 * attaches an ItemClickListener holding that index, and listeners read the shared datas list again
 * at click time, so the index must still be valid when tapped. The list is the caller's own
 * instance, changed in place by the add, insert and clear methods.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ArticleDetailActivity;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.MedicalExamDetailActivity;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.SubjectDetailActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.SubjectFeed;
import com.syveza.medimage.bean.vo.EventVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.multiactiontextview.InputObject;
import com.syveza.medimage.multiactiontextview.MultiActionTextviewClickListener;
import com.syveza.medimage.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventRecAdapter extends UltimateViewAdapter<EventRecAdapter.EventHolder> {
    private LayoutInflater inflater;
    /**
     * Held weakly for the click listeners, which use it to start activities and log analytics
     * events; get() returns null once the context has been collected.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * The same list object the caller passed in, not a copy; binding and every listener index into
     * it.
     */
    private List<EventVO> datas;
    // operation types reported by the multi-action text view
    private final int NAME_CLICKED = 1;
    private final int NAME_CLICKED1 = 2;
    /**
     * Strong reference to the same context, used by the span helpers for colours and to start
     * ProfileActivity from tapped names.
     */
    private Context mContext;
    private boolean isNormal = true;
    /**
     * Scratch holder for the subject excerpt built by mulityTestClick1; each call overwrites it.
     */
    private String newContent;

    public EventRecAdapter(Context context, List<EventVO> datas) {
        inflater = LayoutInflater.from(context.getApplicationContext());
        contextWeakReference = new WeakReference<>(context);
        this.datas = datas;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // No header holder is built here; the base class's customHeaderView, checked in
        // onBindViewHolder and insert, is what shifts data positions by one.
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getAdapterItemCount() {
        // Counts data rows only; a header slot is not included in this number.
        return datas.size();
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;
    }

    @Override
    public EventHolder getViewHolder(View view) {
        // Passing false skips the view lookups, so every field of the returned holder stays null
        // and onBindViewHolder must not be given it.
        return new EventHolder(view, false);
    }

    @Override
    public EventHolder onCreateViewHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.message_fragment_item, parent, false);
        // true makes the holder look up all its child views in the inflated row layout.
        return new EventHolder(v, true);
    }

    @Override
    public void onBindViewHolder(EventHolder holder, int position) {
        // Positions at or past getItemCount() are left unbound.
        if (position >= getItemCount()) {
            return;
        }

        // With a header, data rows occupy positions 1 through datas.size(); without one, 0 through
        // datas.size() - 1. Anything past that range is skipped.
        if (customHeaderView != null ? position > datas.size() : position >= datas.size()) {
            return;
        }
        // This is the data index that eventVO is read at, and the click listeners below capture.
        final int itemPosition = customHeaderView != null ? position - 1 : position;
        // Position 0 is the header when one is set, and itemPosition is -1 at this point, so this
        // return must stay before datas.get. Example with a header: position 3 binds datas.get(2).
        if (customHeaderView != null && position <= 0) {
            return;
        }
        final EventVO eventVO = datas.get(itemPosition);
        holder.header.setImageURI(Uri.parse(eventVO.getSourceUser().getImageUrl()));
        // Type 2 puts the source and target nicknames on name1 and name2, the raw content as the
        // action text, and the feed's first image as thumbnail.
        if (eventVO.getType().equals((byte) 2)) {
            holder.name1.setVisibility(View.VISIBLE);
            holder.name2.setVisibility(View.VISIBLE);
            holder.feed.setVisibility(View.VISIBLE);
            holder.name3.setVisibility(View.GONE);
            holder.name4.setVisibility(View.GONE);
            holder.name1.setText(eventVO.getSourceUser().getNickname());
            holder.name2.setText(eventVO.getTargetUser().getNickname());
            holder.action.setText(eventVO.getContent());
            // The thumbnail URL is the first picture URL with "/110.jpg" appended, so ".../p/abc"
            // becomes ".../p/abc/110.jpg"; the feed must carry at least one image because get(0)
            // is called.
            holder.feed.setImageURI(Uri.parse(eventVO.getFeed().getImages().get(0).getPictureUrl() + "/110.jpg"));

        } else if (eventVO.getType().equals((byte) 4)) {
            holder.name1.setVisibility(View.VISIBLE);
            holder.name2.setVisibility(View.VISIBLE);
            holder.name3.setVisibility(View.GONE);
            holder.name4.setVisibility(View.GONE);
            holder.name1.setText(eventVO.getSourceUser().getNickname());
            holder.name2.setText(eventVO.getTargetUser().getNickname());
            holder.action.setText(eventVO.getContent());
            holder.feed.setVisibility(View.GONE);
        } else if (eventVO.getType().equals((byte) 5)) {
            holder.name1.setVisibility(View.VISIBLE);
            holder.name2.setVisibility(View.VISIBLE);
            holder.feed.setVisibility(View.VISIBLE);
            holder.name2.setText(eventVO.getTargetUser().getNickname());
            holder.feed.setImageURI(Uri.parse(eventVO.getFeed().getImages().get(0).getPictureUrl() + "/110.jpg"));
            // Only sizes one, two and three set these labels; for other sizes name1, name3 and
            // name4 are not touched in this bind.
            if (eventVO.getLikedUserList().size() == 1) {
                holder.name1.setText(eventVO.getLikedUserList().get(0).getNickname());
                holder.name3.setVisibility(View.GONE);
                holder.name4.setVisibility(View.GONE);
            } else if (eventVO.getLikedUserList().size() == 2) {
                holder.name1.setText(eventVO.getLikedUserList().get(0).getNickname() + "\u3001");
                holder.name3.setVisibility(View.VISIBLE);
                holder.name4.setVisibility(View.GONE);
                holder.name3.setText(eventVO.getLikedUserList().get(1).getNickname());
                // name3 gets its own listener here, because the shared ItemClickListener set at
                // the end of the bind covers only header, name1, name2 and the row layout.
                holder.name3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The signed-in user's uuid is read from the application object at click
                        // time, not at bind time.
                        String tempuserid = ((MedimageApplication) (contextWeakReference.get().getApplicationContext())).getUser_2().getUuid();
                        if (datas.get(itemPosition).getType().equals((byte) 4)) {
                            // For a type-4 entry the profile opens only when the second liked user
                            // is the signed-in user, the reverse of the check in the other branch.
                            if (eventVO.getLikedUserList().get(1).getUuid().equals(tempuserid)) {
                                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                                intent.putExtra("userUUID", eventVO.getLikedUserList().get(1).getUuid());
                                contextWeakReference.get().startActivity(intent);
                                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                            }
                        } else {
                            // Otherwise the profile opens only when the liked user is someone else
                            // and the feed's anonymity flag is 0.
                            if (!eventVO.getLikedUserList().get(1).getUuid().equals(tempuserid) && datas.get(itemPosition).getFeed().getIsAnonymity() == 0) {
                                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                                intent.putExtra("userUUID", eventVO.getLikedUserList().get(1).getUuid());
                                contextWeakReference.get().startActivity(intent);
                                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                            }
                        }
                    }
                });
            } else if (eventVO.getLikedUserList().size() == 3) {
                holder.name1.setText(eventVO.getLikedUserList().get(0).getNickname() + "\u3001");
                holder.name3.setText(eventVO.getLikedUserList().get(1).getNickname() + "\u3001");
                holder.name4.setText(eventVO.getLikedUserList().get(2).getNickname());
                holder.name3.setVisibility(View.VISIBLE);
                holder.name4.setVisibility(View.VISIBLE);
                holder.name3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String tempuserid = ((MedimageApplication) (contextWeakReference.get().getApplicationContext())).getUser_2().getUuid();
                        if (datas.get(itemPosition).getType().equals((byte) 4)) {
                            if (eventVO.getLikedUserList().get(1).getUuid().equals(tempuserid)) {
                                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                                intent.putExtra("userUUID", eventVO.getLikedUserList().get(1).getUuid());
                                contextWeakReference.get().startActivity(intent);
                                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");

                            }
                        } else {
                            if (!eventVO.getLikedUserList().get(1).getUuid().equals(tempuserid) && datas.get(itemPosition).getFeed().getIsAnonymity() == 0) {
                                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                                intent.putExtra("userUUID", eventVO.getLikedUserList().get(1).getUuid());
                                contextWeakReference.get().startActivity(intent);
                                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");

                            }
                        }
                    }
                });
                // Same rules as the name3 listener, applied to the third liked user at index 2.
                holder.name4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String tempuserid = ((MedimageApplication) (contextWeakReference.get().getApplicationContext())).getUser_2().getUuid();
                        if (datas.get(itemPosition).getType().equals((byte) 4)) {
                            if (eventVO.getLikedUserList().get(2).getUuid().equals(tempuserid)) {
                                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                                intent.putExtra("userUUID", eventVO.getLikedUserList().get(2).getUuid());
                                contextWeakReference.get().startActivity(intent);
                                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");

                            }
                        } else {
                            if (!eventVO.getLikedUserList().get(2).getUuid().equals(tempuserid) && datas.get(itemPosition).getFeed().getIsAnonymity() == 0) {
                                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                                intent.putExtra("userUUID", eventVO.getLikedUserList().get(2).getUuid());
                                contextWeakReference.get().startActivity(intent);
                                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");

                            }
                        }
                    }
                });
            }

            // The action text puts the total like count between two fixed characters before the
            // content; with a count of 7 it reads 等7人 followed by the content, so the count can
            // exceed the names shown.
            holder.action.setText("等" + eventVO.getLikedUserCount() + "人" + eventVO.getContent());
        } else if (eventVO.getType().equals((byte) 6)) {

            // The feed's anonymity flag, 1 meaning anonymous, becomes the boolean passed to the
            // span helpers.
            boolean isAnonymity = false;
            if (eventVO.getFeed().getIsAnonymity() == 1) {
                isAnonymity = true;
            } else {
                isAnonymity = false;
            }
            // The feed must have at least one image; the URL gets the same "/110.jpg" suffix as
            // for types 2 and 5.
            holder.feed.setImageURI(Uri.parse(eventVO.getFeed().getImages().get(0).getPictureUrl() + "/110.jpg"));
            // Content longer than two characters that starts with the two-character reply prefix
            // is shown as name then content with no separator; content of exactly two characters
            // fails the length test and falls to the next checks.
            if (eventVO.getContent().length() > 2 && eventVO.getContent().substring(0, 2).equals("回复")) {
                mulityTestClick(isAnonymity, holder.action, eventVO.getSourceUser().getNickname(), eventVO.getContent(), false);
            } else if (eventVO.getSourceUser().getUuid().equals(eventVO.getFeed().getUserUuid())) {
                mulityTestClick(isAnonymity, holder.action, eventVO.getSourceUser().getNickname(), eventVO.getContent(), true);
            } else {
                // Otherwise both the source and target nicknames are styled, through the
                // five-argument overload whose content gets no @mention spans.
                mulityTestClick(isAnonymity, holder.action, eventVO.getSourceUser().getNickname(), eventVO.getTargetUser().getNickname(), eventVO.getContent());
            }
            // Type 6 draws everything inside the action view, so all separate name labels are
            // hidden.
            holder.feed.setVisibility(View.VISIBLE);
            holder.name1.setVisibility(View.GONE);
            holder.name2.setVisibility(View.GONE);
            holder.name3.setVisibility(View.GONE);
            holder.name4.setVisibility(View.GONE);
        } else if (eventVO.getType().byteValue() == (byte) 7) {

            // Type 7 reads a topic instead of a feed, and its title image is used as is, with no
            // size suffix.
            holder.feed.setImageURI(Uri.parse(eventVO.getTopic().getTitleImage()));
            if (eventVO.getContent().length() > 2 && eventVO.getContent().substring(0, 2).equals("回复")) {
                // All three calls for topics pass false, so topic entries are never marked
                // anonymous.
                mulityTestClick(false, holder.action, eventVO.getSourceUser().getNickname(), eventVO.getContent(), false);
            } else if (eventVO.getSourceUser().getUuid().equals(eventVO.getTopic().getUserUuid())) {
                mulityTestClick(false, holder.action, eventVO.getSourceUser().getNickname(), eventVO.getContent(), true);
            } else {
                mulityTestClick(false, holder.action, eventVO.getSourceUser().getNickname(), eventVO.getTargetUser().getNickname(), eventVO.getContent());
            }
            holder.feed.setVisibility(View.VISIBLE);
            holder.name1.setVisibility(View.GONE);
            holder.name2.setVisibility(View.GONE);
            holder.name3.setVisibility(View.GONE);
            holder.name4.setVisibility(View.GONE);
        } else if (eventVO.getType().byteValue() == (byte) 8) {
            // Type 8 carries a SubjectFeed in its generic object slot; the cast throws
            // ClassCastException if the object is of another type.
            SubjectFeed subjectFeed = (SubjectFeed) eventVO.getObject();
            boolean isAnonymity = false;
            // A subject type of 3 marks the entry anonymous.
            if (subjectFeed.getType().byteValue() == 3) {
                isAnonymity = true;
            }
            if (eventVO.getSourceUser().getUuid().equals(eventVO.getSourceUser().getNickname())) {
                mulityTestClick(isAnonymity, holder.action, eventVO.getSourceUser().getNickname(), eventVO.getContent(), true);

            } else {
                // mulityTestClick1 adds a grey label and a quoted excerpt of the subject before
                // the content.
                mulityTestClick1(isAnonymity, holder.action, eventVO.getSourceUser().getNickname(), eventVO.getContent(), subjectFeed.getContent());
            }

            holder.name1.setVisibility(View.GONE);
            holder.name2.setVisibility(View.GONE);
            holder.name3.setVisibility(View.GONE);
            holder.name4.setVisibility(View.GONE);
            // Type 8 hides the thumbnail as well as all name labels, so only the avatar, action
            // text and time remain.
            holder.feed.setVisibility(View.GONE);
        } else if (eventVO.getType().byteValue() == (byte) 9) {
            // Type 9 carries a MedTestVO whose title image becomes the thumbnail.
            MedTestVO medTestVO = (MedTestVO) eventVO.getObject();
            holder.feed.setImageURI(Uri.parse(medTestVO.getTitleImage()));
            // medicalText styles the source name without any anonymity flag and joins it to the
            // content with a full-width colon.
            medicalText(holder.action, eventVO.getSourceUser().getNickname(), eventVO.getContent());
            holder.feed.setVisibility(View.VISIBLE);
            holder.name1.setVisibility(View.GONE);
            holder.name2.setVisibility(View.GONE);
            holder.name3.setVisibility(View.GONE);
            holder.name4.setVisibility(View.GONE);
        }
        // Time text and the listeners below are set for every entry, whichever type branch ran.
        holder.time.setText(eventVO.getTimeText());
        // A new listener is created on each bind so it carries the data index of the row being
        // bound.
        ItemClickListener itemClickListener = new ItemClickListener(itemPosition);
        // One listener serves these four views; ItemClickListener tells them apart by view id.
        holder.header.setOnClickListener(itemClickListener);
        holder.name1.setOnClickListener(itemClickListener);
        holder.name2.setOnClickListener(itemClickListener);
        holder.layout.setOnClickListener(itemClickListener);
    }

    private void medicalText(TextView contentView, String name, String contentString) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(dealWithName(name, false));
        stringBuilder.append(" ：");
        stringBuilder.append(hasAt(contentString));
        contentView.setText(stringBuilder);
        // LinkMovementMethod forwards touches to the ClickableSpans; without it the spans are
        // drawn but do not respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * reply is a boxed Boolean that is unboxed in the if, so it must not be null.
     */
    private void mulityTestClick(boolean isAnonymity, TextView contentView, String name, String contentString, Boolean reply) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(dealWithName(name, isAnonymity));
        if (reply) {
            // This separator is the only difference in the reply=true layout; with false the name
            // runs straight into the content.
            stringBuilder.append(" 评论了：");
        }
        stringBuilder.append(hasAt(contentString));
        contentView.setText(stringBuilder);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void mulityTestClick1(boolean isAnonymity, TextView contentView, String name, String contentString, String subjectContent) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(dealWithName(name, isAnonymity));
        stringBuilder.append(" ");
        // Html.fromHtml turns the font tag into a grey colour span around the fixed label text.
        stringBuilder.append(Html.fromHtml("<font color=#A2A2A2> 回复了星球话题 </font>"));
        // Subjects longer than nine characters are cut: a 12-character subject keeps its first 9
        // characters plus "...", while one of 9 or fewer is kept whole. Lengths count UTF-16
        // units.
        if (subjectContent.length() > 9) {
            newContent = subjectContent.substring(0, 9) + "...";
        } else {
            newContent = subjectContent;
        }
        // The excerpt sits in curly quotes, and the newline puts the reply content on its own
        // line.
        stringBuilder.append("“" + newContent + "”\n");
        stringBuilder.append(hasAt(contentString));
        contentView.setText(stringBuilder);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Overload taking a second name: both names are styled and tappable, the second always with
     * anonymity false, and the content is appended as plain text without hasAt.
     */
    private void mulityTestClick(boolean isAnonymity, TextView contentView, String name, String name2, String contentString) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(dealWithName(name, isAnonymity));
        stringBuilder.append(" 评论了 ");
        stringBuilder.append(dealWithName(name2, false));
        stringBuilder.append(" :");
        stringBuilder.append(contentString);
        contentView.setText(stringBuilder);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Maps operation types reported by a multi-action text view to profile navigation, using the
     * data index captured at construction.
     */
    private class MyMultiActionClickListener implements MultiActionTextviewClickListener {
        private int position;

        public MyMultiActionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onTextClick(InputObject inputObject) {
            isNormal = false;
            int operation = inputObject.getOperationType();
            switch (operation) {
                // NAME_CLICKED (1) opens the source user's profile under the rules of
                // toOtherPersonPage.
                case NAME_CLICKED:
                    toOtherPersonPage(position);
                    break;
                case NAME_CLICKED1:
                    // NAME_CLICKED1 (2) opens the target user for types 7 and 8 and the feed owner
                    // for every other type, which needs the entry to have a feed. No self or
                    // anonymity check is made on this path.
                    if (datas.get(position).getType().byteValue() == (byte) 7 || datas.get(position).getType().byteValue() == (byte) 8) {
                        Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                        intent.putExtra("userUUID", datas.get(position).getTargetUserUuid());
                        contextWeakReference.get().startActivity(intent);
                        MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                    } else {
                        Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                        intent.putExtra("userUUID", datas.get(position).getFeed().getUserUuid());
                        contextWeakReference.get().startActivity(intent);
                        MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                    }
            }
        }
    }

    /**
     * Opens the source user's profile unless it is the signed-in user; types 1, 4, 7 and 8 skip
     * the anonymity check, while every other type also requires its feed to have anonymity flag 0.
     */
    private void toOtherPersonPage(int position) {
        String tempuserid = ((MedimageApplication) (contextWeakReference.get().getApplicationContext())).getUser_2().getUuid();
        if (datas.get(position).getType().equals((byte) 1) || datas.get(position).getType().equals((byte) 4) || datas.get(position).getType().byteValue() == (byte) 7 || datas.get(position).getType().byteValue() == (byte) 8) {
            if (!datas.get(position).getSourceUserUuid().equals(tempuserid)) {
                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                intent.putExtra("userUUID", datas.get(position).getSourceUserUuid());
                contextWeakReference.get().startActivity(intent);
                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
            }
        } else {
            if (!datas.get(position).getSourceUserUuid().equals(tempuserid) && datas.get(position).getFeed().getIsAnonymity() == 0) {
                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                intent.putExtra("userUUID", datas.get(position).getSourceUserUuid());
                contextWeakReference.get().startActivity(intent);
                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
            }
        }
    }

    /**
     * Appends the given items to the shared list and redraws every row.
     */
    public void addDatas(List<EventVO> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it reach the next bind without any
     * notification.
     */
    public List<EventVO> getDatas() {
        return datas;
    }

    /**
     * Appends the items and then reports the given range, from startposition up to endposition, as
     * inserted (after the header, if any).
     */
    public void insert(List<EventVO> datas, int startposition, int endposition) {
        this.datas.addAll(datas);
        // Example with a header: startposition 10 and endposition 15 report five rows inserted at
        // adapter position 11. The range comes from the caller and is not checked against the size
        // of the added list.
        notifyItemRangeInserted(customHeaderView != null ? startposition + 1 : startposition, endposition - startposition);
    }

    /**
     * Only empties the list; no change is reported, so the caller must notify the adapter before
     * the next layout.
     */
    public void clearDatas() {
        datas.clear();
    }

    /**
     * Holds the row's child views; every field is null when built with isItem false.
     */
    public class EventHolder extends UltimateRecyclerviewViewHolder {
        TextView name1;
        TextView name2;
        TextView name3;
        TextView name4;
        TextView action;
        SimpleDraweeView header;
        TextView time;
        SimpleDraweeView feed;
        RelativeLayout layout;

        public EventHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                name1 = (TextView) itemView.findViewById(R.id.tv_message_item_name1);
                name2 = (TextView) itemView.findViewById(R.id.tv_message_item_name2);
                name3 = (TextView) itemView.findViewById(R.id.tv_message_item_name3);
                name4 = (TextView) itemView.findViewById(R.id.tv_message_item_name4);
                action = (TextView) itemView.findViewById(R.id.tv_message_item_des);
                header = (SimpleDraweeView) itemView.findViewById(R.id.iv_message_item_header);
                time = (TextView) itemView.findViewById(R.id.tv_message_item_time);
                feed = (SimpleDraweeView) itemView.findViewById(R.id.tv_message_item_img_sd);
                layout= (RelativeLayout) itemView.findViewById(R.id.event_item_layout);
            }

        }
    }
    /**
     * Returns the name coloured and bold over its full length, and tappable unless it equals the
     * fixed nickname literal also tested in ItemClickListener.
     */
    private SpannableString dealWithName(String name, boolean isAnonymity) {
        SpannableString nameSpan = new SpannableString(name);
        nameSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.navigation_bg)), 0, nameSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, nameSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int namestartSpan = 0;
        int nameendSpan = name.length();
        // Tapping opens ProfileActivity with the "nickname" extra, not a uuid, and with no check
        // against the signed-in user.
        if (!name.equals("匿名用户")) {
            nameSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    intent.putExtra("nickname", name);
                    mContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overriding without calling super drops ClickableSpan's default link colour
                    // and underline, so the ForegroundColorSpan colour stays and no underline is
                    // drawn.
                    ds.setUnderlineText(false);
                }
            }, namestartSpan, nameendSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return nameSpan;
    }
    private SpannableString hasAt(String content) {
        SpannableString spannableString = new SpannableString(content);
        List<String> strings = StringUtils.parseAtList(content);
        if (strings == null || strings.size() <= 0) {
            return spannableString;
        }

        // A mention is "@" followed by one or more CJK ideographs (U+4E00 to U+9FA5), word
        // characters, dots or hyphens; in "hi @Ann.Lee, ok" the match is "@Ann.Lee", stopping at
        // the comma.
        Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
        Matcher m = p.matcher(content);
        while (m.find()) {
            spannableString
                    .setSpan(
                            new ForegroundColorSpan(mContext
                                    .getResources().getColor(
                                            R.color.color3d87ec)),
                            m.start(), m.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int startSpan = m.start();
            int endSpan = m.end();
            // Dropping the leading "@" gives the nickname passed to ProfileActivity, for example
            // "Ann.Lee".
            final String nickname = m.group().substring(1);
            if (!nickname.equals("匿名用户")) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(mContext, ProfileActivity.class);
                        intent.putExtra("nickname", nickname);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
    /**
     * Routes a tap by the view's id, using the data index fixed at bind time to read the entry
     * from datas when the tap happens.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Row tap: types 2, 5 and 6 open the feed detail, 7 the topic article, 8 the
                // subject detail and 9 the medical exam; any other type does nothing.
                case R.id.event_item_layout:
                    if (datas.get(position).getType().equals((byte) 2) || datas.get(position).getType().equals((byte) 5) || datas.get(position).getType().equals((byte) 6)) {
                        Intent intent = new Intent(contextWeakReference.get(), FeedDetailActivity.class);
                        intent.putExtra("feeduuid", datas.get(position).getFeed().getUuid());
                        MobclickAgent.onEvent(contextWeakReference.get(), "viewFeedDetail");
                        contextWeakReference.get().startActivity(intent);
                    } else if (datas.get(position).getType().byteValue() == (byte) 7) {
                        Intent intent = new Intent(contextWeakReference.get(), ArticleDetailActivity.class);
                        intent.putExtra("topicId", datas.get(position).getTopic().getUuid());
                        intent.putExtra("topicTitle", datas.get(position).getTopic().getTitle());
                        contextWeakReference.get().startActivity(intent);
                        MobclickAgent.onEvent(contextWeakReference.get(), "topicDetail");
                    } else if (datas.get(position).getType().byteValue() == (byte) 8) {
                        // As in the bind, type 8 reads its SubjectFeed from the generic object
                        // slot.
                        SubjectFeed subjectFeed = (SubjectFeed) datas.get(position).getObject();
                        Intent intent = new Intent(contextWeakReference.get(), SubjectDetailActivity.class);
                        intent.putExtra("feedUuid", subjectFeed.getUuid());
                        contextWeakReference.get().startActivity(intent);
                    } else if (datas.get(position).getType().byteValue() == (byte) 9) {
                        MedTestVO medTestVO = (MedTestVO) datas.get(position).getObject();
                        Intent intent = new Intent(contextWeakReference.get(), MedicalExamDetailActivity.class);
                        intent.putExtra("medicalId", medTestVO.getUuid());
                        contextWeakReference.get().startActivity(intent);
                    }
                    break;
                // Avatar and first name share one rule set, both targeting the source user.
                case R.id.iv_message_item_header:
                case R.id.tv_message_item_name1:
                    String tempuserid = ((MedimageApplication) (contextWeakReference.get().getApplicationContext())).getUser_2().getUuid();
                    // A source user whose nickname equals the fixed literal is not opened at all.
                    if (!datas.get(position).getSourceUser().getNickname().equals("匿名用户") ) {
                        // For types 4, 7, 8 and 9 the only check is that the source is not the
                        // signed-in user; other types also need a feed with anonymity flag 0, so
                        // they require getFeed to be non-null.
                        if (datas.get(position).getType().equals((byte) 4) || datas.get(position).getType().equals((byte) 7) || datas.get(position).getType().equals((byte) 8) || datas.get(position).getType().equals((byte) 9)) {
                            if (!datas.get(position).getSourceUserUuid().equals(tempuserid) ) {
                                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                                intent.putExtra("userUUID", datas.get(position).getSourceUserUuid());
                                contextWeakReference.get().startActivity(intent);
                                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                            }
                        } else {
                            if (!datas.get(position).getSourceUserUuid().equals(tempuserid) && datas.get(position).getFeed().getIsAnonymity() == 0) {
                                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                                intent.putExtra("userUUID", datas.get(position).getSourceUserUuid());
                                contextWeakReference.get().startActivity(intent);
                                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                            }
                        }
                    }
                    break;
                // The second name targets the target user, under the same nickname-literal and
                // self checks.
                case R.id.tv_message_item_name2:
                    String tempuserid1 = ((MedimageApplication) (contextWeakReference.get().getApplicationContext())).getUser_2().getUuid();
                    if (!datas.get(position).getTargetUser().getNickname().equals("匿名用户")) {
                        // Types 4, 7 and 9 skip the anonymity check; type 8 and all remaining
                        // types require the entry's feed to have anonymity flag 0.
                        if (datas.get(position).getType().equals((byte) 4) || datas.get(position).getType().equals((byte) 7) || datas.get(position).getType().equals((byte) 9)) {
                            if (!datas.get(position).getTargetUserUuid().equals(tempuserid1)) {
                                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                                intent.putExtra("userUUID", datas.get(position).getTargetUserUuid());
                                contextWeakReference.get().startActivity(intent);
                                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                            }
                        } else if (datas.get(position).getType().equals((byte) 8)) {
                            if (!datas.get(position).getTargetUserUuid().equals(tempuserid1) && datas.get(position).getFeed().getIsAnonymity() == 0) {
                                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                                intent.putExtra("userUUID", datas.get(position).getTargetUserUuid());
                                contextWeakReference.get().startActivity(intent);
                                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                            }
                        } else {
                            if (!datas.get(position).getTargetUserUuid().equals(tempuserid1) && datas.get(position).getFeed().getIsAnonymity() == 0) {
                                Intent intent = new Intent(contextWeakReference.get(), ProfileActivity.class);
                                intent.putExtra("userUUID", datas.get(position).getTargetUserUuid());
                                contextWeakReference.get().startActivity(intent);
                                MobclickAgent.onEvent(contextWeakReference.get(), "viewUserProfile");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
