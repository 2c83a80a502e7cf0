/*
 * Shows the used and followed tags of the user whose id arrives in the "uuid" extra. onCreate
 * requests them from UserService, and OnRequestComplete parses the JSON reply into two List<Tag>
 * fields. It then calls upDateView, which fills each TagView or hides its section when the list is
 * empty. Tapping a tag opens TagActivity with "from" set to "label", the tag's id and name, and
 * logs a search event.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class MyTagsActivity extends Activity implements OnClickListener,
		OnRequestCompleteListener {

	private TagView usedTagView;// 用常用的标签
	private TagView followedTagView;// 关注的标签
	private RelativeLayout usedRelativeLayout, followLayout;

	private List<Tag> usedTags, followTags;
	private boolean isActive = false;// 应用判断是否是从后台回复的标记为

	/**
	 * Matches a non-empty string made entirely of characters in U+4E00–U+9FA5 or U+F900–U+FA2D,
	 * the CJK ideograph ranges.
	 */
	private static String forbidden = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
	private static Pattern pattern = Pattern.compile(forbidden);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_tags);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyTagsActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyTagsActivity");
		MobclickAgent.onPause(this);

	}

	private void initData() {
		UserService userService = new UserService();
		// Only starts the request; the views are filled later, when OnRequestComplete receives the
		// reply.
		userService.UserGetTags(getIntent().getStringExtra("uuid"), this);
	}

	// 获取控件ID
	private void initView() {
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.btn_mytags_back_ll);
		backLayout.setOnClickListener(this);

		usedRelativeLayout = (RelativeLayout) findViewById(R.id.mytags_used_lable_layout);
		followLayout = (RelativeLayout) findViewById(R.id.mytags_followed_lable_layout);
		usedTagView = (TagView) findViewById(R.id.my_used_tagview);
		followedTagView = (TagView) findViewById(R.id.my_followed_tagview);
	}

	private void upDateView() {
		// A null or empty list hides the whole section. Otherwise the section gets MATCH_PARENT
		// width and WRAP_CONTENT height so it grows to fit its tags.
		if (usedTags != null && usedTags.size() > 0) {
			usedTagView.setTag(usedTags);
			usedTagView
					.setOnTagClickListener(new TagView.OnTagClickListener() {

						@Override
						public void onTagClick(int position) {
							Intent in = new Intent();
							in.setClass(MyTagsActivity.this, TagActivity.class);
							in.putExtra("from", "label");
							// position indexes the same list passed to setTag, so the tapped chip
							// maps to usedTags.get(position).
							in.putExtra("tagId", usedTags.get(position)
									.getTagId());
							in.putExtra("tagName", usedTags.get(position)
									.getName());
							startActivity(in);
							MobclickAgent.onEvent(MyTagsActivity.this,
									"searchTagFeed");
						}
					});
			usedRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		} else
			usedRelativeLayout.setVisibility(View.GONE);

		if (followTags != null && followTags.size() > 0) {
			followedTagView.setTag(followTags);
			followedTagView
					.setOnTagClickListener(new TagView.OnTagClickListener() {

						@Override
						public void onTagClick(int position) {
							Intent in = new Intent();
							in.setClass(MyTagsActivity.this, TagActivity.class);
							in.putExtra("from", "label");
							// The same handling as the used-tag listener, but it reads followTags.
							in.putExtra("tagId", followTags.get(position)
									.getTagId());
							in.putExtra("tagName", followTags.get(position)
									.getName());
							startActivity(in);
							MobclickAgent.onEvent(MyTagsActivity.this,
									"searchTagFeed");
						}
					});
			followLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		} else
			followLayout.setVisibility(View.GONE);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mytags_back_ll:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnRequestComplete(RequestID ID, Object object) {
		if (ID.equals(UserService.GETUSERTAGS)) {
			// A null reply or either failure string leaves both lists untouched and the views
			// unfilled.
			if (object != null && !"-1".equals(object)
					&& !"TimeOut".equals(object))
				try {
					String jsonString = (String) object;
					System.out.println("-------------->" + jsonString);
					// fastjson pulls each key out, and toString turns its value back into JSON
					// text. Gson then maps that text to List<Tag>; TypeToken supplies the generic
					// type that a plain class literal would lose.
					JSONObject jsonObject = JSONObject.parseObject(jsonString);
					Type type = new TypeToken<List<Tag>>() {
					}.getType();
					Gson gson = new Gson();
					usedTags = gson.fromJson(jsonObject.get("usedTags")
							.toString(), type);

					Type type1 = new TypeToken<List<Tag>>() {
					}.getType();
					Gson gson1 = new Gson();
					// If either key is missing, get returns null and toString throws. The catch
					// then skips upDateView, so neither section is filled.
					followTags = gson1.fromJson(jsonObject.get("followTags")
							.toString(), type1);
					System.out.println("size-----------------"
							+ followTags.size());
					// Runs only after both lists have been parsed, so each section is decided from
					// complete data.
					upDateView();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
}
