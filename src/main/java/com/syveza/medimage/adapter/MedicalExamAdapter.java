/*
 * Shows a list of MedTestVO items in an UltimateRecyclerView, one item_medical_layout row each,
 * and allows for an optional custom header that shifts data positions by one. The adapter keeps
 * the list reference passed to its constructor, so addDatas, clearDatas and getDatas all work on
 * the caller's list. Clicks are reported through OnItemClickLitener as data indexes with the
 * header offset already removed.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.MedTestVO;

import java.util.List;

public class MedicalExamAdapter extends UltimateViewAdapter<MedicalExamAdapter.MedicalListHolder> {
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;
    private List<MedTestVO> mMedTestList;

    public MedicalExamAdapter(Context context, List<MedTestVO> datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context.getApplicationContext());
        mMedTestList = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        mOnItemClickLitener = onItemClickLitener;
    }

    /**
     * No header view is created, and generateHeaderId below returns 0 for every position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero data rows.
        return mMedTestList == null ? 0 : mMedTestList.size();
    }

    @Override
    public long generateHeaderId(int pos) {
        return 0;
    }

    @Override
    public MedicalListHolder getViewHolder(View view) {
        // Holders built here skip the child view lookups, so their fields stay null; only holders
        // from onCreateViewHolder can carry data.
        return new MedicalListHolder(view, false);
    }

    @Override
    public MedicalListHolder onCreateViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_medical_layout, parent, false);
        return new MedicalListHolder(view, true);
    }

    /**
     * With a header and 3 items, positions 1 to 3 bind items 0 to 2 and position 0 is skipped.
     * Without a header, positions 0 to 2 bind items 0 to 2, and any later positions are skipped.
     */
    @Override
    public void onBindViewHolder(MedicalListHolder viewHolder, int i) {
        // with a custom header, position 0 is the header and data items are shifted by one
        if (i < getItemCount() && (customHeaderView != null ? i <= mMedTestList.size() : i < mMedTestList.size())
                && (customHeaderView == null || i > 0)) {
            final MedicalListHolder holder = viewHolder;
            final MedTestVO medTestVO = mMedTestList.get(customHeaderView != null ? i - 1 : i);
            holder.medicalImage.setImageURI(Uri.parse(medTestVO.getTitleImage()));
            holder.titleTv.setText(medTestVO.getTitle());
            holder.contentTv.setText(medTestVO.getContent());
            // The source text fills the medical_source string resource with the item's category
            // text.
            holder.sourceTv.setText(
                    String.format(context.getString(R.string.medical_source), medTestVO.getCategoryText())
            );
            holder.readCountTv.setText("" + medTestVO.getViewCount());

            // The divider is hidden on the last data row, after taking off the header offset
            // when a custom header shifts positions by one.
            if ((customHeaderView != null ? i - 1 : i) == mMedTestList.size() - 1) {
                holder.driverView.setVisibility(View.GONE);
            } else {
                holder.driverView.setVisibility(View.VISIBLE);
            }

            // A listener is attached only if one was set before this row was bound.
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's position at click time rather than the bound index,
                        // so it stays right after items shift; the header offset is then removed.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, customHeaderView != null ? pos - 1 : pos);
                    }
                });
            }
        }
    }

    /**
     * Appends to the list given to the constructor and refreshes every row.
     */
    public void addDatas(List<MedTestVO> datas) {
        mMedTestList.addAll(datas);
        notifyDataSetChanged();
    }

    public List<MedTestVO> getDatas() {
        return mMedTestList;
    }

    /**
     * Empties the list without notifying, so the caller must refresh the view afterwards.
     */
    public void clearDatas() {
        mMedTestList.clear();
    }


    public class MedicalListHolder extends UltimateRecyclerviewViewHolder {

        private SimpleDraweeView medicalImage;
        private TextView titleTv;
        private TextView contentTv;
        private TextView sourceTv;
        private TextView readCountTv;
        private View driverView;

        /**
         * isItem is false for holders built through getViewHolder; in that case the child views
         * are not looked up.
         */
        public MedicalListHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                medicalImage = (SimpleDraweeView) view.findViewById(R.id.item_medical_image);
                titleTv = (TextView) view.findViewById(R.id.item_medical_title);
                contentTv = (TextView) view.findViewById(R.id.item_medical_content);
                sourceTv = (TextView) view.findViewById(R.id.item_medical_source);
                readCountTv = (TextView) view.findViewById(R.id.item_medical_read);
                driverView = view.findViewById(R.id.item_medical_driver);
            }
        }
    }

    /**
     * The position is a data index into the list, with any header offset already removed.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
