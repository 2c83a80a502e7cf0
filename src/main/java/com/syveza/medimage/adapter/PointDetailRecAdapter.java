/*
 * Lists point log entries, each showing its description, its time text and a signed point amount,
 * inside an UltimateRecyclerView adapter. It reads the caller's list directly, and addDatas,
 * getDatas and clearDatas share that list. Adapter positions are shifted by one when a custom
 * header is set. Row taps go to the optional OnItemClickLitener with the position at tap time.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.PointLogVO;

import java.util.List;

public class PointDetailRecAdapter extends UltimateViewAdapter<PointDetailRecAdapter.PointHolder>{
    private List<PointLogVO> mDatas;
    private LayoutInflater mInflater;
    /**
     * Checked at bind time, so rows bound while it is null get no click listener.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public PointDetailRecAdapter(Context context,List<PointLogVO> datas){
        mInflater = LayoutInflater.from(context.getApplicationContext());
        mDatas= datas;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    /**
     * The adapter has no header rows of its own: no header holder is made and every item has
     * header id 0.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public int getAdapterItemCount() {
        return mDatas.size();
    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    /**
     * Holders built here leave the text views null; the guard in onBindViewHolder keeps them from
     * being bound as entries.
     */
    @Override
    public PointHolder getViewHolder(View view) {
        return new PointHolder(view,false);
    }

    @Override
    public PointHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = mInflater.inflate(R.layout.adapter_point_detail, viewGroup, false);
        return new PointHolder(v,true);
    }

    @Override
    public void onBindViewHolder(final PointHolder viewHolder, int position) {
        // With a custom header, position 0 is skipped and position p shows mDatas[p - 1]; without
        // one, p shows mDatas[p]. Positions past the data are not bound.
        if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {
            final PointLogVO pointLogVO = mDatas.get(customHeaderView != null ? position - 1 : position);
            viewHolder.actionTv.setText(pointLogVO.getDescription());
            viewHolder.timeTv.setText(pointLogVO.getTimeText());
            // Types 1 and 4 get a plus sign and every other type a minus sign before the same
            // point value. So 20 points of type 4 read "+20", and 20 points of type 2 read "-20".
            if(pointLogVO.getType() == 1||pointLogVO.getType() == 4){
                viewHolder.numberTv.setText("+"+pointLogVO.getPoint());
            }else {
                viewHolder.numberTv.setText("-"+pointLogVO.getPoint());
            }

            if (mOnItemClickLitener != null) {

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = viewHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                    }
                });
            }

        }
    }

    public class PointHolder extends UltimateRecyclerviewViewHolder {
        TextView actionTv;
        TextView timeTv;
        TextView numberTv;
        public PointHolder(View view, boolean isItem) {
            super(view);
            if (isItem){
                actionTv = (TextView)view.findViewById(R.id.item_point_action_tv);
                timeTv = (TextView)view.findViewById(R.id.item_point_action_time_tv);
                numberTv = (TextView)view.findViewById(R.id.item_point_number_tv);
            }
        }
    }

    /**
     * Appends to the shared list and redraws all rows.
     */
    public void addDatas(List<PointLogVO> datas){
        mDatas.addAll(datas);
        notifyDataSetChanged();
        Log.e("ultAdapter", "-------ultAdapter");
    }
    public List<PointLogVO> getDatas() {
        return mDatas;
    }
    /**
     * Clears the list without notifying, so the caller must refresh the view.
     */
    public void clearDatas() {
        mDatas.clear();
    }
}
