/*
 * Shows picked photos in a RecyclerView followed by one extra add-photo tile, so the item count is
 * the list size plus one. In edit mode each photo loads from its full path and gets a highlight
 * background when marked selected. In publish mode it loads from its thumbnail path and the
 * background is not touched. Taps report the current layout position; a position equal to the list
 * size means the add tile.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.gallery.entity.PhotoInfo;
import com.syveza.medimage.utils.GetImgeLoadOption;

import java.util.List;

/**
 * 添加图片的单元的Adapter
 */
public class PhotoEditAdapter extends RecyclerView.Adapter<PhotoEditAdapter.ViewHolder> {

    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;
    private List<PhotoInfo> mDatas;
    /**
     * Chooses between publish mode (thumbnails, no selection background) and edit mode.
     */
    private boolean isPublishAct = false;
    private Context context;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);


    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        FrameLayout frameLayout;


        /**
         * Child views are found and assigned in onCreateViewHolder, not here.
         */
        public ViewHolder(View view) {
            super(view);
        }
    }

    public PhotoEditAdapter(Context context, List<PhotoInfo> datas,boolean isPublishAct) {
        this.context=context;
        mInflater = LayoutInflater.from(context.getApplicationContext());
        this.mDatas = datas;
        this.isPublishAct=isPublishAct;



    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        // One extra slot is kept for the add tile. Two photos give three items: positions 0 and 1
        // for photos and 2 for the tile.
        return mDatas.size() + 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(
                R.layout.adapter_photo_edit_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.photo_edit_item_iv);
        viewHolder.frameLayout = (FrameLayout) view.findViewById(R.id.photo_edit_item_background);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        if (position != mDatas.size()) {
           if(!isPublishAct){
               ImageLoader.getInstance().displayImage("file://" + mDatas.get(position).getPhotoPath(), holder.mImg, GetImgeLoadOption.getNoMemoryCacheOptions());

               // Selected photos get the highlight color. Others are set back to white, which
               // recycled holders need.
               if (mDatas.get(position).isEditSelect()) {
                   holder.frameLayout.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.color4c93f4));
               } else {
                   holder.frameLayout.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.white));
               }
           }
            else{

               ImageLoader.getInstance().displayImage("file://" + mDatas.get(position).getThumbPath(), holder.mImg, GetImgeLoadOption.getNoMemoryCacheOptions());

           }

        } else {
            // The add tile uses a fixed icon; its background is reset to white only in edit mode.
            holder.mImg.setImageResource(R.mipmap.addpic_btn);
            if (!isPublishAct) {
                holder.frameLayout.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.white));
            }
        }
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it stays correct after photos are added
                    // or removed.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }


    }

    public void addDatas(List<PhotoInfo> datas) {
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it affect the adapter directly.
     */
    public List<PhotoInfo> getDatas() {
        return mDatas;
    }

    /**
     * Empties the list without notifying the view.
     */
    public void clearDatas() {
        this.mDatas.clear();
    }

}
