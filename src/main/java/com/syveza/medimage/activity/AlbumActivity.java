/*
 * Lists the image folders passed in as a serializable ArrayList<ImageFloder> under the "data"
 * extra. Each row shows the folder name and a thumbnail of its first image. Tapping a row opens
 * SelectPicActivity with that folder, converted through PG.convertParcelable, under "data" and the
 * whole list under "floders". A static field points at the live instance, and Umeng page events
 * are recorded in onResume and onPause.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.pg.PG;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.ImageFloder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AlbumActivity extends Activity{

    /**
     * Set in onCreate. onDestroy clears it only while it still points to this instance, so
     * destroying an older AlbumActivity does not wipe the reference to a newer one.
     */
    public static Activity mContext;
    private LinearLayout backButton;
    private ListView albumListView;
    private ArrayList<ImageFloder> mImageFloders;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity);
        mContext = this;
        // initData must run first, because the adapter installed by initView reads mImageFloders
        // and inflater.
        initData();
        initView();

    }
    @Override
    protected void onResume() {
        super.onResume();
        /**友盟统计SDK埋点*/
        MobclickAgent.onPageStart("AlbumActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        /**友盟统计SDK埋点*/
        MobclickAgent.onPageEnd("AlbumActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mContext == this) {
            mContext = null;
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        Intent intent = getIntent();
        // The extra must hold an ArrayList<ImageFloder>; the cast is unchecked, hence the warning
        // suppression.
        mImageFloders = (ArrayList<ImageFloder>) intent.getExtras().getSerializable("data");
        inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
    }

    private void initView() {
        albumListView = (ListView) findViewById(R.id.lv_album_list);
        backButton = (LinearLayout) findViewById(R.id.btn_album_back_ll);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        albumListView.setAdapter(new AlbumAdapter());
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posisiton, long id) {
                Intent intent = new Intent(AlbumActivity.this,SelectPicActivity.class);
                //ImageFloder传入到下个activity，键为data
                intent.putExtra("data", PG.convertParcelable(mImageFloders.get(posisiton)));
                intent.putExtra("floders",mImageFloders);
                startActivity(intent);
            }
        });
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes straight from the list received in the intent; the list is never
            // changed afterwards.
            return mImageFloders.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageFloders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("null")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated only when none is offered for recycling. Its child views are
            // cached in a ViewHolder tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.album_item, null);
                holder=new ViewHolder();
                holder.pic=(SimpleDraweeView) convertView.findViewById(R.id.iv_album_item_image);
                holder.name=(TextView) convertView.findViewById(R.id.tv_album_item_name);
                convertView.setTag(holder);

            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            holder.name.setText(mImageFloders.get(position).getName());
            holder.pic.setImageURI(Uri.parse("file://"+mImageFloders.get(position).getFirstImagePath()));
            return convertView;
        }

    }

    class ViewHolder{
        TextView name;
        SimpleDraweeView pic;
    }
}
