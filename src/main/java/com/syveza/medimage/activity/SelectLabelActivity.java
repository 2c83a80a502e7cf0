/*
 * Lets the user pick a tag and returns it to the caller with RESULT_OK as a "tag" extra on the
 * activity's own launch intent. On start it lists the tags stored through UsedTagDao. As the user
 * types, textWatcher sends a search for each keystroke, and OnRequestComplete replaces the
 * used-tag list with the results; it also handles the reply to the add-tag request that onClick
 * sends. The field label is shared by the watcher, onClick and OnRequestComplete, and it must hold
 * the current query when results arrive.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.pg.PG;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.SelectLabelAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.greendao.entity.UsedTag;
import com.syveza.medimage.greendao.entity.UsedTagDao;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.view.ListViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectLabelActivity extends Activity implements View.OnClickListener,
		OnRequestCompleteListener {
	private ImageView backView;
	private AutoCompleteTextView searchView;
	private ListViewForScrollView listView;
	private ListViewForScrollView usedLaLv;

	private TextView addlabelTextView;
	private TextView usedlabelTv;
	/**
	 * Row maps for the search result list, rebuilt on each accepted search reply; each map holds
	 * the keys "item_tv" and "item_cb" that SelectLabelAdapter binds to the row views.
	 */
	private List<HashMap<String, Object>> list;

	private LoadingDialog loadingDialog;

	private SelectLabelAdapter selectLabelAdapter;
	/**
	 * Tags from the latest accepted search reply; rows are built from it in the same order, so a
	 * row position indexes straight into it.
	 */
	private List<Tag> tags;

	private String label;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every keystroke re-reads the field into label. OnRequestComplete later compares
			// search results against this value, so responses for older queries are dropped.
			label = s.toString().trim();
			// The add-new-label row always echoes the current text, even when the text is empty.
			addlabelTextView.setText("添加新标签：" + label);
			try {
				// An empty or all-space query sends no request, so the previous results stay on
				// screen.
				if (!label.trim().equals("")) {
					CommonService service = new CommonService();
					// query keeps the text this request was sent for, while label keeps changing;
					// e.g. typing "ab" sends "a" and then "ab", and a late reply for "a" fails
					// query.equals(label) and is ignored.
					final String query = label;
					service.UserSearchTag(label, "0", new OnRequestCompleteListener() {
						public void OnRequestComplete(RequestID requestID, Object object) {
							if (query.equals(label)) {
								SelectLabelActivity.this.OnRequestComplete(requestID, object);
							}
						}
					});

				}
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_label_activity);
		loadingDialog = new LoadingDialog(this);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SelectLabelActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SelectLabelActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	private void initView() {
		backView = (ImageView) this.findViewById(R.id.search_label_back_img);
		searchView = (AutoCompleteTextView) this
				.findViewById(R.id.et_select_label_search);
		listView = (ListViewForScrollView) this
				.findViewById(R.id.lv_select_label_list);
		addlabelTextView = (TextView) this.findViewById(R.id.add_new_label_txv);

		usedLaLv = (ListViewForScrollView) this
				.findViewById(R.id.used_label_list);
		usedlabelTv = (TextView) this.findViewById(R.id.used_label_txv);

		backView.setOnClickListener(this);
		addlabelTextView.setOnClickListener(this);
		searchView.addTextChangedListener(textWatcher);
		// Rows for the stored used tags; besides the two bound keys, each row keeps "tagid" so a
		// click can rebuild the Tag.
		final List<HashMap<String, Object>> usedLt = new ArrayList<HashMap<String, Object>>();
		// Used tags are loaded once, when the view is built, and are not reloaded while the screen
		// stays open.
		UsedTagDao usedTagDao = MedimageApplication.getDaoSession(this)
				.getUsedTagDao();
		List<UsedTag> usedTags = usedTagDao.loadAll();
		if (usedTags != null) {
			for (UsedTag tag : usedTags) {

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("item_tv", tag.getName());
				map.put("item_cb", false);
				map.put("tagid", tag.getTagId());
				usedLt.add(map);
			}
		}
		usedLaLv.setVisibility(View.VISIBLE);
		usedlabelTv.setText("常用标签");
		selectLabelAdapter = new SelectLabelAdapter(this, usedLt,
				R.layout.select_label_item, new String[] { "item_tv", "item_cb" },
				new int[] { R.id.tv_sli_label, R.id.iv_sli_selected });
		usedLaLv.setAdapter(selectLabelAdapter);

		usedLaLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The launch intent is reused as the result intent, so any extras the caller
				// passed go back along with "tag".
				Intent intent = getIntent();
				Tag tag = new Tag();
				tag.setName(usedLt.get(position).get("item_tv").toString());
				// tagid is stored as an Object, so it is turned back into an int through its
				// string form.
				tag.setTagId(Integer.parseInt(usedLt.get(position).get("tagid")
						.toString()));
				intent.putExtra("tag", PG.convertParcelable(tag));
				setResult(Activity.RESULT_OK, intent);
				finish();

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_label_back_img:
			this.finish();
			break;
		case R.id.add_new_label_txv:
			// When the row text is the literal "已选标签", the click does nothing.
			if (!addlabelTextView.getText().toString().equals("已选标签")) {
				// label is read again from the field here and trimmed, so surrounding spaces are
				// never sent.
				label = searchView.getText().toString().trim();
				if (label == null || label.equals("")) {
					return;
				}

				// The literal text "null" is refused with a failure toast before any request is
				// sent.
				if (label.equals("null")) {
					Toast.makeText(SelectLabelActivity.this, "添加失败",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The dialog stays up until OnRequestComplete dismisses it for the ADDTAG reply.
				loadingDialog.show();
				new CommonService().UserAddTag(label, this);
			}
			break;

		}
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// Dismissed for every reply, including searches, which never show it.
		loadingDialog.dismiss();
		if (requestID.equals(CommonService.SEARCHTAG)) {
			// The service reports failure with the strings "-1" or "TimeOut" in place of a result;
			// anything else is taken to be a List<Tag>.
			if (object.equals("-1") || object.equals("TimeOut")) {
				Toast.makeText(SelectLabelActivity.this, "请检查您的网络连接",
						Toast.LENGTH_SHORT).show();
				return;
			}
			usedlabelTv.setVisibility(View.GONE);
			usedLaLv.setVisibility(View.GONE);
			addlabelTextView.setVisibility(View.VISIBLE);
			tags = (List<Tag>) object;

			list = new ArrayList<HashMap<String, Object>>();

			// If a result has exactly the typed name, the add-new-label row is hidden; e.g. typing
			// "skin" with a result "skin" hides it, while a single result "skin care" leaves it
			// shown.
			for (int i = 0; i < tags.size(); i++) {
				if (tags.get(i).getName().equals(label)) {
					addlabelTextView.setVisibility(View.GONE);
					break;
				}
			}

			for (int i = 0; i < tags.size(); i++) {

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("item_tv", tags.get(i).getName());
				map.put("item_cb", false);
				list.add(map);
			}
			selectLabelAdapter = new SelectLabelAdapter(this, list,
					R.layout.select_label_item, new String[] { "item_tv",
							"item_cb" }, new int[] { R.id.tv_sli_label,
							R.id.iv_sli_selected });
			listView.setAdapter(selectLabelAdapter);
			// The listener reads the tags field at click time, so the Tag returned comes from the
			// reply that built the current rows.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent intent = getIntent();
					intent.putExtra("tag", PG.convertParcelable(tags.get(position)));
					setResult(Activity.RESULT_OK, intent);
					finish();

				}
			});
		} else if (requestID.equals(CommonService.ADDTAG)) {
			loadingDialog.dismiss();
			if (object.equals("-1") || object.equals("TimeOut")) {
				Toast.makeText(SelectLabelActivity.this, "添加失败",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// A successful add returns the created Tag and ends the activity the same way a list
			// pick does.
			Tag tag = (Tag) object;
			Intent intent = getIntent();
			intent.putExtra("tag", PG.convertParcelable(tag));
			setResult(Activity.RESULT_OK, intent);
			finish();

		}
	}

	/**
	 * 去掉字符串中的特殊字符
	 */
	public String format(String str) {

		// Characters in this class are removed, then any remaining "~" is removed and every
		// backslash becomes a space; e.g. "a,b\c" becomes "ab c".
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>《》/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		String after = m.replaceAll("").replace("~", "");

		char[] arr = after.toCharArray();
		// The first backslash found replaces all of them in one call; later passes find none left
		// to change.
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == '\\') {
				after = after.replace('\\', ' ');
			}
		}
		return after;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat ends the activity with result code 1, which differs from
		// RESULT_OK (-1), and sets no "tag" extra.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(1);
			finish();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
