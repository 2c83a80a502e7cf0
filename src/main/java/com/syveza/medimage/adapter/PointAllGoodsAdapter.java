/*
 * Shows GoodsVO items, each with its first image, name and price, inside an UltimateRecyclerView
 * adapter. The constructor keeps the caller's list and reads it directly, and addDatas, getDatas
 * and clearDatas all work on that same list. onBindViewHolder maps adapter positions to list
 * indexes, skipping a custom header at position 0 when one is set, and routes row taps to the
 * optional OnItemClickLitener.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.GoodsImage;
import com.syveza.medimage.bean.vo.GoodsVO;

import java.util.List;

public class PointAllGoodsAdapter extends UltimateViewAdapter<PointAllGoodsAdapter.ArticleListHolder>{

    private List<GoodsVO> mDatas;
    private LayoutInflater mInflater;
    /**
     * Checked at bind time, so rows bound while it is null get no click listener.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public PointAllGoodsAdapter(Context context, List<GoodsVO> datas){
        mInflater = LayoutInflater.from(context.getApplicationContext());
        mDatas = datas;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }
    /**
     * The adapter has no header rows of its own: no header holder is created and every item gets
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
     * Holders built here skip the child-view lookups, so their fields stay null; the position
     * guard in onBindViewHolder keeps such rows from being filled.
     */
    @Override
    public ArticleListHolder getViewHolder(View view) {
        return new ArticleListHolder(view,false);
    }

    @Override
    public ArticleListHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = mInflater.inflate(R.layout.adapter_point_all_goods_item, viewGroup, false);
        return new ArticleListHolder(v,true);
    }

    @Override
    public void onBindViewHolder(final ArticleListHolder viewHolder, int position) {
        // With a custom header, position 0 is the header and position p shows mDatas[p - 1], so
        // position 3 shows index 2. Without a header, p shows mDatas[p]. Positions past the data,
        // such as a trailing load-more row, are left alone.
        if (position < getItemCount() && (customHeaderView != null ? position <= mDatas.size() : position < mDatas.size()) && (customHeaderView == null || position > 0)) {
            final GoodsVO goodsVO = mDatas.get(customHeaderView != null ? position - 1 : position);
            // A goods item without images shows no picture.
            viewHolder.mImg.setImageURI(goodsVO.getGoodsImages().isEmpty() ? null : Uri.parse(goodsVO.getGoodsImages().get(0).getImageUrl()));
            viewHolder.goodsNameTv.setText(goodsVO.getName());
            viewHolder.pointTv.setText(goodsVO.getPrice()+"积分");
            if (mOnItemClickLitener != null) {

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, so it includes the header offset and
                        // follows any moves since binding.
                        int pos = viewHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                    }
                });
            }

        }
    }

    public class ArticleListHolder extends UltimateRecyclerviewViewHolder {
        SimpleDraweeView mImg;
        TextView goodsNameTv;
        TextView pointTv;
        public ArticleListHolder(View view, boolean isItem) {
            super(view);
            if (isItem){
                mImg = (SimpleDraweeView) view.findViewById(R.id.point_allgoods_item_img);
                // The image takes half of the screen width less 30 dp and has a 4:3 shape. A width
                // of 1080 with density 3 gives (1080 − 90) / 2 = 495 wide and 495 × 3 / 4 = 371
                // high.
                mImg.getLayoutParams().width = (int)((MedimageApplication.mWidth - 30*MedimageApplication.mDensity ) / 2);
                mImg.getLayoutParams().height = (int)(((MedimageApplication.mWidth - 30*MedimageApplication.mDensity ) / 2)*3/4);
                goodsNameTv = (TextView) view.findViewById(R.id.point_mall_rec_item_goodsname);
                pointTv = (TextView)view.findViewById(R.id.point_allgoods_item_point);
            }
        }
    }

    /**
     * Appends to the shared list and redraws every row.
     */
    public void addDatas(List<GoodsVO> datas){
        mDatas.addAll(datas);
        notifyDataSetChanged();
        Log.e("ultAdapter", "-------ultAdapter");
    }
    public List<GoodsVO> getDatas() {
        return mDatas;
    }
    /**
     * Empties the list without a notify call, so the caller must refresh the view.
     */
    public void clearDatas() {
        mDatas.clear();
    }
}
