/*
 * Collects a delivery contact and address, saves it through PointService, then redeems the goods
 * named by the "goodsuuid" extra. onCreate fires two requests at once, one for the province/city
 * tree and one for the saved address, and both replies land in OnRequestComplete. That method also
 * drives the save-then-exchange chain: the commit click sends UpdateAdress, its reply sends
 * ExchangeGoods, and that reply shows the closing dialog. provinceId and cityId are shared by
 * setCity, the saved-address reply and the commit checks, with -1 meaning not chosen. A true
 * "virtual" extra hides part of the form and skips the address checks.
 */
package com.syveza.medimage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.Region;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.PointService;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.SelectCityPop;

import java.util.List;
import java.util.regex.Pattern;

public class EditAdressActivity extends BaseActivity implements
		View.OnClickListener, OnRequestCompleteListener {
	/**
	 * 选择的省市列表
	 */
	private List<Region> regions;

	private TextView provinceTv;
	private EditText nameEt, phoneEt, detailAdressEt;
	private LinearLayout virtualLayout;
	/**
	 * 选择城市的popWindow
	 */
	private SelectCityPop selectCityPop;

	private static final int FROMPERSONINFOCITY = 3;

	/**
	 * Matches exactly 11 digits starting with 13, 14, 15, 17 or 18. For example, "13812345678"
	 * passes, while "16812345678" and any 10-digit number fail.
	 */
	private Pattern pattern = Pattern
			.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");

	private int provinceId = -1;
	private int cityId = -1;

	private boolean isVirtual = false;

	private View toolbarShadow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_adress);

		// The two replies may arrive in either order. The saved-address reply can name the
		// province and city only if the region list is already in; otherwise the label stays empty
		// even though the IDs are set.
		new CommonService().UserRegionList(this, this);

		new PointService().GetAdress(this);

		provinceTv = (TextView) findViewById(R.id.edit_adress_province_tv);
		provinceTv.setOnClickListener(this);

		Button exchangeBtn = (Button) findViewById(R.id.edit_adress_commit_btn);
		exchangeBtn.setOnClickListener(this);

		nameEt = (EditText) findViewById(R.id.adress_name_et);
		phoneEt = (EditText) findViewById(R.id.adress_phone_et);
		detailAdressEt = (EditText) findViewById(R.id.adress_detail_et);
		virtualLayout = (LinearLayout) findViewById(R.id.edit_adress_virtual_layout);

		isVirtual = getIntent().getBooleanExtra("virtual", false);

		// The extra defaults to false. When it is true, this layout is hidden and onClick skips
		// the detail-address and region checks.
		if (isVirtual) {
			virtualLayout.setVisibility(View.GONE);
		} else {
			virtualLayout.setVisibility(View.VISIBLE);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);

		toolbarShadow = findViewById(R.id.toolbar_shadow);
		if (Build.VERSION.SDK_INT < 21) {
			toolbarShadow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_adress_province_tv:

			// The indices default to 0, so the picker opens on the first entries unless both saved
			// codes are found. Codes are compared as strings, e.g. provinceId 11 against "11".
			int proFlag = 0;
			int cityFlag = 0;
			if (provinceId != -1 && cityId != -1 && regions != null) {
				for (int i = 0; i < regions.size(); i++) {
					if (regions.get(i).getRegioncode().equals(provinceId + "")) {
						proFlag = i;
						List<Region> regionList = regions.get(i)
								.getRegionList();
						for (int j = 0; j < regionList.size(); j++) {
							if (regionList.get(j).getRegioncode()
									.equals(cityId + "")) {
								cityFlag = j;
							}
						}

					}
				}
				selectCityPop = new SelectCityPop(EditAdressActivity.this,
						FROMPERSONINFOCITY, regions, proFlag, cityFlag);
			} else {
				// regions is passed as it is and can still be null if the region-list reply has
				// not arrived.
				selectCityPop = new SelectCityPop(EditAdressActivity.this,
						FROMPERSONINFOCITY, regions, proFlag, cityFlag);
			}

			selectCityPop.showAtLocation(
					(View) findViewById(R.id.edit_adress_commit_btn),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					0, 0);
			break;
		case R.id.edit_adress_commit_btn:

			// The checks stop at the first failure. Name and phone are tested trimmed, and the
			// phone must match the pattern above.
			String phone = phoneEt.getText().toString().trim();

			if (nameEt.getText().toString() == null
					|| nameEt.getText().toString().trim().equals("")) {
				Toast.makeText(EditAdressActivity.this, "收件人不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (phoneEt.getText().toString() == null
					|| phoneEt.getText().toString().trim().equals("")) {
				Toast.makeText(EditAdressActivity.this, "手机号码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (!pattern.matcher(phone).matches()) {
				Toast.makeText(EditAdressActivity.this, "手机号有误",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (!isVirtual) {
				if (detailAdressEt.getText().toString() == null
						|| detailAdressEt.getText().toString().trim().equals("")) {
					Toast.makeText(EditAdressActivity.this, "请填写收货的详细地址",
							Toast.LENGTH_SHORT).show();
					break;
				} else if (provinceId == -1 || cityId == -1) {
					Toast.makeText(EditAdressActivity.this, "请选择收货地址",
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					// The exchange is sent once the address-update reply has come back without
					// an error, and the exchange reply alone opens the success dialog.
					new PointService().UpdateAdress(nameEt.getText().toString()
							.trim(), phoneEt.getText().toString().trim(),
							provinceId + "", cityId + "", detailAdressEt
									.getText().toString().trim(), isVirtual,
							this);
				}
			} else {
				new PointService().UpdateAdress(nameEt.getText().toString()
						.trim(), phoneEt.getText().toString().trim(),
						provinceId + "", cityId + "", detailAdressEt.getText()
								.toString().trim(), isVirtual, this);
			}

			break;
		}
	}

	/**
	 * 设置城市
	 */
	public void setCity(String province, String provinceCode, String city,
			String citycode) {
		provinceTv.setText(province + " " + city);

		// Both parses share one try block. So a valid province code with a bad city code changes
		// provinceId but keeps the earlier cityId, while the label above has already been updated.
		try {
			provinceId = Integer.parseInt(provinceCode);
			cityId = Integer.parseInt(citycode);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// Error replies are caught first, whatever the request. A body containing "code":500 shows
		// its "message" field, "TimeOut" and "-1" show fixed toasts, and none of them reaches the
		// branches below.
		if (object.toString().indexOf("\"code\":500") != -1) {

			JSONObject errorJson = JSON.parseObject(object.toString());

			try {
				Toast.makeText(EditAdressActivity.this,
						errorJson.getString("message"), Toast.LENGTH_LONG)
						.show();
			} catch (Exception e) {

			}
		} else if (object.equals("TimeOut")) {
			Toast.makeText(EditAdressActivity.this, "连接超时", Toast.LENGTH_SHORT)
					.show();
		} else if (object.equals("-1")) {
			Toast.makeText(EditAdressActivity.this, "网络连接异常",
					Toast.LENGTH_SHORT).show();
		}

		else if (requestID == CommonService.REGIONLIST) {
			// Treated as a list of provinces, each holding its cities in getRegionList(), which is
			// what the lookups below expect.
			regions = (List<Region>) object;
		} else if (requestID == PointService.GETADRESS_ID) {
			try {
				// Empty or missing fields leave the form as it is. Any exception, such as a
				// non-numeric province code, ends the block, so later fields like detail stay
				// unfilled.
				JSONObject jsonObject = JSON.parseObject(object.toString());

				String name = jsonObject.getString("name");
				if (name != null && !name.equals("")) {
					nameEt.setText(name);
				}

				String phone = jsonObject.getString("phone");
				if (phone != null && !phone.equals("")) {
					phoneEt.setText(phone);
				}

				// Holds "province city" built from the region names. It stays empty when regions
				// is null or the codes are not found, and then the label is cleared.
				StringBuilder adressBuilder = new StringBuilder();
				String province = jsonObject.getString("province");
				if (province != null && !province.equals("")) {
					provinceId = Integer.parseInt(province);

				}
				String city = jsonObject.getString("city");
				if (city != null && !city.equals("")) {
					cityId = Integer.parseInt(city);

					if (regions != null && province != null && !province.equals("")) {
						for (int i = 0; i < regions.size(); i++) {
							if(regions.get(i).getRegioncode().equals(province)){
								adressBuilder.append(regions.get(i).getRegionname()+" ");
								List<Region> regionList = regions.get(i)
										.getRegionList();
								for(Region region:regionList){
									if(region.getRegioncode().equals(city)){
										adressBuilder.append(region.getRegionname());
									}
								}
							}
						}
					}

				}
				
				provinceTv.setText(adressBuilder.toString());

				String detail = jsonObject.getString("detail");
				if (detail != null && !detail.equals("")) {
					detailAdressEt.setText(detail);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		else if (requestID == PointService.UPDATEADRESS_ID) {
			// The goods ID comes from the launching intent's "goodsuuid" extra.
			new PointService().ExchangeGoods(getIntent().getStringExtra(
					"goodsuuid"), this);
		} else if (requestID == PointService.EXCHANGEGOODS_ID) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			if (isVirtual) {
				builder.setMessage(
						"兑换完成！\n"
						+ "物流信息会尽快发出，请关注APP私信“医途助手”。");
			} else {
				builder.setMessage(
						"兑换完成！\n"
						+ "APP私信“医途助手”会尽快私信您并完成相关兑换。");
			}

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent(
									EditAdressActivity.this,
									HomeActivity.class);
							// CLEAR_TOP returns to an existing HomeActivity by closing the screens
							// above it, and finish() closes this one too.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
			builder.show();
		}

		// Every reply, errors included, is also passed on to BaseActivity's handler.
		super.OnRequestComplete(requestID, object);
	}
}
