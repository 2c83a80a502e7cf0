/*
 * Lets the user pick interest tags and saves the selection. onCreate binds the views and attaches
 * a CheckedTagAdapter over an empty list. It then asks CommonService for the tag groups, which the
 * callback adds to the adapter. The confirm button gathers the selected tags and submits their
 * ids. A result of 1 records a preference flag and opens the home screen.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.adapter.CheckedTagAdapter;
import com.syveza.medimage.bean.dao.entity.Category;
import com.syveza.medimage.bean.vo.CategoryVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class InterestTagActivity extends BaseActivity implements OnRequestCompleteListener,View.OnClickListener
{
	@Bind(R.id.my_interest_lv)
	ListViewForScrollView myInterestLv;
	@Bind(R.id.my_interest_confirm_tv)
	TextView myInterestConfirmTv;
	@Bind(R.id.my_interest_intro_tv)
	TextView myInterestIntroTv;
	private List<CategoryVO> categoryVOList;
	private CheckedTagAdapter checkedTagAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_interest);
		ButterKnife.bind(this);
		myInterestConfirmTv.setOnClickListener(this);
		categoryVOList=new ArrayList<>();
		// The adapter is built over categoryVOList; fetched tag groups are added through addDatas
		// in the callback.
		checkedTagAdapter=new CheckedTagAdapter(this,categoryVOList);
		myInterestLv.setAdapter(checkedTagAdapter);
		new CommonService().GetUserFeedTag(this);
	}
	@Override
	public void OnRequestComplete(RequestID requestID, Object object)
	{
		// Here the base handler runs first, before the timeout and error checks below.
		super.OnRequestComplete(requestID, object);
		if(object.equals("TimeOut")){
			Toast.makeText(this,"连接超时",Toast.LENGTH_SHORT).show();
		}else if(object.equals("-1")){
			Toast.makeText(this,"网络连接异常",Toast.LENGTH_SHORT).show();
		}else if(requestID==CommonService.GETUSERFEEDTAG_ID){
			// The result of GetUserFeedTag is expected to be a List<CategoryVO>.
			List<CategoryVO> categoryVOs=(List<CategoryVO>)object;
			checkedTagAdapter.addDatas(categoryVOs);
		}else if(requestID==CommonService.UPDATEUSERFEEDTAG_ID){
			// Any reply that does not parse as an integer leaves -1, which falls through to the
			// "request failed, please retry" toast.
			int result=-1;
			try{
				result=Integer.parseInt(object.toString());
			}catch(Exception e){}
			if(result==1){
				// Marks tag selection as done under "isfirsttag" in the "isfirst" preferences
				// before leaving for HomeActivity; commit() writes it synchronously.
				SharedPreferences preferences=getSharedPreferences("isfirst",MODE_PRIVATE);
				SharedPreferences.Editor editor=preferences.edit();
				editor.putBoolean("isfirsttag", true);
				editor.commit();
				Intent intent=new Intent(InterestTagActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();
			}else{
				Toast.makeText(this,"请求有误，请重试",Toast.LENGTH_SHORT).show();
			}
		}else if(requestID==CommonService.UPDATEUSERTOPICTAG_ID){
			// A reply to UPDATEUSERTOPICTAG_ID of 1 returns RESULT_OK to the caller instead of
			// opening the home screen.
			int result=-1;
			try{
				result=Integer.parseInt(object.toString());
			}catch(Exception e){}
			if(result==1){
				setResult(RESULT_OK);
				finish();
			}else{
				Toast.makeText(this,"请求有误，请重试",Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.my_interest_confirm_tv:
				// Becomes true either when a selected tag's parentId equals its tagId or when at
				// least three tags are selected. For example, two ordinary tags fail, while a
				// single tag whose parentId equals its tagId passes.
				boolean isin3=false;
				List<CategoryVO> categoryVOs=new ArrayList<>();
				// Only the groups the adapter reports as checked are scanned, and within them only
				// categories with isSelected() set.
				categoryVOs.addAll(checkedTagAdapter.getCheckedData());
				List<String> stringList=new ArrayList<>();
				StringBuilder sb=new StringBuilder();
				for(CategoryVO categoryVO:categoryVOs){
					for(Category category:categoryVO.getCategoryList()){
						if(category.isSelected()){
							// intValue() compares the numbers; comparing the boxed Integer objects
							// with == could fail for equal values outside the small cached range.
							if(category.getParentId().intValue()==category.getTagId().intValue()){
								isin3=true;
							}
							sb.append(category.getTagName()+"--");
							stringList.add(category.getTagId()+"");
						}
					}
				}
				if(stringList.size()>=3){
					isin3=true;
				}
				// Each id is turned into a string by concatenation, in the order the groups and
				// categories were scanned.
				String[] ids = stringList.toArray(new String[stringList.size()]);
				Log.e("tagname:------",sb.toString());
				if(isin3){
					new CommonService().UpDateUserFeedTag(ids,InterestTagActivity.this);
				}else{
					// "Please choose at least three tags."
					Toast.makeText(this,"请至少选择三个标签",Toast.LENGTH_LONG).show();
				}
			break;
		}
	}
}
