/*
 * Shows a list of comment entries in a recycler view, each row with its text (where @mentions are
 * colored, bold and tappable), time, a source label and an optional thumbnail chosen by the
 * comment's type code. The entries live in one list shared with callers: the constructor keeps the
 * caller's list, getDatas returns it, and addDatas, insert and clearDatas change it in place. When
 * the base adapter has a custom header, every row position is one higher than its list index, and
 * binding and insertion offsets allow for that. Row clicks go to an optional listener that must be
 * set before rows are bound.
 */
package com.syveza.medimage.adapter.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.ProfileActivity;
import com.syveza.medimage.bean.dao.entity.SubjectFeed;
import com.syveza.medimage.bean.dao.entity.Topic;
import com.syveza.medimage.bean.dao.entity.UserComment;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.TopicVO;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.SubjectService;
import com.syveza.medimage.utils.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyCommentListAdapter extends UltimateViewAdapter<MyCommentListAdapter.CommentListHolder> implements OnRequestCompleteListener{
    /**
     * Built from the application context, not the passed one.
     */
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Kept by reference from the constructor, so changes made by callers through getDatas and by
     * this adapter's mutators affect the same list.
     */
    private List<UserComment> mDatas;
    /**
     * These four fields are overwritten on every bind with the source object of the row just
     * bound; they hold no per-row state.
     */
    private FeedVO feedVO;
    private Topic topic;
    private MedTestVO medTestVO;
    private SubjectFeed subjectFeedV0;


    public MyCommentListAdapter(Context context, List<UserComment> mDatas) {
        this.context = context;


        mInflater = LayoutInflater.from(context.getApplicationContext());
        this.mDatas = mDatas;
    }
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Checked during binding, so rows bound while it is null get no click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;




    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }
    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    @Override
    public CommentListHolder getViewHolder(View view) {
        return new CommentListHolder(view,false);
    }

    @Override
    public CommentListHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = mInflater.inflate(R.layout.item_my_comment, viewGroup, false);
        return new CommentListHolder(v,true);
    }

    @Override
    public void onBindViewHolder(final CommentListHolder viewHolder, int position) {
        // With a header, valid positions are 1..size and map to index position - 1; without one,
        // 0..size - 1. E.g. header plus 3 entries: positions 1–3 bind indices 0–2, while 0 and 4
        // are skipped.
        if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {
            final UserComment userComment = mDatas
                    .get(customHeaderView != null ? position - 1 : position);

            viewHolder.contentTv.setText(hasAt(userComment.getContent()));
            viewHolder.timeTv.setText(userComment.getTimeText());
            // The type code picks the label and the thumbnail source, and getObject is cast to the
            // matching class (FeedVO, TopicVO, SubjectFeed, MedTestVO), so a type that does not
            // match its object throws ClassCastException. Type 3 never shows a thumbnail.
            if(userComment.getType() == 1){
                viewHolder.fromTv.setText(" 临床图片");
                feedVO = (FeedVO)userComment.getObject();
                // The thumbnail is shown only when the feed has at least one image, and then only
                // the first.
                if(feedVO.getImages().size()>0){
                    viewHolder.contentImg.setVisibility(View.VISIBLE);
                    viewHolder.contentImg.setImageURI(Uri.parse(feedVO.getImages().get(0).getPictureUrl()));
                }else{
                    viewHolder.contentImg.setVisibility(View.GONE);
                }


            }else if(userComment.getType() == 2){
                topic = (TopicVO)userComment.getObject();
                viewHolder.fromTv.setText(" 病例报告");
                viewHolder.contentImg.setVisibility(View.VISIBLE);
                viewHolder.contentImg.setImageURI(Uri.parse(topic.getTitleImage()));
            }else if(userComment.getType() == 3){
                viewHolder.fromTv.setText(" 星球话题");
                subjectFeedV0 = (SubjectFeed)userComment.getObject();
                viewHolder.contentImg.setVisibility(View.GONE);
            }else if(userComment.getType() == 4){
                viewHolder.fromTv.setText(" 学习天地");
                medTestVO = (MedTestVO)userComment.getObject();
                viewHolder.contentImg.setVisibility(View.VISIBLE);
                viewHolder.contentImg.setImageURI(Uri.parse(medTestVO.getTitleImage()));
            }


            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so it reflects later insertions; it is the layout
                        // position and includes the header offset.
                        int pos = viewHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                    }
                });
            }

        }
    }

    public void addDatas(List<UserComment> datas){
        // Appends and redraws every row.
        mDatas.addAll(datas);
        this.notifyDataSetChanged();
    };

    public List<UserComment> getDatas() {
        return mDatas;
    }

    /**
     * The new items always go at the end. The two positions are their first index in the list and the
     * index after their last, and the view is told these rows were inserted (after the header, if any).
     */
    public void insert(List<UserComment> datas, int startposition, int endposition) {
        mDatas.addAll(datas);

        // E.g. with a header and 10 existing entries, adding 5 with start 10 and end 15 reports 5
        // rows inserted from position 11.
        this.notifyItemRangeInserted(customHeaderView != null ? startposition + 1 : startposition, endposition - startposition);
    }

    public void clearDatas() {
        // Does not notify the view; the caller must refresh or add data afterwards.
        mDatas.clear();
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    public class CommentListHolder extends UltimateRecyclerviewViewHolder{
        private TextView fromTv;
        private TextView timeTv;
        private SimpleDraweeView contentImg;
        private TextView contentTv;

        public CommentListHolder(View view,boolean isItem){
            super(view);
            // Row views are looked up only for item holders; other holders leave these fields
            // null.
            if(isItem){
                contentImg=  (SimpleDraweeView)view.findViewById(R.id.item_comment_img);
                fromTv = (TextView)view.findViewById(R.id.item_comment_from);
                timeTv = (TextView)view.findViewById(R.id.item_comment_time);
                contentTv = (TextView)view.findViewById(R.id.item_comment_content_tv);
            }




        }
    }

    /**
     * 处理带@的字符串
     */
    private SpannableString hasAt(String s) {
        SpannableString spannableString = new SpannableString(s);
        // When parseAtList finds no mention, the text is returned with no spans.
        List<String> strings = StringUtils.parseAtList(s);
        if(strings!=null&&strings.size()>0){
            // Same pattern as the exam-comment adapter: '@' plus CJK ideographs, word characters,
            // dots or hyphens, so "a @Bo-1 b" highlights indices 2 to 7.
            Pattern p=Pattern.compile("@[\\u4e00-\\u9fa5\\w\\.-]+");
            Matcher m=p.matcher(s);
            while(m.find())
            {
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color3d87ec)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                final int startSpan = m.start();
                final int endSpan = m.end();
                final String nickname = m.group().substring(1);
                // The anonymous nickname stays colored and bold but cannot be tapped; other names
                // open ProfileActivity with the nickname, without its '@'.
                if(!nickname.equals("匿名用户")) {
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Intent intent = new Intent(context, ProfileActivity.class);
                            intent.putExtra("nickname", nickname);
                            context.startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {// 不显示超链接下划线
                            ds.setUnderlineText(false);
                        }
                    }, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // A null, "-1" or "TimeOut" result only shows a network-failure toast; the success
        // branches below take no action.
        if(object == null|| object=="-1"||object=="TimeOut"){
            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if(requestID == SubjectService.COMMENTLIKE_ID){

        }else if(requestID == SubjectService.COMMENTLIKE_ID){

        }
    }




}
