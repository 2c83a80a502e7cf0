/*
 * Shows a two-wheel region picker popup: the left wheel lists the top-level Region entries of
 * majorVOList and the right wheel lists the sub-regions of the selected entry. initView applies
 * the starting positions and listeners. Moving the left wheel rebuilds the right wheel through
 * updateCities, which also stores the chosen top-level index in section. Pressing finish dismisses
 * the popup. When from equals FROMPERSONINFOCITY and the context is an EditAdressActivity, it then
 * passes the name and code of both the chosen top-level region and the chosen sub-region.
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
import com.syveza.medimage.activity.EditAdressActivity;
import com.syveza.medimage.bean.dao.entity.Region;
import com.syveza.medimage.view.wheelview.AbstractWheelTextAdapter;
import com.syveza.medimage.view.wheelview.OnWheelChangedListener;
import com.syveza.medimage.view.wheelview.OnWheelScrollListener;
import com.syveza.medimage.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectCityPop extends PopupWindow{
	private Context context;
	private View mMenuView;

	private TextView btn_cancel, btn_finish;

	private WheelView leftView, rightView;
	/**
	 * Set during a left-wheel drag, so the right wheel is rebuilt once when the drag ends rather
	 * than on every intermediate change.
	 */
	private boolean scrolling = false;

	private RightAdapter rightAdapter;
	/**
	 * Index into majorVOList of the top-level region whose sub-regions the right wheel shows. The
	 * finish handler reads it.
	 */
	private int section = 0;
	
	/**
	 * The only caller code finish acts on. With any other from value, finish just dismisses.
	 */
	private int FROMPERSONINFOCITY=3;
	private List<Region> majorVOList = new ArrayList<Region>();
	/**
	 * Initial wheel positions. pos1 must index into majorVOList, since its getRegionList() fills
	 * the right wheel at start.
	 */
	private int pos1,pos2;

	public SelectCityPop(Context context,int from,
			List<Region> majorVOList,int pos1,int pos2) {
		super(context);
		this.pos1 = pos1;
		this.pos2 = pos2;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Uses the same select_doctor_popwindow layout as the category picker, so the ids looked
		// up below come from that layout.
		mMenuView = inflater.inflate(R.layout.select_doctor_popwindow, null);
		this.majorVOList = majorVOList;

		initView(context,from);

	}

	public void initView(final Context context,final int from) {
		btn_cancel = (TextView) mMenuView.findViewById(R.id.select_doctor_cancel_btn);
		btn_finish = (TextView) mMenuView.findViewById(R.id.select_doctor_finish_btn);

		leftView = (WheelView) mMenuView.findViewById(R.id.first);
		rightView = (WheelView) mMenuView.findViewById(R.id.second);

		leftView.setVisibleItems(3);
		leftView.setViewAdapter(new LeftAdapter(context,from,majorVOList));
		leftView.setCurrentItem(pos1);
		// Seeds section with the starting top-level index, so finish works without any left-wheel
		// movement.
		section = pos1;

		rightAdapter = new RightAdapter(context, majorVOList.get(pos1).getRegionList());
		rightView.setViewAdapter(rightAdapter);
		// pos2 holds only until the left wheel changes, which resets the right wheel to row 0.
		rightView.setCurrentItem(pos2);

		leftView.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateCities(context, rightView, majorVOList.get(newValue)
							.getRegionList(), newValue);
				}
			}
		});

		leftView.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// On release, the left wheel's current item picks the new sub-region list. For
				// example, stopping on row 4 shows majorVOList.get(4).getRegionList() and sets
				// section to 4.
				updateCities(context, rightView, majorVOList.get(leftView.getCurrentItem())
						.getRegionList(), leftView.getCurrentItem());
			}
		});

		btn_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if(from==FROMPERSONINFOCITY){
					
					// The instanceof test means a context of any other type gets no callback,
					// rather than a failed cast.
					if(context instanceof EditAdressActivity){
						((EditAdressActivity)context).setCity(majorVOList.get(section).getRegionname(),majorVOList.get(section).getRegioncode(), majorVOList.get(section).getRegionList().get(rightView.getCurrentItem()).getRegionname(),majorVOList.get(section).getRegionList().get(rightView.getCurrentItem()).getRegioncode() );
					}

				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Installs a fresh adapter for the sub-region list, resets the right wheel to its first row
	 * and records index as section, keeping finish's lookup aligned with what is displayed.
	 */
	private void updateCities(Context context,WheelView city, List<Region> majorList,
			int index) {
		city.setViewAdapter(new RightAdapter(context, majorList));
		city.setCurrentItem(0);
		section = index;
	}

	/**
	 * Right-wheel adapter listing each sub-region by its regionname.
	 */
	private class RightAdapter extends AbstractWheelTextAdapter {
		private List<Region> majorList = new ArrayList<Region>();

		protected RightAdapter(Context context, List<Region> majorList) {
			super(context, R.layout.wheel_item, NO_RESOURCE);
			this.majorList = majorList;
			setItemTextResource(R.id.wheel_first);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The base class builds or reuses the row and sets its text. The wheel_first text
			// colour is then set to the unbinded colour resource on every call, so reused rows
			// come back with the same colour.
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.wheel_first);
			textView.setTextColor(context.getApplicationContext().getResources()
					.getColor(R.color.unbinded));
			return view;
		}

		@Override
		public int getItemsCount() {
			return majorList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return majorList.get(index).getRegionname();
		}
	}

	/**
	 * Left-wheel adapter listing each top-level Region by name, with the same per-row recolouring
	 * as the right adapter.
	 */
	private class LeftAdapter extends AbstractWheelTextAdapter {

		private List<Region> majorVOList = new ArrayList<Region>();
		protected LeftAdapter(Context context,int from,List<Region> majorVOList) {
			super(context, R.layout.wheel_item, NO_RESOURCE);
			this.majorVOList = majorVOList;
			setItemTextResource(R.id.wheel_first);
		}


		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.wheel_first);
			textView.setTextColor(context.getApplicationContext().getResources()
					.getColor(R.color.unbinded));
			return view;
		}

		@Override
		public int getItemsCount() {
			return majorVOList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return majorVOList.get(index).getRegionname();
		}
	}

}
