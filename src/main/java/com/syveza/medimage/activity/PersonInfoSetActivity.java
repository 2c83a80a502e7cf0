/*
 * Shows the user's profile (nickname, gender, city, signature, avatar and a role-specific block of
 * identity fields) and lets the user change it. The profile arrives as a Parcelable intent extra,
 * and initView fills every view from it, so it must be set before initView runs. Edits take
 * different paths. The nickname comes back through EditActivity's static nickString, read in
 * onResume. Gender and city go through popups built with this activity, and setGender and setCity
 * send the chosen values. Avatar, signature and verification come back as activity results. Every
 * network reply lands in OnRequestComplete, which switches on the RequestID.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.pg.PG;
import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Region;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.ImageService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.CreateUUID;
import com.syveza.medimage.utils.IfForeGround;
import com.syveza.medimage.view.SelectDoctorPop;
import com.syveza.medimage.view.SelectMedicoPop;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PersonInfoSetActivity extends BaseActivity implements
		View.OnClickListener, OnRequestCompleteListener {

	private RelativeLayout nameLayout;
	private RelativeLayout genderLayout;
	private RelativeLayout cityLayout;

	/**
	 * Set by setName, setGender and setCity; the click handlers read the current values back from
	 * the text views, not from these fields.
	 */
	private String name;
	private String gender;
	private String city;

	private SelectMedicoPop selectMedicoPop;
	private SelectDoctorPop selectDoctorPop;

	private TextView nameTextView;
	private TextView genderTextView;
	private TextView cityTextView;
	private TextView signTextView;

	/**
	 * FROMPERSONINFOGENDER and FROMPERSONINFOCITY equal the literal modes 2 and 3 handed to the
	 * gender and city popups in onClick.
	 */
	public static final int FROMPERSONINFOGENDER = 2;
	public static final int FROMPERSONINFOCITY = 3;
	public static final int REQUEST_SETTING = 5;
	public static final int REQUEST_EDIT = 6;

	private View toolbarShadow;
	/**
	 * Parallel tables filled from the region list reply: provinces[i] names a province,
	 * cities[i][j] a city in it and citiescode[i][j] that city's code. All three stay null until
	 * the reply arrives, which the city click checks.
	 */
	private String[] provinces;
	private String[][] cities;
	private Integer[][] citiescode;
	private boolean isActive = false;
    private UserProfile userProfile = null;
	private Bundle bundle;
    private ImageView verifyImg;
    /**
     * Captured once from the third info text, so a later run of initView can undo the red prompt
     * colour set for an incomplete role 5 profile.
     */
    private ColorStateList defaultInfoColor;


	private static final int VERIFY_REQUEST = 1111;
	private static final int AVATAR_REQUEST = 1112;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personinfo_set);
		// The region request starts before the views exist, but its reply only fills the tables,
		// so this order is harmless; the city picker stays closed until it arrives.
		new CommonService().UserRegionList(PersonInfoSetActivity.this,
				PersonInfoSetActivity.this);
        // initView reads this profile without a null check, so the launching intent must carry a
        // userProfile extra.
        userProfile = (UserProfile) getIntent().getParcelableExtra("userProfile");
        initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// EditActivity keeps the edited nickname in a static field, so reading it on every resume
		// picks up a change made there without an activity result; an empty value leaves the
		// current text.
		if (!EditActivity.nickString.equals("")) {
			nameTextView.setText(EditActivity.nickString);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!IfForeGround.isAppOnForeground(this)) {
			// app进入后台
			isActive = false;
		}
	}

	public void initView() {
		// 设置Toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(
				R.color.navigation_bg));
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		// 设置阴影
		toolbarShadow = findViewById(R.id.toolbar_shadow);
		// Below API 21 the toolbar casts no elevation shadow, so a separate shadow view is shown
		// instead.
		if (Build.VERSION.SDK_INT < 21) {
			toolbarShadow.setVisibility(View.VISIBLE);
		}

		nameLayout = (RelativeLayout) findViewById(R.id.pi_name_rl);
		genderLayout = (RelativeLayout) findViewById(R.id.pi_gender_rl);
		cityLayout = (RelativeLayout) findViewById(R.id.pi_city_rl);

		nameTextView = (TextView) findViewById(R.id.pi_name_txv);
		genderTextView = (TextView) findViewById(R.id.pi_gender_txv);
		cityTextView = (TextView) findViewById(R.id.pi_city_txv);
		signTextView = (TextView) findViewById(R.id.pi_sign_txv);
        verifyImg = (ImageView)findViewById(R.id.person_info_verify_img);
        TextView identityTv = (TextView)findViewById(R.id.person_info_identity_tv);
        ImageView imageView = (ImageView)findViewById(R.id.person_info_complete_img);
        imageView.setVisibility(View.GONE);
        TextView infoShowTv1 = (TextView)findViewById(R.id.person_info_show_tv1);
        TextView infoShowTv2 = (TextView)findViewById(R.id.person_info_show_tv2);
        TextView infoShowTv3 = (TextView)findViewById(R.id.person_info_show_tv3);
        TextView personinfoTv1 = (TextView)findViewById(R.id.person_info_tv1);
        TextView personinfoTv2 = (TextView)findViewById(R.id.person_info_tv2);
        TextView personinfoTv3 = (TextView)findViewById(R.id.person_info_tv3);
        // The two upper rows and their dividers are made visible again because the role 5 branch
        // hides them and initView runs again after a profile reload.
        findViewById(R.id.person_info_show_layout1).setVisibility(View.VISIBLE);
        findViewById(R.id.person_info_show_layout2).setVisibility(View.VISIBLE);
        findViewById(R.id.person_info_show_divide_line1).setVisibility(View.VISIBLE);
        findViewById(R.id.person_info_show_divide_line2).setVisibility(View.VISIBLE);
        if (defaultInfoColor == null) {
            defaultInfoColor = personinfoTv3.getTextColors();
        }
        personinfoTv3.setTextColor(defaultInfoColor);
		nameTextView.setText(userProfile.getNickname());
		// Gender 1 shows 男 and any other value shows 女; setGender writes back with the same
		// mapping.
		if (userProfile.getGender() == 1) {
			genderTextView.setText("男");
		} else {
			genderTextView.setText("女");
		}
		cityTextView.setText(userProfile.getRegionName());
		signTextView.setText(userProfile.getSign());

        // The role picks the identity label and the three info rows. Roles 1 (doctor) and 6
        // (nurse) show hospital, department and title; 2, 3 and 4 share the student badge with
        // school, major and degree; 5 shows only the employer row. Authenticate 1 selects the
        // role's verified badge and anything else the unverified one. Other role values change
        // none of these views.
        if(userProfile.getRole() == 1){
            if(userProfile.getAnthenticate() == 1){
                verifyImg.setImageResource(R.drawable.verify_doctor_icon);
            }
            else{
                verifyImg.setImageResource(R.drawable.unverify_icon);
            }
            verifyImg.setVisibility(View.VISIBLE);
            identityTv.setText("医生");
            infoShowTv1.setText("医院");
            infoShowTv2.setText("科室");
            infoShowTv3.setText("职称");
            personinfoTv1.setText(userProfile.getHospital());
            personinfoTv2.setText(userProfile.getCategoryName());
            personinfoTv3.setText(userProfile.getJobTitleName());
        }
        else if(userProfile.getRole() == 6){
            if(userProfile.getAnthenticate() == 1){
                verifyImg.setImageResource(R.drawable.verify_nurse_icon);
            }
            else{
                verifyImg.setImageResource(R.drawable.unverify_icon);
            }
            verifyImg.setVisibility(View.VISIBLE);
            identityTv.setText("护士");
            infoShowTv1.setText("医院");
            infoShowTv2.setText("科室");
            infoShowTv3.setText("职称");
            personinfoTv1.setText(userProfile.getHospital());
            personinfoTv2.setText(userProfile.getCategoryName());
            personinfoTv3.setText(userProfile.getJobTitleName());
        }
        else if(userProfile.getRole() == 2 || userProfile.getRole() == 3 || userProfile.getRole() == 4){
            if(userProfile.getAnthenticate() == 1){
                verifyImg.setImageResource(R.drawable.verify_student_icon);
            }
            else{
                verifyImg.setImageResource(R.drawable.unverify_icon);
            }
            verifyImg.setVisibility(View.VISIBLE);
            identityTv.setText("医学生");
            infoShowTv1.setText("学校");
            infoShowTv2.setText("专业");
            infoShowTv3.setText("学历");
            personinfoTv1.setText(userProfile.getSchool());
            personinfoTv2.setText(userProfile.getMajor());
            personinfoTv3.setText(userProfile.getDegree());
        }
        else if(userProfile.getRole() == 5){
            verifyImg.setVisibility(View.GONE);
            RelativeLayout showLayout1 = (RelativeLayout)findViewById(R.id.person_info_show_layout1);
            RelativeLayout showLayout2 = (RelativeLayout)findViewById(R.id.person_info_show_layout2);
            View divideLine = findViewById(R.id.person_info_show_divide_line1);
            View divideLine1 = findViewById(R.id.person_info_show_divide_line2);
            divideLine.setVisibility(View.GONE);
            divideLine1.setVisibility(View.GONE);
            showLayout1.setVisibility(View.GONE);
            showLayout2.setVisibility(View.GONE);
            identityTv.setText("其他专业人士");
            infoShowTv3.setText("单位");
            if(userProfile.getDepartment()!= null && !userProfile.getDepartment().equals("")){
                personinfoTv3.setText(userProfile.getDepartment());
            }
            else {
                imageView.setVisibility(View.VISIBLE);
                personinfoTv3.setText("请完善职业信息");
                personinfoTv3.setTextColor(getApplicationContext().getResources().getColor(R.color.red_compelete));

            }
        }




		// Listeners are set on every run of initView; setting the same listener again simply
		// replaces it.
		LinearLayout infoLayout = (LinearLayout) findViewById(R.id.person_indentity_layout);
		infoLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		findViewById(R.id.pi_avatar_rl).setOnClickListener(this);
		findViewById(R.id.pi_sign_rl).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pi_name_rl:
			Intent intent = new Intent(PersonInfoSetActivity.this,
					EditActivity.class);
			intent.putExtra("nick", nameTextView.getText().toString());
			startActivity(intent);
			break;
		case R.id.pi_gender_rl:

			int pos = 0;
			// The gender popup opens on index 0 when the label shows 男 and on index 1 otherwise.
			if (genderTextView.getText().equals("男")) {
				pos = 0;
			} else {
				pos = 1;
			}
			selectMedicoPop = new SelectMedicoPop(this, 2, pos);
			selectMedicoPop.showAtLocation((View) findViewById(R.id.personinfo_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.pi_city_rl:
			int pos1 = 0, pos2 = 0;
			// Until the region reply has filled the tables there is nothing to pick from, so the
			// tap does nothing.
			if (cities == null) {
				break;
			}
			// Searches every province for the shown city name. The break leaves only the inner
			// loop, so a name found under several provinces resolves to the last one. With no
			// match the picker opens at 0, 0.
			for (int i = 0; i < cities.length; i++) {
				for (int j = 0; j < cities[i].length; j++) {
					if (cityTextView.getText().toString().equals(cities[i][j])) {
						pos1 = i;
						pos2 = j;
						break;
					}
				}
			}
			selectDoctorPop = new SelectDoctorPop(this, 3, provinces, cities,
					citiescode, pos1, pos2);
			selectDoctorPop.showAtLocation((View) findViewById(R.id.personinfo_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.person_indentity_layout:
			intent = new Intent(PersonInfoSetActivity.this,
					VerifyActivity.class);
            // The profile is passed through PG.convertParcelable; a RESULT_OK from VerifyActivity
            // triggers a profile reload in onActivityResult.
            intent.putExtra("userProfile", PG.convertParcelable(userProfile));
            startActivityForResult(intent, VERIFY_REQUEST);
			MobclickAgent.onEvent(PersonInfoSetActivity.this,	"authenticationInProfile");
			break;
		case R.id.pi_avatar_rl:
			// The picture comes back to onActivityResult, which uploads it; UPLOADHEAD then sends the key.
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, AVATAR_REQUEST);
			break;
		case R.id.pi_sign_rl:
			intent = new Intent(PersonInfoSetActivity.this, EditProfileIntroActivity.class);
			// Type 1 and the current signature go to the editor, whose result returns under
			// REQUEST_EDIT.
			intent.putExtra("type", 1);
			intent.putExtra("sign", signTextView.getText().toString());
			startActivityForResult(intent, REQUEST_EDIT);
			break;

		}
	}


	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Updates the label at once, before any server reply, and sends an update carrying only the
	 * gender: 男 becomes 1, anything else 0.
	 */
	public void setGender(String gender) {
		this.gender = gender;
		genderTextView.setText(gender);
		UserUpdateVO userUpdateVO = new UserUpdateVO();
		if (gender.equals("男")) {
			userUpdateVO.setGender((byte) 1);
		} else {
			userUpdateVO.setGender((byte) 0);
		}
		new UserService().UserUpdateInfo(userUpdateVO,
				PersonInfoSetActivity.this);
	}

	/**
	 * Shows the city name and sends an update carrying only the region code.
	 */
	public void setCity(String city, Integer citycode) {
		this.city = city;
		cityTextView.setText(city);
		UserUpdateVO userUpdateVO = new UserUpdateVO();

		userUpdateVO.setRegion(citycode);
		new UserService().UserUpdateInfo(userUpdateVO,
				PersonInfoSetActivity.this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After verification the profile is fetched again by the app's uuid; the PROFILE reply
        // replaces userProfile and reruns initView, so badge and rows update.
        if (requestCode == VERIFY_REQUEST && resultCode == RESULT_OK) {
            Log.e("VERIFY_REQUEST", "1111VERIFY_REQUEST");
            new UserService().UserGetProfile(MedimageApplication.getInstance().getUuid(), PersonInfoSetActivity.this);
        } else if (requestCode == AVATAR_REQUEST && resultCode == RESULT_OK && data != null) {
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(data.getData());
                new ImageService().UserUpLoadHeadPicture(BitmapFactory.decodeStream(in), CreateUUID.getUUID() + ".jpg", this);
            } catch (FileNotFoundException e) {
                Toast.makeText(this, "头像上传失败", Toast.LENGTH_LONG).show();
            } finally {
                // The stream is closed either way. A failed close is ignored because decodeStream
                // has already read the bitmap by then.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        } else if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            // The editor returns the new signature in the des extra; only the label changes here.
            signTextView.setText(data.getStringExtra("des"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// Replies use string markers, TimeOut for a timeout and -1 for failure; anything else is
		// the result itself.
		if (requestID.equals(ImageService.UPLOADHEAD)) {
			if ("TimeOut".equals(object)) {
				// 连接超时
				Toast.makeText(PersonInfoSetActivity.this, "连接超时",
						Toast.LENGTH_LONG).show();
			} else if ("-1".equals(object)) {
				Toast.makeText(PersonInfoSetActivity.this, "头像上传失败",
						Toast.LENGTH_LONG).show();
			} else {
				// A successful upload yields the image URL, which a second request saves to the
				// profile; its UPDATEINFO reply shows the success toast.
				String imageurl = (String) object;
				UserUpdateVO userUpdateVO = new UserUpdateVO();
				userUpdateVO.setImageUrl(imageurl);
				new UserService().UserUpdateInfo(userUpdateVO,
						PersonInfoSetActivity.this);
			}

		} else if (requestID.equals(UserService.UPDATEINFO)) {
			if (object.equals("true")) {
				Toast.makeText(PersonInfoSetActivity.this, "修改成功",
						Toast.LENGTH_LONG).show();
			}
		} else if (requestID.equals(CommonService.REGIONLIST)) {
			// Turns the nested region list into the three parallel tables. Example: two provinces,
			// the first with three cities, give provinces of length 2 and cities[0] and
			// citiescode[0] of length 3, with each code passed through Integer.valueOf. A -1 reply
			// leaves the tables null, which keeps the city picker closed.
			if (!object.equals("-1")) {
				List<Region> regions = (List<Region>) object;
				provinces = new String[regions.size()];
				cities = new String[regions.size()][];
				citiescode = new Integer[regions.size()][];
				for (int i = 0; i < regions.size(); i++) {
					provinces[i] = regions.get(i).getRegionname();
					String[] temp = new String[regions.get(i).getRegionList()
							.size()];
					Integer[] tempCodes = new Integer[regions.get(i)
							.getRegionList().size()];
					for (int j = 0; j < regions.get(i).getRegionList().size(); j++) {
						temp[j] = regions.get(i).getRegionList().get(j)
								.getRegionname();
						tempCodes[j] = Integer.valueOf(regions.get(i)
								.getRegionList().get(j).getRegioncode());
					}
					cities[i] = temp;
					citiescode[i] = tempCodes;
				}
			}
		} else if (requestID.equals(UserService.PROFILE)) {
			if (!object.equals("TimeOut") && !object.equals("-1")) {
				userProfile = (UserProfile) object;
                initView();
			}
		}
	}

}
