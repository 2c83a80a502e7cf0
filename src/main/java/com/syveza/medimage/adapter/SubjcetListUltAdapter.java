/*
 * Binds a list of subject feed entries into rows of an UltimateRecyclerView list, each showing the
 * author, time, text with @mentions coloured, one optional image, a verification badge and an
 * activity tag. When customHeaderView is non-null, adapter position 0 is the header and a row at
 * position p shows data index p - 1. Clicks on the avatar or name open a profile, and the comment
 * area opens SubjectDetailActivity. The like area flips the entry's like state locally and sends a
 * like or unlike request through SubjectService, with the adapter itself as the completion
 * listener.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.activity.SubjectDetailActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.SubjectFeedVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;
import com.syveza.medimage.utils.AnimationUtils;
import com.syveza.medimage.utils.Dp2PxUtil;
import com.syveza.medimage.utils.WeakHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubjcetListUltAdapter extends UltimateViewAdapter<SubjcetListUltAdapter.SubjectListHolder> implements OnRequestCompleteListener {

    /**
     * Built from the application context rather than the passed context, so inflation does not
     * pick up the caller's theme.
     */
    private LayoutInflater mInflater;

    /**
     * Held by reference, not copied, so addDatas, insert and clearDatas also change the caller's
     * list.
     */
    private List<SubjectFeedVO> mDatas;

    /**
     * Used for resources, system services and starting activities from click handlers.
     */
    private Context context;

    private int likeCount;

    /**
     * Called without a null check when an activity row's image area is clicked, so it must be set
     * before rows of type 10 or 11 can be clicked.
     */
    private ActiveClickLitener mActiveClickLitener;

    /**
     * Read only while binding, so setting it later affects only rows bound after that.
     */
    private OnItemClickLitener mOnItemClickLitener;

    private boolean isExpress = false;

    public SubjcetListUltAdapter(Context context, List<SubjectFeedVO> datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context.getApplicationContext());
        this.mDatas = datas;
    }

    public void setActiveClickLitener(ActiveClickLitener activeClickLitener) {
        this.mActiveClickLitener = activeClickLitener;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    /**
     * Counts data entries only; onBindViewHolder compares positions against this size and against
     * getItemCount separately.
     */
    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    /**
     * Passes isItem false, so none of the holder's child views are looked up and all its fields
     * stay null; such a holder must never reach the data-binding code below.
     */
    @Override
    public SubjcetListUltAdapter.SubjectListHolder getViewHolder(View view) {
        return new SubjcetListUltAdapter.SubjectListHolder(view, false);
    }

    /**
     * Inflates the feed row and passes isItem true so every child view field is filled.
     */
    @Override
    public SubjcetListUltAdapter.SubjectListHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = mInflater.inflate(R.layout.item_subject_feed, viewGroup, false);
        return new SubjcetListUltAdapter.SubjectListHolder(v, true);
    }


    @Override
    public void onBindViewHolder(final SubjcetListUltAdapter.SubjectListHolder viewHolder, int position) {
        // With a header and 3 entries, positions 1 to 3 bind data indexes 0 to 2, while position 0
        // (the header) and position 4 return early; without a header, positions 0 to 2 bind
        // directly.
        if (position >= getItemCount())
            return;
        if ((customHeaderView != null ? position > mDatas.size() : position >= mDatas.size()))
            return;
        if (customHeaderView != null && position <= 0)
            return;

        final SubjectFeedVO subjectFeedVO = mDatas.get(customHeaderView != null ? position - 1 : position);
        viewHolder.contentTv.setText(subjectFeedVO.getContent());
        // Appending "" turns the number into a string so the CharSequence overload of setText is
        // used; passing a bare int would be treated as a string resource id.
        viewHolder.likeCountTv.setText(subjectFeedVO.getLikeCount() + "");
        viewHolder.commentCountTv.setText(subjectFeedVO.getCommentCount() + "");
        viewHolder.headImg.setImageURI(Uri.parse(subjectFeedVO.getUser().getImageUrl()));
        viewHolder.timeTv.setText(subjectFeedVO.getTimeText());

        // Reflects the local like flag, which ItemClickListener flips before the server replies.
        if (subjectFeedVO.isLike()) {
            viewHolder.likeImg.setImageResource(R.drawable.like_new_highlight_icon);
        } else {
            viewHolder.likeImg.setImageResource(R.drawable.like_new_icon);
        }
        // Only type 1 shows the real nickname in blue; every other type shows the anonymous-user
        // label in gray.
        if (subjectFeedVO.getType().equals((byte) 1)) {
            viewHolder.nameTv.setText(subjectFeedVO.getUser().getNickname() + "");
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.blue_topic_mood));//设置昵称颜色
        } else {
            viewHolder.nameTv.setText("匿名用户");
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.text_666666));
        }

        // Only the first image of the entry is shown; type 1 images are expressions shown at their
        // own size, anything else is a content image.
        if (subjectFeedVO.getImages().size() > 0) {
            // 两种类型的内容，一种是表情，一种是内容
            if (subjectFeedVO.getImages().get(0).getType() == (byte) 1) {
                viewHolder.contentImg.setVisibility(View.GONE);
                viewHolder.expressImg.setVisibility(View.VISIBLE);
                viewHolder.expressImg.setImageURI(Uri.parse(subjectFeedVO.getImages().get(0).getImage()));
            } else {
                viewHolder.contentImg.setVisibility(View.VISIBLE);
                viewHolder.expressImg.setVisibility(View.GONE);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // The content image is given a height equal to the display width minus 72dp; if
                // 72dp converts to 216px, a 1080px-wide display gives an 864px height, while the
                // width is left to the layout.
                int width = wm.getDefaultDisplay().getWidth() - Dp2PxUtil.dip2px(context, 72f);
                ViewGroup.LayoutParams params = viewHolder.contentImg.getLayoutParams();
                params.height = width;
                viewHolder.contentImg.setLayoutParams(params);
                // The content image URL gets "/320.jpg" appended, unlike the expression image,
                // which uses the raw URL.
                viewHolder.contentImg.setImageURI(Uri.parse(subjectFeedVO.getImages().get(0).getImage() + "/320.jpg"));
            }
        } else {
            viewHolder.contentImg.setVisibility(View.GONE);
            viewHolder.expressImg.setVisibility(View.GONE);
        }

        // Rows are recycled, so every branch sets the badge visibility explicitly; a badge from a
        // previously bound entry never stays visible. Only authenticated authors of type 1 entries
        // get a badge.
        if (subjectFeedVO.getUser().getAnthenticate().equals((byte) 1) && subjectFeedVO.getType().equals((byte) 1)) {
            if (subjectFeedVO.getUser().getRole() == (byte) 1 || subjectFeedVO.getUser().getRole() == (byte) 5) {
                //显示医生认证信息
                viewHolder.authImg.setImageResource(R.drawable.verify_doctor_icon_s);
                viewHolder.authImg.setVisibility(View.VISIBLE);
            } else if (subjectFeedVO.getUser().getRole() == (byte) 6) {
                //显示护士认证信息
                viewHolder.authImg.setImageResource(R.drawable.verify_nurse_icon_s);
                viewHolder.authImg.setVisibility(View.VISIBLE);
            } else if (subjectFeedVO.getUser().getRole() == (byte) 2 || subjectFeedVO.getUser().getRole() == (byte) 3 || subjectFeedVO.getUser().getRole() == (byte) 4) {
                //显示学生认证信息
                viewHolder.authImg.setImageResource(R.drawable.verify_student_icon_s);
                viewHolder.authImg.setVisibility(View.VISIBLE);
            } else {
                viewHolder.authImg.setVisibility(View.GONE);
            }
        } else {
            viewHolder.authImg.setVisibility(View.GONE);
        }

        /**
         * 如果是活动则通知用户是活动
         */
        if (subjectFeedVO.getType() == (byte) 10) {
            viewHolder.activeLayout.setVisibility(View.VISIBLE);
            viewHolder.activeTv.setText(context.getString(R.string.spread));
            viewHolder.activeImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    mActiveClickLitener.onClick(subjectFeedVO.getSubjectUuid(), customHeaderView != null ? position - 1 : position);
                }
            });
        } else if (subjectFeedVO.getType() == (byte) 11) {
            viewHolder.activeLayout.setVisibility(View.VISIBLE);
            viewHolder.activeTv.setText(context.getString(R.string.recommend));
            viewHolder.activeImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    mActiveClickLitener.onClick(subjectFeedVO.getSubjectUuid(), customHeaderView != null ? position - 1 : position);
                }
            });
        } else {
            viewHolder.activeLayout.setVisibility(View.GONE);
        }

        // The mention pattern matches "@" followed by one or more CJK characters, word characters,
        // dots or hyphens; in "hi @Tom.Li, ok" it matches "@Tom.Li" from index 3 to 10, and the
        // comma ends the match.
        List<String> strings = parseAtList(subjectFeedVO.getContent().toString());
        if (strings != null && strings.size() > 0) {
            final SpannableString spannableString = new SpannableString(subjectFeedVO.getContent().toString());
            // The pattern is run again here because parseAtList returns only the matched text, not
            // the offsets needed for the spans.
            Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
            Matcher m = p.matcher(subjectFeedVO.getContent().toString());
            while (m.find()) {
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_txt)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The coloured text is set through a posted runnable, so the plain text set earlier
            // stays visible until the runnable runs.
            WeakHandler handler = new WeakHandler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    viewHolder.contentTv.setText(spannableString);
                }
            });
        }

        // One listener is created per bind and holds this row's entry; its onClick tells the four
        // views apart by their ids.
        ItemClickListener itemClickListener = new ItemClickListener(subjectFeedVO, this);
        viewHolder.likell.setOnClickListener(itemClickListener);
        viewHolder.commentll.setOnClickListener(itemClickListener);
        viewHolder.nameTv.setOnClickListener(itemClickListener);
        viewHolder.headImg.setOnClickListener(itemClickListener);

        if (mOnItemClickLitener != null) {
            // Passes the data index, with the header slot subtracted, taken from the layout
            // position at click time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, customHeaderView != null ? position - 1 : position);
                }
            });
        }
    }

    /**
     * Appends to the end of the shared list and refreshes every row.
     */
    public void addDatas(List<SubjectFeedVO> datas) {
        mDatas.addAll(datas);
        SubjcetListUltAdapter.this.notifyDataSetChanged();
    }

    public List<SubjectFeedVO> getDatas() {
        return mDatas;
    }

    /**
     * Items are always appended at the end, so startposition must equal the list size before the
     * call for the notification to match. With a header, startposition 10 and endposition 15
     * notify 5 items inserted from adapter position 11.
     */
    public void insert(List<SubjectFeedVO> datas, int startposition, int endposition) {
        mDatas.addAll(datas);
        notifyItemRangeInserted(customHeaderView != null ? startposition + 1 : startposition, endposition - startposition);
    }

    /**
     * Only empties the list; no change is notified, so the caller must notify before the list is
     * next drawn.
     */
    public void clearDatas() {
        mDatas.clear();
    }

    public class SubjectListHolder extends UltimateRecyclerviewViewHolder {

        private SimpleDraweeView headImg;
        private ImageView authImg;
        private TextView nameTv;
        private TextView timeTv;
        private TextView contentTv;
        private TextView likeCountTv;
        private TextView commentCountTv;
        private ImageView likeImg;
        private LinearLayout likell;
        private ImageView commentImg;
        private LinearLayout commentll;
        private SimpleDraweeView contentImg;
        private SimpleDraweeView expressImg;
        private LinearLayout activeLayout;
        private TextView activeTv;
        private ImageView isRecommend;
        private LinearLayout activeImageLayout;


        /**
         * When isItem is false the holder keeps only itemView and every field below stays null.
         */
        public SubjectListHolder(View itemView, boolean isItem) {
            super(itemView);

            if (isItem) {
                activeLayout = (LinearLayout) itemView.findViewById(R.id.active_layout);
                activeTv = (TextView) itemView.findViewById(R.id.active_text);
                activeImageLayout = (LinearLayout) itemView.findViewById(R.id.active_image_layout);
                headImg = (SimpleDraweeView) itemView.findViewById(R.id.item_subject_feed_header);
                expressImg = (SimpleDraweeView) itemView.findViewById(R.id.item_content_express);
                contentImg = (SimpleDraweeView) itemView.findViewById(R.id.item_content_img);
                authImg = (ImageView) itemView.findViewById(R.id.subject_user_auth_img);
                isRecommend = (ImageView) itemView.findViewById(R.id.item_recommend_img);
                nameTv = (TextView) itemView.findViewById(R.id.item_subject_feed_name);
                timeTv = (TextView) itemView.findViewById(R.id.item_subject_feed_time);
                contentTv = (TextView) itemView.findViewById(R.id.item_subject_feed_content);
                likeCountTv = (TextView) itemView.findViewById(R.id.item_subject_feed_like_count);
                commentCountTv = (TextView) itemView.findViewById(R.id.item_subject_feed_comment_count);
                likeImg = (ImageView) itemView.findViewById(R.id.item_subject_feed_like_img);
                likell = (LinearLayout) itemView.findViewById(R.id.item_subject_feed_like_ll);
                commentImg = (ImageView) itemView.findViewById(R.id.item_subject_feed_comment_img);
                commentll = (LinearLayout) itemView.findViewById(R.id.item_subject_feed_comment_ll);
            }
        }
    }


    /**
     * The position passed is a data index, with any header slot already subtracted.
     */
    public interface ActiveClickLitener {
        void onClick(String subjectUuid, int position);
    }

    /**
     * The position passed is a data index, with any header slot already subtracted.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Bound to one entry at bind time, so a click acts on the entry that was shown when the row
     * was last bound.
     */
    private class ItemClickListener implements View.OnClickListener {
        private SubjectFeedVO subjectFeedVO;
        private OnRequestCompleteListener listener;

        public ItemClickListener(SubjectFeedVO subjectFeedVO, OnRequestCompleteListener listener) {
            this.subjectFeedVO = subjectFeedVO;
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_subject_feed_header:
                case R.id.item_subject_feed_name:
                    // The current user's id comes from the application object; a profile opens
                    // only for type 1 entries written by someone else, so clicks on your own or
                    // anonymous entries do nothing.
                    String tempuserid = ((MedimageApplication) context.getApplicationContext()).getUser_2().getUuid();
                    if (subjectFeedVO.getType().equals((byte) 1)) {
                        if (!subjectFeedVO.getUserUuid().equals(tempuserid)) {
                            Intent intent = new Intent();
                            intent.setClass(context, ProfileActivity.class);
                            intent.putExtra("userUUID", subjectFeedVO.getUser().getUuid());
                            context.startActivity(intent);
                            MobclickAgent.onEvent(context, "viewUserProfile");
                        }
                    }

                    break;
                case R.id.item_subject_feed_like_ll:
                    // The request is sent and the local flag and count change at once, followed by
                    // a full refresh; OnRequestComplete never rolls this back, and a failure only
                    // shows a toast.
                    if (subjectFeedVO.isLike()) {
                        new SubjectService().SubjectFeedUnlike(subjectFeedVO.getUuid(), listener);
                        subjectFeedVO.setLike(false);
                        subjectFeedVO.setLikeCount(subjectFeedVO.getLikeCount() - 1);

                        SubjcetListUltAdapter.this.notifyDataSetChanged();
                    } else {
                        new SubjectService().SubjectFeedLike(subjectFeedVO.getUuid(), listener);
                        // The scale animation plays only when liking, not when unliking.
                        AnimationUtils.setMiniScaleAnimation(view);
                        subjectFeedVO.setLike(true);
                        subjectFeedVO.setLikeCount(subjectFeedVO.getLikeCount() + 1);

                        SubjcetListUltAdapter.this.notifyDataSetChanged();
                    }
                    break;
                case R.id.item_subject_feed_comment_ll:
                    // An entry with no comments opens the detail screen with "jumpToComment";
                    // otherwise it passes "ScrollToComment". Both branches end the click handling,
                    // through return or break.
                    if (subjectFeedVO.getCommentCount() == 0) {
                        Intent commentIntent = new Intent(context, SubjectDetailActivity.class);
                        commentIntent.putExtra("feedUuid", subjectFeedVO.getUuid());
                        commentIntent.putExtra("jumpToComment", true);
                        context.startActivity(commentIntent);
                        return;
                    } else {
                        Intent commentIntent = new Intent(context, SubjectDetailActivity.class);
                        commentIntent.putExtra("feedUuid", subjectFeedVO.getUuid());
                        commentIntent.putExtra("ScrollToComment", true);
                        context.startActivity(commentIntent);
                    }
                    break;
            }
        }
    }

    /**
     * Every position gets header id 0.
     */
    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public void OnRequestComplete(RequestID id, Object data) {
        // A null result or the "-1" or "TimeOut" markers show a network-failure toast; the request
        // id is then not checked.
        if (data == null || data == "-1" || data == "TimeOut") {
            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every id check here returns without further work, so a successful result causes no
        // change.
        if (id == SubjectService.COMMENTLIKE_ID) {
            return;
        }
        if (id == SubjectService.COMMENTLIKE_ID) {
            return;
        }
        if (id == SubjectService.NEWFEEDCOMMENT_ID) {
            return;
        }
    }

    /**
     * Returns every mention in the order found, including the leading "@", or an empty list when
     * there are none.
     */
    public static List<String> parseAtList(String atContent) {
        List<String> resultList = new ArrayList<String>();

        Pattern p = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
        Matcher m = p.matcher(atContent);

        while (m.find()) {
            resultList.add(m.group());
        }
        return resultList;
    }

}
