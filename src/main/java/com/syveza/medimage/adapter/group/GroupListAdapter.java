package com.syveza.medimage.adapter.group;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.GroupVO;

import java.util.List;

/**
 * Group rows for a ListView: icon, name and an owner badge. For the user's own groups (isMine) a
 * row shows how many messages of the group chat are unread, otherwise the member count. Rows get
 * the given click listener (tagged with their position) when there is one; with null the list's
 * own item click applies.
 */
public class GroupListAdapter extends BaseAdapter {

    private List<GroupVO> mDatas;
    private LayoutInflater mInflater;
    private View.OnClickListener onClickListener;
    private boolean isMine;

    public GroupListAdapter(Context context, List<GroupVO> mDatas, View.OnClickListener onClickListener, boolean isMine) {
        mInflater = LayoutInflater.from(context.getApplicationContext());
        this.mDatas = mDatas;
        this.onClickListener = onClickListener;
        this.isMine = isMine;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public GroupVO getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_group_list, parent, false);
        }
        GroupVO groupVO = mDatas.get(position);
        SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.group_item_avatar);
        TextView nameTv = (TextView) convertView.findViewById(R.id.group_item_name_tv);
        TextView ownerTv = (TextView) convertView.findViewById(R.id.group_item_owner_tv);
        TextView countTv = (TextView) convertView.findViewById(R.id.group_item_count_tv);
        if (groupVO.getIconUrl() != null) {
            avatar.setImageURI(Uri.parse(groupVO.getIconUrl()));
        }
        nameTv.setText(groupVO.getName());
        ownerTv.setVisibility(groupVO.getIsOwn() ? View.VISIBLE : View.GONE);
        if (isMine) {
            int unread = groupVO.getGroupid() == null ? 0 : EMChatManager.getInstance()
                    .getConversationByType(groupVO.getGroupid(), EMConversation.EMConversationType.GroupChat)
                    .getUnreadMsgCount();
            countTv.setText(unread + "条未读");
            countTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        } else {
            countTv.setText(groupVO.getMemberCount() + "人");
            countTv.setVisibility(View.VISIBLE);
        }
        if (onClickListener != null) {
            convertView.setTag(position);
            convertView.setOnClickListener(onClickListener);
        }
        return convertView;
    }
}
