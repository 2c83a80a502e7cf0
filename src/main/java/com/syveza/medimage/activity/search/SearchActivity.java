/*
 * Runs the search screen: a text box above a frame that shows either a recommendation fragment
 * tagged "1" or a results fragment tagged "2", with showFragment pointing at the visible one.
 * Submitting from the keyboard normalizes the text with format, records it in a greenDAO history
 * table kept to at most five rows, then shows a new results fragment. Clearing the text hides the
 * results and shows the recommendation fragment again. Page start, page end and time on the page
 * are reported to Umeng in onResume and onPause.
 */
package com.syveza.medimage.activity.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseFragmentActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.fragment.SearchRecUserFragment;
import com.syveza.medimage.fragment.SearchResultFragment;
import com.syveza.medimage.greendao.entity.SearchHis;
import com.syveza.medimage.greendao.entity.SearchHisDao;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchActivity extends BaseFragmentActivity {

	private EditText editText;
	private ImageView backImg;
	private Fragment showFragment;
	private FragmentManager manager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_search);
		this.initView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
    	MobclickAgent.onPageStart("SearchActivity"); 
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("SearchActivity"); 
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	public void initView() {
		
		this.initFragment();
		this.backImg = (ImageView)this.findViewById(R.id.search_back_img);
		this.editText = (EditText)this.findViewById(R.id.search_edt);
		
		this.backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
			}
		});
		
		this.editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the box, whether by deleting the text or through the blank-input branch
				// below, brings back the recommendation fragment.
				if(s.toString() == null || s.toString().equals("")) {
					SearchActivity.this.resetFragment();
				}
			}
		});
		
		this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Reacts to the keyboard's search action or to an Enter key event; any other
				// action returns false, so the system handles it.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || 
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// The normalized, trimmed text decides whether to search; e.g. "!!" becomes ""
					// and only clears the box.
					if(!SearchActivity.this.format(SearchActivity.this.editText.getText().toString().trim()).trim().equals("")) {
						String content = SearchActivity.this.format(SearchActivity.this.editText.getText().toString().trim());
						SearchHisDao searchHisDao = MedimageApplication.getDaoSession(SearchActivity.this).
								getSearchHisDao();
						// Below five rows, the content is appended unless it is already stored.
						// The new row gets a contentId equal to the count and an id one higher,
						// e.g. contentId 3 and id 4 when 3 rows exist.
						if(searchHisDao.count() < 5){
							
							List<SearchHis> list = searchHisDao.loadAll();
							Boolean insertFlag = true;
							for(int i = 0;i < list.size();i++){
								if(list.get(i).getContent().equals(content)){
									insertFlag = false;
								}
							}
							if(insertFlag){
								SearchHis his = new SearchHis();
								his.setContent(content);
								his.setContentId(searchHisDao.count());
								his.setId(searchHisDao.count()+1);
								searchHisDao.insert(his);
							}
						}else{
							// At five or more rows, the table is rebuilt: the first row from
							// loadAll is dropped and the rest are re-inserted with ids shifted
							// down by one. For example, ids 1 to 5 become 1 to 4, and the new
							// search is added as id 5. A repeated search still drops that first
							// row, leaving four.
							List<SearchHis> searchHis = searchHisDao.loadAll();
							searchHisDao.deleteAll();
							searchHis.remove(0);
							Boolean insertFlag = true;
							for(int i = 0;i <searchHis.size();i++){
								if(searchHis.get(i).getContent().equals(content)){
									insertFlag = false;
								}
								SearchHis his = new SearchHis();
								his.setContent(searchHis.get(i).getContent());
								his.setContentId(searchHis.get(i).getContentId());
								his.setId(searchHis.get(i).getId()-1);
								searchHisDao.insert(his);
							}
							if(insertFlag){
								SearchHis his = new SearchHis();
								his.setContent(content);
								his.setContentId(searchHisDao.count());
								his.setId(searchHisDao.count()+1);
								searchHisDao.insert(his);
							}
						}
						SearchActivity.this.showResultFragment(content);
					} else {
						// Input that is empty after normalization is cleared and no search runs.
						SearchActivity.this.editText.setText("");
					}
					// Returning true consumes the action.
					return true;
				}
				return false;
			}
		});
		
	}
	
	private void initFragment() {
		this.manager = this.getSupportFragmentManager();
		// After the activity is recreated, the fragment manager still holds the fragments. A
		// visible results fragment is preferred, then the recommendation fragment, and nothing new
		// is added if either is found.
		Fragment restored = this.manager.findFragmentByTag("2");
		if(restored == null || restored.isHidden()) {
			restored = this.manager.findFragmentByTag("1");
		}
		if(restored != null) {
			this.showFragment = restored;
			return;
		}
		FragmentTransaction transaction = this.manager.beginTransaction();
		if(this.showFragment == null) {
			this.showFragment = new SearchRecUserFragment();
		}
		transaction.add(R.id.search_main_framelayout, this.showFragment, "1");
		transaction.commit();
	}
	
	private void resetFragment() {
		
		this.manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = this.manager.beginTransaction();
		// Hides whatever is showing, then shows the existing recommendation fragment after
		// refreshing it through initHisSearch, or adds a new one if the manager has none.
		transaction.hide(this.showFragment);
		this.showFragment = this.manager.findFragmentByTag("1");
		if(this.showFragment == null) {
			this.showFragment = new SearchRecUserFragment();
			transaction.add(R.id.search_main_framelayout, this.showFragment, "1");
		} else {
			((SearchRecUserFragment)this.showFragment).initHisSearch();
		}
		transaction.show(this.showFragment);
		transaction.commit();
	}
	
	public void showResultFragment(String content) {

		MobclickAgent.onEvent(SearchActivity.this, "useSearch");
		FragmentTransaction transaction = this.manager.beginTransaction();
		transaction.hide(this.showFragment);
		// Each search adds a new results fragment that carries the text under "search"; the
		// previous fragment is hidden, not removed.
		this.showFragment = new SearchResultFragment();
		Bundle args = new Bundle();
		args.putString("search", content);
		this.showFragment.setArguments(args);
		transaction.add(R.id.search_main_framelayout, this.showFragment, "2");
		// Writing the normalized text back keeps the box non-empty, so the text watcher does not
		// reset the fragments; the cursor is placed at the end.
		this.editText.setText(content);
		this.editText.setSelection(content.length());
		transaction.commit();
	}
	
	/**
	 * 设置编辑框中文字
	 * @param string  String
	 */
	public void setEditText(String string) {
		editText.setText(string);
	}
	
	public String format(String s) {
		// Removes ASCII and full-width punctuation and spaces, then any "~" that remains.
		String str = s.
		        replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>《》/?~！@#￥%……& ;*（）——+|{}【】‘；：”“’。，、？|-]", "")
		        .replace("~", "");
		// Backslashes become spaces: the first backslash found triggers a replacement of all of
		// them, e.g. "a\b" returns "a b".
		for(int i = 0;i<str.length();i++) {
			if(str.charAt(i) == '\\') {
				str = str.replace('\\', ' ');
			}
		}
		return str;
	}

}
