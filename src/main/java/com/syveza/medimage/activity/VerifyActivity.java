/*
 * Lets the user view and change the professional identity used for verification. initView reads
 * the UserProfile from the launching intent and maps its role to one of four identity types.
 * setIdentity then swaps the visible form: a doctor, nurse or student fragment kept in the
 * fragment manager under tags "1", "2" and "3", or an inline company field for other
 * professionals. The forwarding setters pass picker results to whichever fragment is current. The
 * inline form submits a role update through UserService, whose reply reaches OnRequestComplete and
 * closes the screen with RESULT_OK on success.
 */
package com.syveza.medimage.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.fragment.VerifyDoctorFragment;
import com.syveza.medimage.fragment.VerifyNurseFragment;
import com.syveza.medimage.fragment.VerifyStudentFragment;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.SelectMedicoPop;
import com.umeng.analytics.MobclickAgent;

public class VerifyActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnRequestCompleteListener {

	/**
	 * Holds the identity label passed to setIdentity; onClick reads it back to choose the picker's
	 * starting position.
	 */
	private TextView identityTv;

	/**
	 * Passed unchanged to SelectMedicoPop together with the picker position.
	 */
	private int FROMPERSONINFOIDENTITY = 5;
	private SelectMedicoPop selectMedicoPop;

	private FragmentManager manager;
	// 当前身份认证的fragment
	private Fragment identityFragment;

	private EditText companyEditText;

	/**
	 * Stays true until a fragment is added or restored; while true, setIdentity has no current
	 * fragment to hide, and it remains true if the first identity chosen is type 3.
	 */
	private boolean isFirst = true;

	private RelativeLayout otherIdentityView;
	private Button otherVerifyBtn;

	private View toolbarShadow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authnow);
		initView();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(
				R.color.navigation_bg));
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);

		toolbarShadow = findViewById(R.id.toolbar_shadow);
		// The shadow view is made visible only on releases before Lollipop; from Lollipop on it
		// keeps its layout visibility.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			toolbarShadow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and onResume here pair with onPageEnd and onPause in onPause, and the
		// clickAuthentication event is counted on every resume, not just the first display.
		MobclickAgent.onPageStart("VerifyActivity"); // 统计页面
		MobclickAgent.onEvent(this, "clickAuthentication");// 身份认证点击次数
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VerifyActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initView() {
		identityTv = (TextView) findViewById(R.id.verify_identity_tv);
		RelativeLayout verifyLayout = (RelativeLayout) findViewById(R.id.verify_identity_layout);
		verifyLayout.setOnClickListener(this);
		manager = this.getSupportFragmentManager();
		// After recreation the manager restores the tagged fragments. Hide them and reuse them, so
		// setIdentity below shows the current one instead of adding another copy.
		FragmentTransaction restoredTransaction = manager.beginTransaction();
		// When more than one tag is restored, the last one found ("3" over "2" over "1") becomes
		// identityFragment, and that is the fragment setIdentity hides before looking up its own
		// tag.
		for (String tag : new String[] { "1", "2", "3" }) {
			Fragment restored = manager.findFragmentByTag(tag);
			if (restored != null) {
				restoredTransaction.hide(restored);
				identityFragment = restored;
				isFirst = false;
			}
		}
		restoredTransaction.commit();
		otherIdentityView = (RelativeLayout) findViewById(R.id.other_verify_layout);
		otherVerifyBtn = (Button) findViewById(R.id.other_authnow_save_btn);
		companyEditText = (EditText) findViewById(R.id.verify_company_edt);
		// Requires the launching intent to carry a UserProfile under "userProfile". Roles 1, 6, 2
		// to 4 and 5 map to types 0 to 3. Any other role leaves the identity area as laid out,
		// with no fragment added.
		UserProfile userProfile = getIntent().getParcelableExtra("userProfile");
		if (userProfile.getRole() == 1) {
			setIdentity("医生", 0);
		} else if (userProfile.getRole() == 6) {
			setIdentity("护士", 1);
		} else if (userProfile.getRole() == 2 || userProfile.getRole() == 3
				|| userProfile.getRole() == 4) {
			setIdentity("医学生", 2);
		} else if (userProfile.getRole() == 5) {
			setIdentity("其他专业人士", 3);
		}
	}

	/**
	 * Each forwarding setter casts the current fragment to the type it expects, so callers must
	 * use only the one matching the shown form: setMedico and setMajor for the student form,
	 * setProfession and setDepartment for the doctor form, and the Nurse variants for the nurse
	 * form. With no current fragment they do nothing.
	 */
	public void setMedico(String medico) {
		if (null != identityFragment)
			((VerifyStudentFragment) identityFragment).setMedico(medico);
	}

	public void setProfession(String profession) {
		if (null != identityFragment)
			((VerifyDoctorFragment) identityFragment).setProfession(profession);
	}

	public void setNurseProfession(String profession) {
		if (null != identityFragment)
			((VerifyNurseFragment) identityFragment).setProfession(profession);
	}

	public void setDepartment(String department, Integer departmentId) {
		if (null != identityFragment)
			((VerifyDoctorFragment) identityFragment).setDepartment(department,
					departmentId);
	}

	public void setNurseDepartment(String department, Integer departmentId) {
		if (null != identityFragment)
			((VerifyNurseFragment) identityFragment).setDepartment(department,
					departmentId);
	}

	public void setMajor(String major) {

		if (null != identityFragment)
			((VerifyStudentFragment) identityFragment).setMajor(major);
	}

	/**
	 * Switches the visible form in one transaction committed at the end. For types 0 to 2 the
	 * current fragment is hidden and the fragment with the matching tag is reused; if there is
	 * none, a new one gets the intent's UserProfile as its argument and is added under that tag,
	 * then shown. Example: going from doctor to nurse hides tag "1", finds no tag "2", adds a
	 * VerifyNurseFragment as "2" and shows it. Any other type hides the fragment container and
	 * shows the company field and save button instead.
	 */
	public void setIdentity(String identity, int type) {
		otherIdentityView.setVisibility(View.GONE);
		otherVerifyBtn.setVisibility(View.GONE);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.verify_identity_fragment_layout);
		frameLayout.setVisibility(View.VISIBLE);
		FragmentTransaction transaction = manager.beginTransaction();
		identityTv.setText(identity);
		if (type == 0) {
			// Once a fragment exists, identityFragment is replaced by the tag lookup, which is
			// null if this type has not been added yet; that null sends control into the creation
			// block.
			if (!isFirst) {
				transaction.hide(identityFragment);
				identityFragment = manager.findFragmentByTag("1");
			}
			if (identityFragment == null) {
				identityFragment = new VerifyDoctorFragment();
				Bundle bundle = new Bundle();
				// 传递个人信息界面获取的个人信息
				bundle.putParcelable("userProfile",
						getIntent().getParcelableExtra("userProfile"));
				identityFragment.setArguments(bundle);
				transaction.add(R.id.verify_identity_fragment_layout,
						identityFragment, "1");
				isFirst = false;
			}
			transaction.show(identityFragment);
		} else if (type == 1) {
			if (!isFirst) {
				transaction.hide(identityFragment);
				identityFragment = manager.findFragmentByTag("2");
			}
			if (identityFragment == null) {
				identityFragment = new VerifyNurseFragment();
				Bundle bundle = new Bundle();
				// 传递个人信息界面获取的个人信息
				bundle.putParcelable("userProfile",
						getIntent().getParcelableExtra("userProfile"));
				identityFragment.setArguments(bundle);
				transaction.add(R.id.verify_identity_fragment_layout,
						identityFragment, "2");
				isFirst = false;
			}
			transaction.show(identityFragment);
		} else if (type == 2) {
			if (!isFirst) {
				transaction.hide(identityFragment);
				identityFragment = manager.findFragmentByTag("3");
			}
			if (identityFragment == null) {
				identityFragment = new VerifyStudentFragment();
				Bundle bundle = new Bundle();
				// 传递个人信息界面获取的个人信息
				bundle.putParcelable("userProfile",
						getIntent().getParcelableExtra("userProfile"));
				identityFragment.setArguments(bundle);
				transaction.add(R.id.verify_identity_fragment_layout,
						identityFragment, "3");
				isFirst = false;
			}
			transaction.show(identityFragment);
		} else {
			// identityFragment still points at the hidden fragment afterwards, so a later switch
			// back hides it again before looking up its own tag.
			if (!isFirst) {
				transaction.hide(identityFragment);
			}
			frameLayout.setVisibility(View.GONE);
			otherIdentityView.setVisibility(View.VISIBLE);
			otherVerifyBtn.setVisibility(View.VISIBLE);
			otherVerifyBtn.setOnClickListener(this);
		}
		transaction.commit();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.verify_identity_layout:
			// Maps the shown label back to a picker index; any label other than the doctor, nurse
			// and student ones, including the other-professional label, gives 3.
			int pos;
			if (identityTv.getText().equals("医生")) {
				pos = 0;
			} else if (identityTv.getText().equals("护士")) {
				pos = 1;
			} else if (identityTv.getText().equals("医学生")) {
				pos = 2;
			} else {
				pos = 3;
			}
			selectMedicoPop = new SelectMedicoPop(VerifyActivity.this,
					FROMPERSONINFOIDENTITY, pos);
			selectMedicoPop.showAtLocation(
					(View) findViewById(R.id.verify_identity_fragment_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.other_authnow_save_btn:
			// A blank or whitespace-only company name is refused. Otherwise the trimmed text is
			// sent as the department with role 5, and the reply arrives in OnRequestComplete.
			if (companyEditText.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请填写您所在的单位", Toast.LENGTH_SHORT).show();
			} else {
				UserUpdateVO userUpdateVO = new UserUpdateVO();
				userUpdateVO.setRole((byte) 5);
				userUpdateVO.setDepartment(companyEditText.getText().toString()
						.trim());
				new UserService().UserUpdateInfo(userUpdateVO,
						VerifyActivity.this);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// The service reports failures through the reply object. "TimeOut" and "-1" each get a
		// long toast and leave the screen open. Only a reply to UserService.UPDATEINFO sets
		// RESULT_OK and closes the screen; other request IDs are ignored.
		if ("TimeOut".equals(object)) {
			Toast.makeText(VerifyActivity.this, "连接超时", Toast.LENGTH_LONG).show();
		} else if ("-1".equals(object)) {
			Toast.makeText(VerifyActivity.this, "请求失败", Toast.LENGTH_LONG).show();
		} else if (requestID == UserService.UPDATEINFO) {
			Toast.makeText(VerifyActivity.this, "身份信息修改成功", Toast.LENGTH_SHORT)
					.show();
			setResult(RESULT_OK);
			finish();
		}
	}
}
