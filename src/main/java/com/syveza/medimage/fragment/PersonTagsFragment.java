/*
 * Shows two groups of tags for the user given by the "uuid" argument: tags they have used and tags
 * they follow. Loading happens once, on first visibility, from either onCreateView or
 * setUserVisibleHint. initData either shows the empty layout straight away or asks UserService for
 * the tags. OnRequestComplete parses the reply into usedTags and followTags, then upDateView fills
 * both TagViews and hides any group that has no tags. Tapping a tag opens TagActivity with that
 * tag's id and name.
 */
package com.syveza.medimage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.view.TagView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

public class PersonTagsFragment extends Fragment implements OnRequestCompleteListener{
	
	private LinearLayout tagLayout;
	
	private LinearLayout emptyLayout;

	private List<Tag> usedTags, followTags;

	private RelativeLayout usedRelativeLayout, followLayout;

	private TagView usedTagView;

	private TagView followedTagView;

	private ProgressBar loadingBar;
	
    /**
     * Keeps initData from running more than once across the two visibility paths.
     */
    private boolean mHasLoadedOnce= false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view exists, so the first load then happens in
		// onCreateView.
		if(isVisible() && isVisibleToUser && !mHasLoadedOnce){
			initData();
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_my_tags, null);
		initView(rootView);
		if(getUserVisibleHint() && !mHasLoadedOnce){
			initData();
			mHasLoadedOnce = true;
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initData() {
		// When the "empty" argument is true, no request is sent and the empty layout is shown at
		// once.
		if(getArguments().getBoolean("empty")){
			emptyLayout.setVisibility(View.VISIBLE);
			tagLayout.setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
		}else{
			new UserService().UserGetTags(getArguments().get("uuid").toString(), PersonTagsFragment.this);			
		}
		
	}

	private void initView(View rootView) {
		usedRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.mytags_used_lable_layout);
		followLayout = (RelativeLayout) rootView.findViewById(R.id.mytags_followed_lable_layout);
		tagLayout  = (LinearLayout) rootView.findViewById(R.id.tag_not_empty_layout);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.tag_empty_layout);
		usedTagView = (TagView) rootView.findViewById(R.id.my_used_tagview);
		followedTagView = (TagView) rootView.findViewById(R.id.my_followed_tagview);
		loadingBar  = (ProgressBar) rootView.findViewById(R.id.progressbar);
	}

	/**
	 * Runs only after a successful parse. The tag layout is shown even if both lists are empty; in
	 * that case both groups are hidden.
	 */
	private void upDateView() {
		loadingBar.setVisibility(View.GONE);
		tagLayout.setVisibility(View.VISIBLE);
		if (usedTags != null && usedTags.size() > 0) {
			usedTagView.setTag(usedTags);
			// The listener reads usedTags when a tag is clicked, so position indexes the same list
			// that was passed to setTag.
			usedTagView.setOnTagClickListener(new TagView.OnTagClickListener() {

				@Override
				public void onTagClick(int position) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),TagActivity.class);
					intent.putExtra("from", "label");
					intent.putExtra("tagId", usedTags.get(position).getTagId());
					intent.putExtra("tagName", usedTags.get(position).getName());
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "searchTagFeed");
				}
			});
		} else {
			usedRelativeLayout.setVisibility(View.GONE);
		}
		
		if (followTags != null && followTags.size() > 0) {
			followedTagView.setTag(followTags);
			followedTagView.setOnTagClickListener(new TagView.OnTagClickListener() {

				@Override
				public void onTagClick(int position) {
					
					Intent intent = new Intent();
					intent.setClass(getActivity(),TagActivity.class);
					intent.putExtra("from", "label");
					intent.putExtra("tagId", followTags.get(position).getTagId());
					intent.putExtra("tagName", followTags.get(position).getName());
					startActivity(intent);
					MobclickAgent.onEvent(getActivity(), "searchTagFeed");
				}
			});
		} else {
			followLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// Replies with another request id, null, "-1" or "TimeOut" are ignored, which leaves the
		// loading bar visible.
		if (requestID.equals(UserService.GETUSERTAGS)) {
			if (object != null && !"-1".equals(object) && !"TimeOut".equals(object)) {
				try {
					String json = (String) object;
					System.out.println("-------------->"+json);
					// fastjson parses the outer object. Each array is then turned back into a
					// string so Gson can build a typed List<Tag>.
					JSONObject obj = JSONObject.parseObject(json);

					Type usedTagsType = new TypeToken<List<Tag>>() {
					}.getType();
					Gson gson = new Gson();
					// "usedTags" is required: if the key is absent, toString on null throws and
					// the catch below skips the view update.
					usedTags = gson.fromJson(obj.get("usedTags")
							.toString(), usedTagsType);

					Type followTagsType = new TypeToken<List<Tag>>() {
					}.getType();
					Gson gson2 = new Gson();
					Object followObj = obj.get("followTags");
					// "followTags" is optional: if it is absent, followTags becomes null and the
					// followed group is hidden.
					followTags = followObj == null ? null : gson2.fromJson(followObj
							.toString(), followTagsType);
					
					System.out.println("size-----------------" + (followTags == null ? 0 : followTags.size()));
					upDateView();
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

}
