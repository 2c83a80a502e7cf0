/*
 * A bottom popup with two linked wheels: the left wheel picks a group, the right wheel lists that
 * group's entries, and the finish button hands the chosen entry back to the calling activity. The
 * from code selects the data. Codes 1 and 2 use the built-in department names and the parallel id
 * table. Code 3 uses the provinces, cities and city ids passed to the second constructor. The
 * field section records which row the right wheel shows; updateCities is its only writer, and the
 * finish handler pairs it with the right wheel's current item to pick both text and id.
 */
package com.syveza.medimage.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.PersonInfoSetActivity;
import com.syveza.medimage.activity.Register2Activity;
import com.syveza.medimage.activity.VerifyActivity;
import com.syveza.medimage.view.wheelview.AbstractWheelTextAdapter;
import com.syveza.medimage.view.wheelview.ArrayWheelAdapter;
import com.syveza.medimage.view.wheelview.OnWheelChangedListener;
import com.syveza.medimage.view.wheelview.OnWheelScrollListener;
import com.syveza.medimage.view.wheelview.WheelView;

public class SelectDoctorPop extends PopupWindow {
	private View mMenuView;
	private TextView btn_cancel;
	private TextView btn_finish;
	private WheelView leftView;
	private WheelView rightView;
	/**
	 * True from onScrollingStarted until onScrollingFinished on the left wheel; while it is set,
	 * onChanged does not rebuild the right wheel.
	 */
	private boolean scrolling = false;
	/**
	 * Opening indices for the left and right wheels; pos1 also picks the row shown on the right,
	 * so it must be a valid row of the table for the chosen mode.
	 */
	private int pos1;
	private int pos2;
	/**
	 * Row of arrays or cities the right wheel currently shows; it starts at 0 and is changed only
	 * by updateCities.
	 */
	private int section = 0;
	private Context context;
	/**
	 * Mode codes compared with the from argument: 1 and 2 share the department tables, and 3 uses
	 * the caller's city data.
	 */
	private int FROMREGISTER = 1;
	private int FROMVERIFYDOCTORDE = 2;
	private int FROMPERSONINFOCITY = 3;
	// 临床科室
	public static final String[][] arrays = {
			{ "神经内科", "心血管内科", "内分泌科", "呼吸内科", "消化内科", "肾内科", "风湿免疫科",
					"血液内科", "急诊内科", "感染科" },
			{ "普外科", "骨科", "神经外科", "泌尿外科", "胸外科", "心脏外科", "血管外科", "整形烧伤科",
					"急诊外科" }, { "妇科", "产科", "儿科" },
			{ "皮肤科", "眼科", "麻醉科", "介入科", "口腔科", "耳鼻喉科", "ICU", "病理科", "肿瘤科",
					"超声影像科", "核医学", "中医科", "针灸科", "其他" } };

	// 医生科室
	final Integer[][] arrayids = {
			{ 10001, 10002, 10003, 10004, 10005, 10006, 10007, 10008, 10009,
					10010 },
			{ 10111, 10121, 10131, 10132, 10133, 10134, 10135, 10136, 10137 },
			{ 10238, 10239, 10240 },
			{ 10343, 10344, 10345, 10346, 10347, 10348, 10349, 10350, 10351,
					10352, 10353, 10354, 10355, 10356 } };
	/**
	 * Mode 3 data, set only by the second constructor: cities[i] lists the right-wheel entries for
	 * provinces[i], and citiesId[i][j] is the id returned with cities[i][j], so each citiesId row
	 * must be at least as long as its cities row.
	 */
	private String[] provinces;
	private String[][] cities;
	private Integer[][] citiesId;

	/**
	 * Leaves provinces, cities and citiesId null, so it suits modes 1 and 2, which read only the
	 * built-in tables.
	 */
	public SelectDoctorPop(Activity context, int from, int pos1,
			int pos2) {
		super(context);
		this.pos1 = pos1;
		this.pos2 = pos2;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_doctor_popwindow, null);
		initView(context, from);
	}

	public SelectDoctorPop(Context context, int from, String[] provinces,
			String[][] cities,  Integer[][] cityids,
			int pos1, int pos2) {
		super(context);
		this.pos1 = pos1;
		this.pos2 = pos2;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_doctor_popwindow, null);
		this.provinces = provinces;
		this.cities = cities;
		this.citiesId = cityids;
		initView(context, from);
	}

	/**
	 * Wires the wheels, the buttons and the window settings; mode 3 needs cities set before this
	 * runs, because the right wheel is filled from cities[pos1].
	 */
	public void initView(final Context context, final int from) {
		btn_cancel = (TextView) mMenuView
				.findViewById(R.id.select_doctor_cancel_btn);
		btn_finish = (TextView) mMenuView
				.findViewById(R.id.select_doctor_finish_btn);

		leftView = (WheelView) mMenuView.findViewById(R.id.first);
		rightView = (WheelView) mMenuView.findViewById(R.id.second);
		leftView.setVisibleItems(3);
		leftView.setViewAdapter(new LeftAdapter(context, from, provinces));
		leftView.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes reported during a drag are skipped, and the scroll-finished handler
				// below rebuilds once for wherever the left wheel stops; a from value outside 1 to
				// 3 leaves the right wheel untouched.
				if (!scrolling) {
					if (from == FROMREGISTER || from == FROMVERIFYDOCTORDE)
						updateCities(context, rightView, arrays, newValue);
					else if (from == FROMPERSONINFOCITY)
						updateCities(context, rightView, cities, newValue);
				}
			}
		});

		leftView.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				if (from == FROMREGISTER || from == FROMVERIFYDOCTORDE)
					updateCities(context, rightView, arrays,
							leftView.getCurrentItem());
				else if (from == FROMPERSONINFOCITY)
					updateCities(context, rightView, cities,
							leftView.getCurrentItem());
			}
		});

		// The right adapter and pos2 are applied after this line, so they decide what the right
		// wheel opens on, whatever the changing listener attached above does.
		leftView.setCurrentItem(pos1);
		if (from == FROMREGISTER || from == FROMVERIFYDOCTORDE) {
			// The right wheel opens on row pos1 of the mode's table; for example, pos1 = 2 shows
			// the three entries of arrays[2].
			ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter<String>(
					context, arrays[pos1]);
			arrayWheelAdapter.setTextColor(context.getApplicationContext()
					.getResources().getColor(R.color.text_222222));
			rightView.setViewAdapter(arrayWheelAdapter);
		} else if (from == FROMPERSONINFOCITY) {
			ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter<String>(
					context, cities[pos1]);
			arrayWheelAdapter.setTextColor(context.getApplicationContext()
					.getResources().getColor(R.color.text_222222));
			rightView.setViewAdapter(arrayWheelAdapter);
		}

		rightView.setCurrentItem(pos2);	

		// Dismisses first, then passes the selection on. The context must be a Register2Activity
		// for mode 1 and a VerifyActivity for mode 2. Mode 3 calls back only when the context is a
		// PersonInfoSetActivity, and any other from value just closes the popup.
		btn_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
				// Text and id come from the same [section][item] cell of the parallel tables: with
				// section 2 and right item 1, the id passed is arrayids[2][1], which is 10239.
				// Mode 1 then also calls setText(1).
				if (from == FROMREGISTER) {
					((Register2Activity) context).setDoctor(
							arrays[section][rightView
									.getCurrentItem()],arrayids[section][rightView
											.getCurrentItem()]);
					((Register2Activity) context).setText(1);
				} 
				else if (from == FROMVERIFYDOCTORDE) {
					((VerifyActivity) context).setDepartment(
							arrays[section][rightView
									.getCurrentItem()],arrayids[section][rightView
											.getCurrentItem()]);
				}else if (from == FROMPERSONINFOCITY && context instanceof PersonInfoSetActivity) {
					((PersonInfoSetActivity) context).setCity(
							cities[section][rightView
									.getCurrentItem()],citiesId[section][rightView
											.getCurrentItem()]);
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
	private void updateCities(Context context, WheelView city, String[][] arrays,
			int index) {
		// Builds a fresh adapter for row index on every call and records index in section. The
		// right wheel's current position is reset to the first entry here.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context,
				arrays[index]);
		// Text size 18 is set only on adapters built here; the first right adapter made in
		// initView keeps the adapter's default size.
		adapter.setTextSize(18);
		adapter.setTextColor(context.getApplicationContext().getResources().getColor(R.color.text_222222));
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
		// Kept in step with the adapter just installed, so the finish handler indexes the same row
		// the right wheel displays.
		section = index;
	}

	/**
	 * Supplies the left wheel's labels. In modes 1 and 2 they come from the doctor string-array
	 * resource, and the chosen index is used directly as a row of arrays. The resource must
	 * therefore list the groups in the same order as arrays' rows, and have no more of them.
	 */
	private class LeftAdapter extends AbstractWheelTextAdapter {
		private String[] countries;

		protected LeftAdapter(Context context, int from, String[] provinces) {
			super(context, R.layout.wheel_item, NO_RESOURCE);

			Resources resources = context.getApplicationContext()
					.getResources();

			if (from == FROMREGISTER || from == FROMVERIFYDOCTORDE) {
				countries = resources.getStringArray(R.array.doctor);
			} else if (from == FROMPERSONINFOCITY) {
				countries = provinces;
			}
			setItemTextResource(R.id.wheel_first);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			TextView textView = (TextView) view.findViewById(R.id.wheel_first);
			// Runs for every item returned, cached or new, so reused views are recolored each
			// time.
			textView.setTextColor(context.getApplicationContext()
					.getResources().getColor(R.color.text_222222));

			return view;
		}

		@Override
		public int getItemsCount() {

			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}
}
