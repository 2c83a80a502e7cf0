/*
 * A bottom popup with a single wheel whose entries come from one of several string-array
 * resources, chosen by the from code. The adapter's constructor fills the shared arrays field. The
 * finish handler later reads the selected string from that same field and passes it to the
 * activity that matches from. Identity mode also passes the selected index.
 */
package com.syveza.medimage.view;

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
import com.syveza.medimage.view.wheelview.WheelView;

public class SelectMedicoPop extends PopupWindow {
	private View mMenuView;
	private TextView btn_cancel;
	private TextView btn_finish;
	private WheelView medicoView;
	/**
	 * Mode codes for from; each picks both the resource shown and the callback run on finish.
	 * Codes 1 and 6 share one resource but call different activities.
	 */
	private static final int FROMREGISTER = 1;
	private static final int FROMPERSONINFOGENDER = 2;
	private static final int FROMVERIFYDOCTOR = 3;
	private static final int FROMVERIFYSTUDENT = 6;
	private static final int FROMVERIFYNURSE = 7;
	private static final int FROMPERSONINFOIDENTITY = 5;
	/**
	 * Filled by LeftAdapter's constructor and read by both the adapter and the finish handler; it
	 * stays null for a from value with no matching branch.
	 */
	private String[] arrays;
	private int pos;

	/**
	 * pos is the opening wheel index and must lie within the array chosen for from; the context
	 * must be the activity type the finish handler casts to for that mode.
	 */
	public SelectMedicoPop(final Context context, final int from, int pos) {
		super(context);
		this.pos=pos;
		LayoutInflater inflater = (LayoutInflater) context
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.select_medico_popwindow, null);
		btn_cancel = (TextView) mMenuView
				.findViewById(R.id.select_medico_cancel_btn);
		btn_finish = (TextView) mMenuView
				.findViewById(R.id.select_medico_finish_btn);
		
		medicoView = (WheelView) mMenuView.findViewById(R.id.medico_wheelview);
		medicoView.setVisibleItems(3);
		// Creating the adapter is what loads arrays, so this must happen before anything reads
		// that field.
		medicoView.setViewAdapter(new LeftAdapter(context, from));
		medicoView.setCurrentItem(pos);
		btn_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
				// Each branch sends arrays[current item], so with gender mode and item 1,
				// setGender receives the second gender entry. Mode 1 also calls setText(2), and
				// identity mode passes the index as well.
				if (from == FROMREGISTER) {
					((Register2Activity) context).setMedico(
							arrays[medicoView
									.getCurrentItem()]);
					((Register2Activity) context).setText(2);
				}
				else if (from==FROMPERSONINFOGENDER) {
					((PersonInfoSetActivity) context).setGender(
							arrays[medicoView
									.getCurrentItem()]);
				}else if (from==FROMPERSONINFOIDENTITY) {
					((VerifyActivity) context).setIdentity(
							arrays[medicoView
									.getCurrentItem()],medicoView.getCurrentItem());
				}else if (from==FROMVERIFYDOCTOR) {
					((VerifyActivity) context).setProfession(
							arrays[medicoView
									.getCurrentItem()]);
				}else if (from==FROMVERIFYNURSE) {
					((VerifyActivity) context).setNurseProfession(
							arrays[medicoView
									.getCurrentItem()]);
				}
				// This is a separate if, but 6 matches none of the codes tested above, so at most
				// one callback runs per click.
				if (from==FROMVERIFYSTUDENT) {
					((VerifyActivity) context).setMedico(
							arrays[medicoView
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

	private class LeftAdapter extends AbstractWheelTextAdapter {
		
		protected LeftAdapter(Context context,int from) {
			super(context, R.layout.wheel_item, NO_RESOURCE);
			Resources resources = context.getApplicationContext()
					.getResources();
			// Codes 1 and 6 both load the medico list; any code not listed here leaves arrays
			// unset.
			if (from==FROMREGISTER || from==FROMVERIFYSTUDENT) {
				arrays = resources.getStringArray(R.array.medico);
			}else if (from == FROMPERSONINFOGENDER) {
				arrays=resources.getStringArray(R.array.gender);
			}else if (from == FROMVERIFYDOCTOR) {
				arrays=resources.getStringArray(R.array.profession_verify);
			}else if (from == FROMVERIFYNURSE) {
				arrays=resources.getStringArray(R.array.nuser_profession);
			}else if (from == FROMPERSONINFOIDENTITY) {
				arrays=resources.getStringArray(R.array.identity);
			}
			setItemTextResource(R.id.wheel_first);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// Count and text come straight from the outer arrays field, so they reflect whichever
			// resource the constructor loaded.
			return arrays.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return arrays[index];
		}
	}
}
