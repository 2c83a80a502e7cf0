/*
 * Shows GoodsVO items with their first image, name and price in a plain RecyclerView adapter with
 * no header handling. Child views are looked up once when a holder is created and stored on it. On
 * each bind, position i is filled from mDatas[i]. The constructor keeps the caller's list, and
 * addDatas, getDatas and clearDatas act on that same list.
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
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.GoodsImage;
import com.syveza.medimage.bean.vo.GoodsVO;

import java.util.List;

public class PointGoodsRecAdapter extends RecyclerView.Adapter<PointGoodsRecAdapter.ViewHolder>{

    private List<GoodsVO> mDatas;
    private LayoutInflater mInflater;
    /**
     * Only rows bound after it is set get a click listener.
     */
    private OnItemClickLitener mOnItemClickLitener;


    public PointGoodsRecAdapter(Context context,List<GoodsVO> datas){
        mInflater = LayoutInflater.from(context.getApplicationContext());
        mDatas=datas;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.adapter_point_mall_rec_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (SimpleDraweeView) view.findViewById(R.id.point_mall_rec_item_img);
        viewHolder.goodsNameTv = (TextView)view.findViewById(R.id.point_mall_rec_item_goodsname);
        viewHolder.pointTv = (TextView)view.findViewById(R.id.point_mall_rec_item_point);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // A goods item without images shows no picture. The price is shown with the "积分" label.
        viewHolder.mImg.setImageURI(mDatas.get(i).getGoodsImages().isEmpty() ? null : Uri.parse(mDatas.get(i).getGoodsImages().get(0).getImageUrl()));
        viewHolder.goodsNameTv.setText(mDatas.get(i).getName());
        viewHolder.pointTv.setText(mDatas.get(i).getPrice()+"积分");

        if (mOnItemClickLitener != null) {

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than captured at bind, so it stays
                    // correct after items move.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });
        }
    }

    /**
     * Appends to the shared list and redraws all rows.
     */
    public void addDatas(List<GoodsVO> datas){
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Plain field holder; its fields are filled by onCreateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mImg;
        TextView goodsNameTv;
        TextView pointTv;

        public ViewHolder(View view) {
            super(view);
        }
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
