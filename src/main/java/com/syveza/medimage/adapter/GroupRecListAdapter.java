/*
 * Binds group records into an UltimateViewAdapter list. Each row shows an avatar, the name, an
 * owner icon and the member count. A bell icon appears when the group's id is in the chat SDK's
 * list of groups with notifications turned off. When the base class holds a custom header view,
 * data positions shift by one, and onBindViewHolder and insert allow for that. The caller's list
 * is kept and changed in place by the add, insert and clear methods. The optional click listener
 * only reaches rows bound after it is set.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.GroupVO;

import java.util.List;

public class GroupRecListAdapter extends
        UltimateViewAdapter<GroupRecListAdapter.GroupViewHolder>
{

	private List<GroupVO> mDatas;
	private LayoutInflater mInflater;
	private Context context;
	private OnItemClickLitener mOnItemClickLitener;
	
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }


	public GroupRecListAdapter(Context context, List<GroupVO> mDatas) {
		this.context = context;
		mInflater = LayoutInflater.from(context.getApplicationContext());
		this.mDatas = mDatas;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder,
			int position) {

	}

	@Override
	public int getAdapterItemCount() {
		return mDatas.size();
	}

	@Override
	public long generateHeaderId(int position) {
		return -1;
	}

	@Override
	public GroupViewHolder getViewHolder(View view) {
		// Holders made here pass isItem false, so their child view fields stay null; only holders
		// from onCreateViewHolder have them filled.
		return new GroupViewHolder(view, false);
	}

	@Override
	public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup) {
		View v = mInflater.inflate(R.layout.adapter_group_search_item,
				viewGroup, false);
		return new GroupViewHolder(v, true);
	}

	@Override
	public void onBindViewHolder(final GroupViewHolder holder, int position) {
		// Binds only data rows: with a header, positions 1 to size map to the data and 0 is the
		// header; without one, 0 to size-1. E.g. header present and 3 items: position 3 reads
		// mDatas.get(2).
		if (position < getItemCount()
				&& (customHeaderView != null ? position <= mDatas.size()
						: position < mDatas.size())
				&& (customHeaderView == null ? true : position > 0)) {
			GroupVO groupVO = mDatas.get(customHeaderView != null ? position - 1
					: position);

			Uri uri = Uri.parse(groupVO.getIconUrl());
			holder.simpleDraweeView.setImageURI(uri);
			holder.titleTv.setText(groupVO.getName());
			if (groupVO.getIsOwn())
			{
				holder.managerImg.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.managerImg.setVisibility(View.GONE);
			}
			// The member count is shown with the "人" suffix appended.
			holder.memberTv.setText(groupVO.getMemberCount() + "人");
			holder.memberTv.setVisibility(View.VISIBLE);
			// Stays true until a matching group id is found, which is what hides the bell for
			// groups whose notifications are on.
			boolean bellFlag = true;
			// Any exception from the chat SDK lookup is swallowed, leaving the bell as the
			// previous binding of this view left it.
			try {
				List<String> noReceiveGroups = EMChatManager.getInstance()
						.getChatOptions().getGroupsOfNotificationDisabled();
				for (String groupid : noReceiveGroups) {
					if (groupid.equals(groupVO.getGroupid())) {
						holder.bellImg.setVisibility(View.VISIBLE);
						bellFlag = false;
						break;
					}
				}

				if (bellFlag) {
					holder.bellImg.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}

		}
		// The listener is attached on every bind, including positions the guard above skipped.
		if(mOnItemClickLitener != null)
		{
			holder.itemView.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	                // Read at click time, so the reported position follows moves made after
	                // binding and includes any header offset.
	                int pos = holder.getLayoutPosition();
	                mOnItemClickLitener.onItemClick(holder.itemView, pos);
	            }
	        });
		}
	}

	public class GroupViewHolder extends UltimateRecyclerviewViewHolder {
		private SimpleDraweeView simpleDraweeView;
		private TextView titleTv;
		private ImageView bellImg;
		private ImageView managerImg;
		private TextView memberTv;

		/**
		 * isItem false skips every lookup, leaving all child views null.
		 */
		public GroupViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				simpleDraweeView = (SimpleDraweeView) itemView
						.findViewById(R.id.group_list_avatar);
				titleTv = (TextView) itemView
						.findViewById(R.id.group_list_title_tv);
				bellImg = (ImageView) itemView
						.findViewById(R.id.group_list_bell_img);
				managerImg = (ImageView)itemView.findViewById(R.id.group_list_manager_icon);
				memberTv = (TextView)itemView.findViewById(R.id.group_list_member_count_tv);
			}
		}

	}

	public void addDatas(List<GroupVO> datas) {

		mDatas.addAll(datas);
		// Redraws every row, not just the appended range.
		notifyDataSetChanged();
	}

	public List<GroupVO> getDatas() {
		return mDatas;
	}

	/**
	 * Neither clear method notifies the adapter; the caller must notify before the list is drawn
	 * again.
	 */
	public void clearArticleDatas() {
		mDatas.clear();
	}

	/**
	 * Appends all of datas no matter the positions given; the positions only drive the
	 * notification. E.g. start 10, end 20 with a header notifies 10 items from 11. The caller must
	 * pass a range whose size matches datas.
	 */
	public void insert(List<GroupVO> datas, int startposition, int endposition) {
		mDatas.addAll(datas);
		notifyItemRangeInserted(customHeaderView != null ? startposition + 1 : startposition, endposition - startposition);
	}

	public void clearDatas() {
		mDatas.clear();
	}

}
