/*
 * Edits the user's hospital name with suggestions. Each text change clears hospitalId and asks
 * CommonService for matching hospitals, and the result rebuilds the ListView and two parallel
 * arrays of names and ids. Tapping a row copies its name and id, and Save sends both through
 * UserService.UserUpdateInfo. On success the saved name goes into the static hospitalname and the
 * screen closes.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.Hospital;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AutoEditActivity extends Activity implements OnClickListener,
		OnRequestCompleteListener {
	private LinearLayout backImageView, saveTextView;
	private AutoCompleteTextView autoCompleteTextView;
	private ListView listView;
	private String editString;
	/**
	 * Static so it can still be read after this screen finishes; set only after a successful
	 * update.
	 */
	public static String hospitalname = "";
	/**
	 * Stays 0 until a list item is picked. Text typed by hand sets it back to 0, so it is saved with
	 * 0.
	 */
	private int hospitalId;
	private List<Hospital> hospitals;
	/**
	 * res and hospitalid are parallel arrays indexed by list row, rebuilt together from each query
	 * result.
	 */
	private String[] res;
	private int[] hospitalid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autoedit);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AutoEditActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AutoEditActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void initView() {
		backImageView = (LinearLayout) findViewById(R.id.autoedit_back_ll);
		saveTextView = (LinearLayout) findViewById(R.id.autoedit_save_ll);
		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoedit_edt);
		listView = (ListView) findViewById(R.id.autoedit_listview);

		// The intent must carry a "hospitalname" extra, because its length is used to put the
		// cursor at the end.
		autoCompleteTextView.setText(getIntent()
				.getStringExtra("hospitalname"));
		autoCompleteTextView.setSelection(getIntent().getStringExtra(
				"hospitalname").length());

		saveTextView.setOnClickListener(this);
		backImageView.setOnClickListener(this);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// setText fires the watcher, which sets hospitalId to 0 and re-queries, so the id
				// must be assigned after setText. For example, rows A(id 5) and B(id 9): tapping
				// row 1 shows B and leaves hospitalId at 9.
				autoCompleteTextView.setText(res[index]);
				hospitalId = hospitalid[index];
			}

		});
		// Added after the initial setText, so the prefilled name neither runs a query nor clears
		// hospitalId.
		autoCompleteTextView.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.autoedit_back_ll:
			finish();
			break;
		case R.id.autoedit_save_ll:
			editString = autoCompleteTextView.getText().toString();
			// Empty text is rejected with a toast and nothing is sent.
			if (editString.equals("")) {
				Toast.makeText(AutoEditActivity.this, "您还没填数据呢", 2000).show();
			} else {
				UserUpdateVO userUpdateVO = new UserUpdateVO();
				userUpdateVO.setHospitalName(editString);
				userUpdateVO.setHospitalId(hospitalId);
				UserService userService = new UserService();
				userService.UserUpdateInfo(userUpdateVO, this);
			}
		default:
			break;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String content = autoCompleteTextView.getText().toString();
			// Any edit, including one that exactly matches a hospital's name, drops the selected
			// id until a row is tapped again.
			hospitalId = 0;
			try {
				CommonService commonService = new CommonService();
				commonService.UserQueryHospital(content, AutoEditActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void OnRequestComplete(RequestID ID, Object object) {
		if (ID.equals(CommonService.QUERYHOSPITAL)) {
			// "-1" means failure and leaves the previous list in place; any other result is cast
			// to List<Hospital>.
			if (!object.equals("-1")) {
				hospitals = (List<Hospital>) object;
				res = new String[hospitals.size()];
				hospitalid = new int[hospitals.size()];
				for (int i = 0; i < hospitals.size(); i++) {
					res[i] = hospitals.get(i).getName();
					hospitalid[i] = hospitals.get(i).getId();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, res);
				listView.setAdapter(adapter);
			}
		} else if (ID.equals(UserService.UPDATEINFO)) {
			// A failure or timeout leaves the screen open with no message; only success saves the
			// name and finishes.
			if (!object.equals("-1") && !object.equals("TimeOut")) {
				Toast.makeText(AutoEditActivity.this, "修改成功", 2000).show();
				hospitalname = editString;
				finish();
			}
		}
	}
}
