/*
 * A bottom popup with two linked wheels built from a list of MajorVO groups: the left wheel shows
 * group names and the right wheel shows the Major entries of the selected group. When the left
 * wheel settles, updateCities installs a new right adapter for that group and records its index in
 * section. The finish button dismisses the popup and passes the chosen major's name to
 * Register2Activity for from 1 or to VerifyActivity for from 6; other codes only close it.
 */
package com.syveza.medimage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.Register2Activity;
import com.syveza.medimage.activity.VerifyActivity;
import com.syveza.medimage.bean.dao.entity.Major;
import com.syveza.medimage.bean.vo.MajorVO;
import com.syveza.medimage.view.wheelview.AbstractWheelTextAdapter;
import com.syveza.medimage.view.wheelview.OnWheelChangedListener;
import com.syveza.medimage.view.wheelview.OnWheelScrollListener;
import com.syveza.medimage.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectMajorPop extends PopupWindow {
	private View mMenuView;
	private TextView btn_cancel;
	private TextView btn_finish;
	private WheelView leftView;
	private WheelView rightView;
	private boolean scrolling = false;
	private int pos1;
	private int pos2;
	private int section = 0;
	private Context context;
	private int FROMREGISTER = 1;
	private int FROMVERIFYSTUDENT = 6;
	/**
	 * Adapter for the opening right-wheel contents; later group changes install new RightAdapter
	 * instances without updating this field.
	 */
	private RightAdapter rightAdapter;

	private List<MajorVO> majorVOList = new ArrayList<MajorVO>();

	/**
	 * majorVOList must contain index pos1, and that group's major list must contain pos2, because
	 * initView reads both before any user input.
	 */
	public SelectMajorPop(Context context, int from, List<MajorVO> majorVOList, int pos1, int pos2) {
		super(context);
		this.pos1 = pos1;
		this.pos2 = pos2;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_doctor_popwindow, null);
		this.majorVOList = majorVOList;
		initView(context, from);
	}

	public void initView(final Context context, final int from) {
		btn_cancel = (TextView) mMenuView.findViewById(R.id.select_doctor_cancel_btn);
		btn_finish = (TextView) mMenuView.findViewById(R.id.select_doctor_finish_btn);

		leftView = (WheelView) mMenuView.findViewById(R.id.first);
		rightView = (WheelView) mMenuView.findViewById(R.id.second);
		leftView.setVisibleItems(3);
		leftView.setViewAdapter(new LeftAdapter(context, from, majorVOList));
		// The opening positions are set before any listener is attached, so they cannot trigger
		// updateCities and reset the right wheel to its first item; section is then set by hand to
		// match.
		leftView.setCurrentItem(pos1);
		rightAdapter = new RightAdapter(context, majorVOList.get(pos1).getMajorList());
		rightView.setViewAdapter(rightAdapter);
		rightView.setCurrentItem(pos2);
		// 右侧列表当前属于左侧选中的分组
		section = pos1;
		
		leftView.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes that arrive while the left wheel is being dragged are ignored;
				// onScrollingFinished rebuilds once for the item the wheel stopped on.
				if (!scrolling) {
					updateCities(context, rightView, majorVOList.get(newValue).getMajorList(), newValue);
				}
			}
		});

		leftView.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(context, rightView, majorVOList.get(leftView.getCurrentItem()).getMajorList(),
						leftView.getCurrentItem());
			}
		});

		// Reads the name from the group in section, not from the left wheel's position: with
		// section 1 and right item 2 it passes majorVOList.get(1).getMajorList().get(2).getName().
		btn_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
				if (from == FROMREGISTER) {
					((Register2Activity) context).setMajor(majorVOList.get(section).getMajorList()
							.get(rightView.getCurrentItem()).getName());
				} else if (from == FROMVERIFYSTUDENT) {
					((VerifyActivity) context).setMajor(majorVOList.get(section).getMajorList()
							.get(rightView.getCurrentItem()).getName());
				}
			}
		});

		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x55000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Updates the city wheel
	 */
	private void updateCities(Context context, WheelView city, List<Major> majorList, int index) {
		// The Major list passed in belongs to the group at index, so the adapter and section stay
		// in step for the finish handler.
		city.setViewAdapter(new RightAdapter(context, majorList));
		city.setCurrentItem(0);
		section = index;
	}

	/**
	 * Keeps the list reference it is given, so its count and labels are read from the caller's
	 * list rather than from a snapshot.
	 */
	private class LeftAdapter extends AbstractWheelTextAdapter {
		List<MajorVO> majorVOList = new ArrayList<MajorVO>();

		protected LeftAdapter(Context context, int from, List<MajorVO> majorVOList) {
			super(context, R.layout.wheel_item, NO_RESOURCE);
			this.majorVOList = majorVOList;
			setItemTextResource(R.id.wheel_first);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return majorVOList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return majorVOList.get(index).getName();
		}
	}

	/**
	 * Shows the Major names of one group from the list reference it is given; an empty list gives
	 * a wheel with zero items.
	 */
	private class RightAdapter extends AbstractWheelTextAdapter {
		private List<Major> majorList = new ArrayList<Major>();

		protected RightAdapter(Context context, List<Major> majorList) {
			super(context, R.layout.wheel_item, NO_RESOURCE);
			this.majorList = majorList;
			setItemTextResource(R.id.wheel_first);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return majorList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return majorList.get(index).getName();
		}
	}
}
