/*
 * Fills a list of discover feed cards. Each row shows the feed's first picture at its own
 * width-to-height ratio, the text, an optional source line, a marker when the feed has more than
 * one picture, and its tags. getView binds a ViewHolder cached in the row's tag and passes the
 * tags to a TagView whose taps open TagActivity. It also attaches a MyClickListener so that a tap
 * on the picture, text or source opens FeedDetailActivity, and both kinds of navigation log an
 * analytics event. The list given to the constructor is kept and changed in place by addDatas and
 * clearDatas, and getDatas hands out that same list.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.FeedDetailActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class DiscoverAdapter extends BaseAdapter {
    /**
     * Held weakly; every inflate, intent and analytics call reads the Context back through get().
     */
    private WeakReference<Context> contextWeakReference;
    private List<FeedVO> datas;

    public DiscoverAdapter(Context context,List<FeedVO> datas) {
        this.contextWeakReference=new WeakReference<Context>(context);
        this.datas=datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // A new row is inflated and its views are cached in a ViewHolder tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView= View.inflate(contextWeakReference.get(), R.layout.sort_discover_item,null);
            viewHolder.imageView= (SimpleDraweeView) convertView.findViewById(R.id.discover_img);
            viewHolder.multiView= (ImageView) convertView.findViewById(R.id.discover_multimg);
            viewHolder.contentView= (TextView) convertView.findViewById(R.id.discover_content);
            viewHolder.sourceView = (TextView) convertView.findViewById(R.id.discover_source);
            viewHolder.tagView = (TagView) convertView.findViewById(R.id.discover_page_tagview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FeedVO feedVO = datas.get(position);
        //联网获取的ImageURI
        //TODO 这里如果直接获取可能会出错
        FeedPicture fp = datas.get(position).getImages().get(0);
        //设置ImageView的宽高比
        try{
            // The ratio is width over height, e.g. 800 by 600 gives about 1.33. If reading the
            // sizes throws, the exception is printed and a recycled row keeps its previous ratio.
            double ratio = (double) datas.get(position).getImages().get
                    (0).getWidth()/(double)datas.get(position).getImages().get(0).getHeight();
            viewHolder.imageView.setAspectRatio((float) ratio);
        }catch (Exception e){
            e.printStackTrace();
        }
        viewHolder.imageView.setImageURI(Uri.parse(fp.getPictureUrl()));
        viewHolder.contentView.setText(datas.get(position).getContent());
        try{
            // The source line is hidden when there is no source, so a recycled row does not keep
            // an old one.
            if(datas.get(position).getSource() != null){
                viewHolder.sourceView.setVisibility(View.VISIBLE);
                viewHolder.sourceView.setText(datas.get(position).getSource().toString());
            }else{
                viewHolder.sourceView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //图片个数的判断
        if (datas.get(position).getImages().size() > 1) {
            viewHolder.multiView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.multiView.setVisibility(View.GONE);
        }
        viewHolder.tagView.setTag(datas.get(position).getTags());
        // The callback's own position parameter is the tag index and shadows the row position; it
        // indexes the tags of the feedVO captured for this bind.
        viewHolder.tagView.setOnTagClickListener(new TagView.OnTagClickListener() {

            @Override
            public void onTagClick(int position) {
                Intent intent = new Intent();
                intent.setClass(contextWeakReference.get(), TagActivity.class);
                intent.putExtra("from", "label");
                intent.putExtra("tagId", feedVO.getTags().get(position).getTagId());
                intent.putExtra("tagName", feedVO.getTags().get(position).getName());
                contextWeakReference.get().startActivity(intent);
                MobclickAgent.onEvent(contextWeakReference.get(),"searchTagFeed");
            }
        });
        // A new listener on every bind keeps the row position current on recycled views.
        MyClickListener listener = new MyClickListener(position,viewHolder);
        viewHolder.contentView.setOnClickListener(listener);
        viewHolder.sourceView.setOnClickListener(listener);
        viewHolder.imageView.setOnClickListener(listener);
        return convertView;
    }

    public void addDatas(List<FeedVO> feedVOs) {
        datas.addAll(feedVOs);
        notifyDataSetChanged();
    }

    public List<FeedVO> getDatas() {
        return datas;
    }

    /**
     * Clears without notifyDataSetChanged; the list refreshes on the next notifying call such as
     * addDatas.
     */
    public void clearDatas() {
        this.datas.clear();
    }

    private static class ViewHolder {
        private SimpleDraweeView imageView;
        private ImageView multiView;
        private TextView contentView;
        private TextView sourceView;
        private TagView tagView;
    }

    private class MyClickListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public MyClickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.discover_img:
                case R.id.discover_content:
                case R.id.discover_source:
                    intent.setClass(contextWeakReference.get(), FeedDetailActivity.class);
                    // The detail screen gets the feed UUID, a starting item of 0 and the row
                    // position as feedIndex, and the analytics event is logged before the activity
                    // starts.
                    intent.putExtra("feeduuid", datas.get(position).getUuid());
                    intent.putExtra("currentItem", 0);
                    intent.putExtra("feedIndex", position);
                    MobclickAgent.onEvent(contextWeakReference.get(),"viewFeedDetail");
                    contextWeakReference.get().startActivity(intent);
                    break;
            }


        }
    }
}
