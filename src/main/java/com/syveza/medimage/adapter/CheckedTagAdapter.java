/*
 * Shows one row per category group, each with a title and a CheckedTagView of sub-categories the
 * user can tick, where chip 0 in every row acts as select-all. Each tag click writes the view's
 * checked states back into that group's category list as selected flags and sets the changed flag.
 * Afterwards the caller reads getChanged and getCheckedData to learn what was picked.
 */
package com.syveza.medimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.Category;
import com.syveza.medimage.bean.vo.CategoryVO;
import com.syveza.medimage.view.CheckedTagView;

import java.util.ArrayList;
import java.util.List;

public class CheckedTagAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CategoryVO> list;
	/**
	 * Filled once in the constructor with the same item references held in list.
	 */
	private List<CategoryVO> checkedData = new ArrayList<CategoryVO>();
	/**
	 * Set on the first tag click and never reset here.
	 */
	private boolean changed = false;

	public CheckedTagAdapter(Context context, List<CategoryVO> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context
				.getApplicationContext());
		this.list = list;
		checkedData.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CategoryVO getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflates and looks up views only for a new row. Recycled rows reuse the holder stored in
		// the view's tag, so every field below must be set again on each call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_my_interest_tag, null);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.tag_title_tv);
			viewHolder.checkedTagView = (CheckedTagView) convertView
					.findViewById(R.id.interest_item_checked_tagview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.titleTv.setText(list.get(position).getTagName());
		viewHolder.checkedTagView.setTag(list.get(position)
				.getCategoryList());
		// Captures the row index, because the listener's own position parameter is the tapped
		// tag's index.
		final int itemPosition =position;
		
		final int[] checkedItemIndex = new int[1];
		//添加点击事件
		viewHolder.checkedTagView
				.setOnTagClickListener(new CheckedTagView.OnTagClickListener() {

					@Override
					public void onTagClick(View v, int position) {
						changed=true;
						// Tapping chip 0 checks every chip; tapping any other chip unchecks chip
						// 0.
						if(position==0){
							//全选按钮被选中后全选框
							viewHolder.checkedTagView.setAllCheck(true);
						}
						else{
							//子项被选中后全选框取消选中
							viewHolder.checkedTagView.getChildItem(0).setChecked(false);
						}
						try{
							// Copies states by matching index, and only indexes present in both
							// lists are written. For example, with 4 categories and 3 states,
							// categories 0 to 2 are updated and 3 is left unchanged.
							List<Boolean> checkedList =viewHolder.checkedTagView.GetAllCheck();
							for(int j=0;j<list.get(itemPosition).getCategoryList().size();j++){
								for(int i=0;i<checkedList.size();i++){
									if(i==j){
										list.get(itemPosition).getCategoryList().get(j).setSelected(checkedList.get(i));
									}
								}
							}
						}
						catch(Exception e){
							// Any failure while copying is printed and the click otherwise goes
							// on.
							e.printStackTrace();
						}
					}
				});
		return convertView;
	}

	public void clearData() {
		list.clear();
	}

	private static class ViewHolder {
		private TextView titleTv;
		private CheckedTagView checkedTagView;
	}
	public boolean getChanged(){
		return changed;
	}
	public List<CategoryVO> getCheckedData(){
		// Returns the displayed list itself, whose categories carry the selected flags set by tag
		// clicks.
		return list;
	}
	public void addDatas(List<CategoryVO> datas) {
		// Appends to the shared list and redraws.
		list.addAll(datas);
		this.notifyDataSetChanged();
	}
}
