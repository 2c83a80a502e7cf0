/*
 * Lists LandingPage entries as image rows for an UltimateRecyclerView, loading each entry's image
 * URL into a Fresco view. The adapter keeps the caller's list by reference and builds no header
 * holder of its own. When the library's customHeaderView is set, binding and clicks subtract one
 * from the adapter position to reach the list index. Taps are reported through OnItemClickLitener
 * with that list index.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.LandingPage;

import java.util.List;

public class AllActiveAdapter extends UltimateViewAdapter<AllActiveAdapter.ActiveListHolder>{
    private List<LandingPage> mLandingPageList;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater;

    public AllActiveAdapter(Context context, List<LandingPage> mLandingPageList)
    {
        // Only the application context is kept for inflating, so the adapter holds no reference to
        // the calling Activity.
        mInflater = LayoutInflater.from(context.getApplicationContext());
        this.mLandingPageList = mLandingPageList;

    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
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
          // A null list counts as empty, so the adapter can be built before data arrives.
          return mLandingPageList==null?0:mLandingPageList.size();
    }
    @Override
    public long generateHeaderId(int i) {
        return 0;
    }
    @Override
    public AllActiveAdapter.ActiveListHolder getViewHolder(View view) {
        // Holders made here pass false, so activeImage and topView stay null; only holders from
        // onCreateViewHolder have them looked up.
        return new ActiveListHolder(view,false);
    }
    @Override
    public AllActiveAdapter.ActiveListHolder onCreateViewHolder(ViewGroup viewGroup) {
        View v = mInflater.inflate(R.layout.item_all_active, viewGroup, false);
        return new AllActiveAdapter.ActiveListHolder(v, true);
    }
    @Override
    public void onBindViewHolder(final AllActiveAdapter.ActiveListHolder viewHolder, int position) {
        // Binds only rows that map to a list element. With a header and three pages, positions 1
        // to 3 pass and read indices 0 to 2, while position 0 is skipped.
        if (position < getItemCount() && (customHeaderView != null ? position <= mLandingPageList.size() : position < mLandingPageList.size()) && (customHeaderView == null || position > 0)) {
        LandingPage landingPage = mLandingPageList.get(customHeaderView != null ? position - 1 : position);
            viewHolder.activeImage.setImageURI(Uri.parse(landingPage.getImageUrl()));
            // Visibility is set in both branches because holders are recycled; a row first bound
            // at position 0 would otherwise keep topView shown.
            if(position==0){
                viewHolder.topView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.topView.setVisibility(View.GONE);
            }
            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The layout position is read at tap time rather than captured at bind, so
                        // the index stays right after rows shift; with a header, layout position 2
                        // is reported as index 1.
                        int pos = viewHolder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, customHeaderView != null ? pos - 1 : pos);
                    }
                });
            }
        }
    }

    public class ActiveListHolder extends UltimateRecyclerviewViewHolder {
        private SimpleDraweeView activeImage;
        private View topView;
        public ActiveListHolder(View view, boolean isItem) {
            super(view);
            if(isItem){
                activeImage = (SimpleDraweeView) view.findViewById(R.id.item_all_active_image);
                topView    = view.findViewById(R.id.top_view);
            }
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View itemView, int position);
    }
}
