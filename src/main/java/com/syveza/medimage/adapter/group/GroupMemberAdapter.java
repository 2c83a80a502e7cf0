/*
 * Binds UserProfile rows to item_group_member views through MemberViewHolder, which looks up the
 * avatar and nickname views once per inflated row. Row clicks go to the OnItemClickLitener set by
 * the owner. That listener has to be set before rows are bound, because onBindViewHolder attaches
 * click handlers only when one exists. Each method that changes the data ends with
 * notifyDataSetChanged, so every row is bound again.
 */
package com.syveza.medimage.adapter.group;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.UserProfile;

import java.util.List;

/**
 * Member rows (avatar and nickname) of a group. The list given to the constructor is kept by
 * reference, so addDatas and clearDatas change the caller's list; updateListView shows another
 * list, such as a filtered one, in its place.
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberViewHolder> {

    /**
     * Not final: updateListView replaces it, and after that addDatas and clearDatas work on the
     * new list instead of the constructor's list.
     */
    private List<UserProfile> mDatas;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public GroupMemberAdapter(Context context, List<UserProfile> mDatas) {
        mInflater = LayoutInflater.from(context.getApplicationContext());
        this.mDatas = mDatas;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(mInflater.inflate(R.layout.item_group_member, parent, false));
    }

    @Override
    public void onBindViewHolder(final MemberViewHolder holder, int position) {
        UserProfile userProfile = mDatas.get(position);
        // A null URL clears the image, so a recycled row does not keep showing the previous
        // member's avatar.
        if (userProfile.getImageUrl() != null) {
            holder.avatar.setImageURI(Uri.parse(userProfile.getImageUrl()));
        } else {
            holder.avatar.setImageURI((Uri) null);
        }
        holder.nickTv.setText(userProfile.getNickname());
        // A holder bound while no listener is set gets no click handler until it is bound again.
        if (mOnItemClickLitener != null) {
            // The position is read when the click happens, so it is still right after rows move.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Appends to the list the owner passed in, so the owner sees the new members too.
     */
    public void addDatas(List<UserProfile> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the reference is swapped; the previous list itself is left as it was.
     */
    public void updateListView(List<UserProfile> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatar;
        private TextView nickTv;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.group_member_avatar);
            nickTv = (TextView) itemView.findViewById(R.id.group_member_nick_tv);
        }
    }
}
