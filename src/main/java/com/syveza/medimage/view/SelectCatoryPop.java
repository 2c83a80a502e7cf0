/*
 * Shows a two-wheel picker popup: the left wheel lists the groups in categoryVOList and the right
 * wheel lists the Category items of the selected group. The constructor inflates the layout, and
 * initView then binds both wheels to the given starting positions and wires the listeners. Moving
 * the left wheel rebuilds the right wheel's adapter through updateCities, which also records the
 * chosen group index in section. Pressing finish dismisses the popup. Depending on the from code,
 * it then casts the context to the matching activity and hands it the selected item's tag name,
 * plus its tag id for three of the codes.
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
import com.syveza.medimage.bean.dao.entity.Category;
import com.syveza.medimage.bean.vo.CategoryVO;
import com.syveza.medimage.gallery.ui.EditTagActivity;
import com.syveza.medimage.view.wheelview.AbstractWheelTextAdapter;
import com.syveza.medimage.view.wheelview.OnWheelChangedListener;
import com.syveza.medimage.view.wheelview.OnWheelScrollListener;
import com.syveza.medimage.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SelectCatoryPop extends PopupWindow{
	private Context context;
	private View mMenuView;

	private TextView btn_cancel, btn_finish;

	private WheelView leftView, rightView;
	/**
	 * True while the left wheel is being dragged. onChanged skips rebuilding the right wheel
	 * during that time, and onScrollingFinished rebuilds it once at the end.
	 */
	private boolean scrolling = false;

	private RightAdapter rightAdapter;
	/**
	 * Index into categoryVOList of the group whose items the right wheel currently shows. The
	 * finish handler reads this rather than the left wheel's current item.
	 */
	private int section = 0;
	
	/**
	 * Caller codes compared against the from argument in the finish handler. With any other value,
	 * finish only dismisses the popup.
	 */
	private int FROMREGISTER=1;
	private int FROMVERIFYDOCTOR=3;
	private int FROMVERIFYNURSE=7;
	private int FROMTAGEDIT=10;
	private List<CategoryVO> categoryVOList = new ArrayList<CategoryVO>();
	/**
	 * Starting positions of the left and right wheels. pos1 must be a valid index into
	 * categoryVOList, because it picks the initial right-wheel list.
	 */
	private int pos1,pos2;

	public SelectCatoryPop(Context context,int from,
			List<CategoryVO> categoryVOList,int pos1,int pos2) {
		super(context);
		this.pos1 = pos1;
		this.pos2 = pos2;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_doctor_popwindow, null);
		// The list must be stored before initView runs, since initView reads it straight away to
		// fill both wheels.
		this.categoryVOList = categoryVOList;

		initView(context,from);

	}

	public void initView(final Context context,final int from) {
		btn_cancel = (TextView) mMenuView.findViewById(R.id.select_doctor_cancel_btn);
		btn_finish = (TextView) mMenuView.findViewById(R.id.select_doctor_finish_btn);

		leftView = (WheelView) mMenuView.findViewById(R.id.first);
		rightView = (WheelView) mMenuView.findViewById(R.id.second);

		leftView.setVisibleItems(3);
		leftView.setViewAdapter(new LeftAdapter(context,from,categoryVOList));
		leftView.setCurrentItem(pos1);
		// Keeps section in step with the initial left position, so finish picks from the right
		// list even if the left wheel is never touched.
		section = pos1;

		rightAdapter = new RightAdapter(context, categoryVOList.get(pos1).getCategoryList());
		rightView.setViewAdapter(rightAdapter);
		// pos2 is applied only here; any later left-wheel change resets the right wheel to its
		// first row.
		rightView.setCurrentItem(pos2);

		leftView.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes reported in the middle of a drag are ignored, so the right wheel is not
				// rebuilt for every row that passes.
				if (!scrolling) {
					updateCities(context, rightView, categoryVOList.get(newValue)
							.getCategoryList(), newValue);
				}
			}
		});

		leftView.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// The final left position is read back from the wheel. For example, stopping on
				// row 2 rebuilds the right wheel with categoryVOList.get(2)'s items and sets
				// section to 2.
				updateCities(context, rightView, categoryVOList.get(leftView.getCurrentItem())
						.getCategoryList(), leftView.getCurrentItem());
			}
		});

		btn_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The selected item is categoryVOList.get(section).getCategoryList() at the right
				// wheel's current index. The context must be the activity type that matches from,
				// or the cast throws ClassCastException.
				dismiss();
				if(from==FROMREGISTER){
					((Register2Activity)context).setDoctor(categoryVOList.get(section).getCategoryList().get(rightView.getCurrentItem()).getTagName(), categoryVOList.get(section).getCategoryList().get(rightView.getCurrentItem()).getTagId());
					((Register2Activity)context).setText(1);
				}
				else if(from==FROMVERIFYDOCTOR){
					((VerifyActivity)context).setDepartment(categoryVOList.get(section).getCategoryList().get(rightView.getCurrentItem()).getTagName(), categoryVOList.get(section).getCategoryList().get(rightView.getCurrentItem()).getTagId());
				}
				else if(from==FROMVERIFYNURSE){
					((VerifyActivity)context).setNurseDepartment(categoryVOList.get(section).getCategoryList().get(rightView.getCurrentItem()).getTagName(), categoryVOList.get(section).getCategoryList().get(rightView.getCurrentItem()).getTagId());
				}
				else if(from==FROMTAGEDIT){
					((EditTagActivity) context).addCategoryTag(categoryVOList.get(section).getCategoryList().get(rightView.getCurrentItem()).getTagName());
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		// A full-width, content-height popup that takes focus while shown, over a partly
		// transparent dark background.
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Gives the right wheel a new adapter for the given list, moves it to the first row and
	 * records index as section. This way finish always reads from the same list the right wheel
	 * displays.
	 */
	private void updateCities(Context context,WheelView city, List<Category> categoryList,
			int index) {
		city.setViewAdapter(new RightAdapter(context, categoryList));
		city.setCurrentItem(0);
		section = index;
	}

	/**
	 * Right-wheel adapter that puts each Category's tag name into the wheel_first text view of the
	 * wheel_item row layout.
	 */
	private class RightAdapter extends AbstractWheelTextAdapter {
		private List<Category> categoryList = new ArrayList<Category>();

		protected RightAdapter(Context context, List<Category> categoryList) {
			super(context, R.layout.wheel_item, NO_RESOURCE);
			this.categoryList = categoryList;
			setItemTextResource(R.id.wheel_first);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return categoryList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return categoryList.get(index).getTagName();
		}
	}

	/**
	 * Left-wheel adapter with one row per CategoryVO, showing the group's tag name.
	 */
	private class LeftAdapter extends AbstractWheelTextAdapter {

		private List<CategoryVO> categoryVOList = new ArrayList<CategoryVO>();
		protected LeftAdapter(Context context,int from,List<CategoryVO> categoryVOList) {
			super(context, R.layout.wheel_item, NO_RESOURCE);
			this.categoryVOList = categoryVOList;
			setItemTextResource(R.id.wheel_first);
		}


		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return categoryVOList.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return categoryVOList.get(index).getTagName();
		}
	}

}
