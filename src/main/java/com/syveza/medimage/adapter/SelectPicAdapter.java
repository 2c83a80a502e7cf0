/*
 * Shows image paths in a three-column grid where tapping a cell selects or deselects it, up to
 * maxImageSize. Chosen paths are kept in the shared list ChooseBitmapUtil.drr, and each selected
 * ImageItem stores its 1-based place in that order in count, which its badge button shows.
 * Deselecting removes the path, drops any matching cached bitmap from CacheImage and renumbers
 * later selections. Tapping an unselected image at the limit sends message 0 to mHandler, and the
 * optional TextCallback hears the new selection size.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.CacheImage;
import com.syveza.medimage.bean.ImageItem;
import com.syveza.medimage.utils.ChooseBitmapUtil;
import com.syveza.medimage.utils.GetImgeLoadOption;

import java.lang.ref.WeakReference;
import java.util.List;

public class SelectPicAdapter extends BaseAdapter {

    /**
     * Held weakly so the adapter does not keep the context alive; getView inflates with whatever
     * it still points to.
     */
    private WeakReference<Context> contextWeakReference;


    private int width;
    private int height;
    private RelativeLayout.LayoutParams params;
    private boolean isFromMainPage;
    //存放所有图片
    private List<ImageItem> dataList;
    private Handler mHandler;
    private int maxImageSize;
    private int divider;

    public SelectPicAdapter(Context c,
                            List<ImageItem> dataList,
                            boolean isFromMainPage,
                            Handler mHandler,
                            int maxImageSize) {

        this.contextWeakReference = new WeakReference<Context>(c);
        this.isFromMainPage = isFromMainPage;
        this.mHandler = mHandler;
        this.dataList = dataList;
        this.maxImageSize = maxImageSize;

        DisplayMetrics dm = c.getApplicationContext().getResources().getDisplayMetrics();
        // Worked example: on a 1080 px wide screen at density 3, divider is 9 px, each cell is
        // (1080 - 18) / 3 = 354 px wide and 354 + 9 = 363 px tall, with a 9 px top margin.
        divider = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, c.getApplicationContext().getResources().getDisplayMetrics());
        width = (dm.widthPixels - divider * 2) / 3;
        height = width + divider;
        // One LayoutParams object is shared by every cell's image.
        params = new RelativeLayout.LayoutParams(width, height);
        params.topMargin = divider;
    }

    public int getCount() {
        return dataList.size();
    }

    public ImageItem getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView picture;
        Button selected;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Recycled cells are reused here, and the holder stored in the tag saves repeating the
        // view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(contextWeakReference.get(), R.layout.item_select_pic_grid, null);
            holder.picture = (ImageView) convertView.findViewById(R.id.item_select_pic_img);
            holder.selected = (Button) convertView.findViewById(R.id.item_select_pic_btn);
            holder.picture.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageItem item = dataList.get(position);

        ImageLoader.getInstance().displayImage(getItem(position).imagePath, holder.picture,
                GetImgeLoadOption.getNoMemoryCacheOptions());


        if (getItem(position).isSelected) {

            // A count of 0 means the item has no place in the order, so the badge is left as it
            // is.
            if (item.count != 0) {
                holder.selected.setText(item.count + "");
                holder.selected.setVisibility(View.VISIBLE);

            }

        } else {
            holder.selected.setVisibility(View.GONE);

        }
        //判断是否第一张显示相机
        if (position == 0 && isFromMainPage) {
            holder.picture.setClickable(false);
        } else {
            holder.picture.setClickable(true);
            ViewHolder holder1 = holder;
            holder.picture.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Below the limit a tap toggles either way; at the limit only deselecting is
                    // allowed.
                    if (ChooseBitmapUtil.drr.size() < maxImageSize) {
                        item.isSelected = !item.isSelected;
                        if (item.isSelected) {
                            ChooseBitmapUtil.drr.add(dataList.get(position).imagePath);
                            // The new item's place is the size after adding, e.g. with two already
                            // chosen it becomes 3.
                            item.count = ChooseBitmapUtil.drr.size();
                            holder1.selected.setText(ChooseBitmapUtil.drr.size() + "");
                            holder1.selected.setVisibility(View.VISIBLE);
                            if (textcallback != null)
                                textcallback.onListen(ChooseBitmapUtil.drr.size());

                        } else if (!item.isSelected) {
                            holder1.selected.setVisibility(View.GONE);
                            // Drops the cached bitmap stored at the same index as this path in
                            // CacheImage's path list.
                            if (CacheImage.getCachePathList().contains(dataList.get(position).imagePath)) {
                                int p = findRepetition(CacheImage.getCachePathList(), dataList.get(position).imagePath);
                                if (p != -1)
                                    CacheImage.removeBitmap(p);
                            }
                            ChooseBitmapUtil.drr.remove(dataList.get(position).imagePath);
                            // Runs after the path is removed, so the test is true unless this item
                            // held the highest number. Example: with counts 1, 2, 3, deselecting 2
                            // leaves size 2, so 2 <= 2 and the item numbered 3 becomes 2;
                            // deselecting 3 gives 3 <= 2, false, and nothing needs renumbering.
                            if (item.count <= ChooseBitmapUtil.drr.size()) {
                                for (int j = 0; j < dataList.size(); j++) {
                                    if (dataList.get(j).count > item.count) {
                                        dataList.get(j).count = dataList.get(j).count - 1;
                                    }
                                }
                                notifyDataSetChanged();
                            }
                            item.count = 0;
                            if (textcallback != null)
                                textcallback.onListen(ChooseBitmapUtil.drr.size());
                        }
                    } else if (ChooseBitmapUtil.drr.size() >= maxImageSize) {
                        if (!item.isSelected) {
                            // At the limit an unselected tap only notifies mHandler with what 0
                            // and leaves the selection unchanged.
                            Message message = Message.obtain(mHandler, 0);
                            message.sendToTarget();
                        } else {
                            item.isSelected = !item.isSelected;
                            holder1.selected.setVisibility(View.GONE);
                            if (CacheImage.getCachePathList().contains(dataList.get(position).imagePath)) {
                                int p = findRepetition(CacheImage.getCachePathList(), dataList.get(position).imagePath);
                                if (p != -1)
                                    CacheImage.removeBitmap(p);
                            }
                            // Here the path is still in drr, so the size includes this item: with
                            // a limit of 3 and counts 1, 2, 3, deselecting 1 turns 2 and 3 into 1
                            // and 2.
                            if (item.count <= ChooseBitmapUtil.drr.size()) {
                                for (int j = 0; j < dataList.size(); j++) {
                                    if (dataList.get(j).count > item.count) {
                                        dataList.get(j).count = dataList.get(j).count - 1;
                                    }
                                }
                                notifyDataSetChanged();
                            }
                            item.count = 0;
                            ChooseBitmapUtil.drr.remove(dataList.get(position).imagePath);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Linear scan that returns the first index whose string equals path, or -1 when none does.
     */
    private int findRepetition(List<String> list, String path) {
        int flag = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(path)) {
                flag = i;
                break;
            }
        }
        return flag;
    }

    /**
     * Receives the number of selected images after each select or deselect made below the limit.
     */
    public interface TextCallback {
        public void onListen(int count);
    }

    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }

    /**
     * Null until setTextCallback is called; each call site checks for null first.
     */
    private TextCallback textcallback = null;

}
