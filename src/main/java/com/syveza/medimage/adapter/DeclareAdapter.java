/*
 * Pages through a list of bitmaps in a ViewPager, each page showing the image, a position label
 * such as 2/5 and an edit icon. Tapping either the image or the icon first calls saveContent on
 * the hosting DeclareActivity, then starts DealWithBitmapActivity for a result, passing the string
 * at the same index in ChooseBitmapUtil.drr and the page index. The context must be a
 * DeclareActivity, since both click handlers cast it to one, and the result returns to that
 * activity under request code 1.
 */
package com.syveza.medimage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.DealWithBitmapActivity;
import com.syveza.medimage.activity.DeclareActivity;
import com.syveza.medimage.utils.ChooseBitmapUtil;

import java.util.List;

public class DeclareAdapter extends PagerAdapter {
    private List<Bitmap> datas;
    private LayoutInflater inflater;
    private Context context;

    private final int REQUEST_CODE = 1;

    /**
     * Captured once in the constructor and used as the label's total, while getCount reads the
     * live list size.
     */
    private int size;

    public DeclareAdapter(Context context, List<Bitmap> datas) {
        super();
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.size = datas.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned as the page's key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View contentView = inflater.inflate(R.layout.page_item1, null);
        ImageView image = (ImageView) contentView.findViewById(R.id.page_image);
        image.setImageBitmap(datas.get(position));
        TextView index = (TextView) contentView.findViewById(R.id.page_index);
        // Labels are one-based: position 0 of 3 pages shows 1/3.
        index.setText((position+1)+"/"+size);
        ImageView imgEdit = (ImageView) contentView.findViewById(R.id.page_edit_pen);
        // Both listeners capture the final position, so each page opens the entry it was built
        // for.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeclareActivity)context).saveContent();
                toDealPicActivity( ChooseBitmapUtil.drr.get(position),  position);
            }
        });
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeclareActivity)context).saveContent();
                toDealPicActivity( ChooseBitmapUtil.drr.get(position),  position);
            }
        });
        container.addView(contentView);
        return contentView;
    }
    /**
     * Sends the entry as the bitmap extra and the index as position; the result comes back to the
     * hosting activity's onActivityResult with REQUEST_CODE.
     */
    private void toDealPicActivity(String bit, int pos) {
        Intent intent = new Intent(context, DealWithBitmapActivity.class);
        intent.putExtra("bitmap", bit);
        intent.putExtra("position", pos);
        System.out.println("bitmap----" + bit+"position"+pos);
        ((Activity)context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A page matches only when the view is the very object instantiateItem returned, since
        // that method uses the view itself as the key.
        return arg0 == arg1;
    }

}
