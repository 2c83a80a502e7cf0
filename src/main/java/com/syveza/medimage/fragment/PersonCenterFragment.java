/*
 * Shows the profile page of the user whose id the application holds. The page has a header with
 * avatar, counts, signature and tags, and below it a grid with three tabs: published feeds in one
 * column, the same feeds in three columns, and favourite feeds. onResume asks UserService for the
 * profile and tags. OnRequestComplete receives that reply and every feed page, updating the
 * header, the adapters and the paging offsets that the scroll listener also reads. Two matching
 * tab rows exist, one scrolling inside the grid and one pinned on top; onScroll shows only one and
 * keeps both highlighting currentTab. Tapping the header background starts a pick-or-shoot, crop,
 * decode and upload chain through onActivityResult, which ends by saving the uploaded image URL to
 * the profile.
 */
package com.syveza.medimage.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.DetailActivity;
import com.syveza.medimage.activity.InviteFriendsActivity;
import com.syveza.medimage.activity.MyPeopleActivity;
import com.syveza.medimage.activity.MyTagsActivity;
import com.syveza.medimage.activity.PersonInfoSetActivity;
import com.syveza.medimage.activity.TagActivity;
import com.syveza.medimage.activity.WatchImageActivity;
import com.syveza.medimage.adapter.MainpageAdapter;
import com.syveza.medimage.adapter.MyContentAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.UserProfile;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.service.ImageService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.syveza.medimage.utils.CreateUUID;
import com.syveza.medimage.utils.HandleCameraUtils;
import com.syveza.medimage.utils.LoadingDialog;
import com.syveza.medimage.view.FlowLayout;
import com.syveza.medimage.view.InviteFriendsPop;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.refreshview.HeaderGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for every header control and as the reply target of every service
 * call it makes, so replies are told apart only by their RequestID.
 */
public class PersonCenterFragment extends Fragment implements
		OnClickListener, OnRequestCompleteListener {

	/**
	 * headview holds the profile info, tags and background and is added to the grid as a
	 * non-selectable header; headview1 holds the in-list tab row that mirrors the pinned row in
	 * topLayout.
	 */
	private View headview;
	private View headview1;

	private HeaderGridView pullToRefreshView;

	/**
	 * adapter shows list in one column; adapter2 shows the same list in three columns; adapter3
	 * shows feedvos2, the favourites.
	 */
	private MainpageAdapter adapter;
	private MyContentAdapter adapter2;
	private MyContentAdapter adapter3;

	/**
	 * Pinned copy of the tab row, made visible by onScroll once the first visible position is 1 or
	 * more.
	 */
	private LinearLayout topLayout;

	private SimpleDraweeView photoImageView;
	private SimpleDraweeView centerBg;

	private TextView nameTextView;
	private ImageView usertypeImageView;
	private TextView positionTextView;
	private TextView hospitalTextView;
	private TextView categoryTextView;
	private TextView zanTextView;
	private TextView pictureTextView;
	private TextView careTextView;
	private TextView fansTextView;
	private TextView descriptionTextView;

	private LinearLayout zanLayout;
	private LinearLayout pictureLayout;
	private LinearLayout careLayout;
	private LinearLayout fansLayout;

	/**
	 * list holds published feeds and feedvos2 holds favourites; offset and offset1 are set from
	 * their sizes after each page arrives.
	 */
	private List<FeedVO> list;
	private List<FeedVO> feedvos2;

	private LinearLayout flowlayout;
	private LinearLayout gridlayout;
	private LinearLayout collectlayout;

	private LinearLayout flowlayout1;
	private LinearLayout gridlayout1;
	private LinearLayout collectlayout1;

	private ImageView flowView;
	private ImageView gridView;
	private ImageView collectView;
	private ImageView flowView1;
	private ImageView gridView1;
	private ImageView collectView1;

	/**
	 * Position and screen Y of the bottom row at the last idle stop that loaded a page. A page is
	 * requested only when one of them differs, so an immediate second stop at the same bottom does
	 * not request again; that stop resets both to 0 instead.
	 */
	private int getLastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;

	/**
	 * currentTab is 0 for one-column published, 1 for three-column published and 2 for favourites;
	 * currentPos is the first visible position last reported by onScroll, used to return there
	 * after a tab switch.
	 */
	private int currentTab = 0;
	private int currentPos = 0;

	/**
	 * Start positions sent with the next published (offset) and favourites (offset1) page
	 * requests.
	 */
	private int offset = 0;
	private int offset1 = 0;

	private AutoLoadCallBack mCallback;
	/**
	 * isflow is true on the one-column tab, where item taps do nothing; iscollect makes paging and
	 * item taps use the favourites feed.
	 */
	private boolean isflow = false;
	private boolean iscollect = false;
	/**
	 * Set to false when a page comes back empty, which stops the scroll listener from requesting
	 * more of that feed until a non-empty page sets it back to true.
	 */
	private boolean getMore = true;
	private boolean getMoreFav = true;
	private LoadingDialog loadingDialog;

	/**
	 * Each step of the background chain has its own request code so onActivityResult can tell
	 * which step returned.
	 */
	public static final int TAKE_A_PICTURE = 10;
	public static final int SELECT_A_PICTURE = 20;
	public static final int SET_PICTURE=30;
	/**
	 * The camera shoots to and crops in place in IMAGE_FILE_NAME; album crops are written to
	 * TMP_IMAGE_FILE_NAME; both files live under IMGPATH on external storage.
	 */
	private static final String IMAGE_FILE_NAME="background.jpeg";
	private static final String ACCOUNT_MAINTRANCE_ICON_CACHE = "background_cache/";
	private static final String TMP_IMAGE_FILE_NAME="tmp_background.jpeg";

	/**
	 * Chooses the album path: from KitKat on, ACTION_OPEN_DOCUMENT followed by a separate crop;
	 * before that, ACTION_GET_CONTENT with crop extras in a single step.
	 */
	final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT; 
	public static final int SET_ALBUM_PICTURE_KITKAT = 40;
	public static final int SELECET_A_PICTURE_AFTER_KIKAT=50;
	/**
	 * Set by every successful return in the background chain and read once by onResume.
	 */
	private boolean changeBg=false;
	private final String ACCOUNT_DIR = Environment.getExternalStorageDirectory().getPath() + "/medimage_cache/";
	private final String IMGPATH =ACCOUNT_DIR+ACCOUNT_MAINTRANCE_ICON_CACHE;
	private InviteFriendsPop inviteFriendsPop;
	private ImageView settingButton;
	/**
	 * Stays null until the PROFILETAG reply is parsed; the settings and avatar handlers depend on
	 * it.
	 */
	public UserProfile userProfile;
	private String userUUID;
	private RelativeLayout moreTags;
	private LinearLayout labelLayout;
	private List<Tag> tagsList;
	private TagView personTagView;
	private TextView inviteFriendsTv;
	/**
	 * Matches a single ideograph from the CJK unified or compatibility blocks; getInputLength
	 * applies it one character at a time to weight a tag's width.
	 */
	private  static String forbidden = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
	private static Pattern pattern=Pattern.compile(forbidden);
	private Intent intent;
	/**
	 * File path resolved from the KitKat picker result and passed to the crop step.
	 */
	private String mAlbumPicturePath=null;
	private SelectPicPopwindow selectPicPopwindow;

	/**
	 * Hook the scroll listener runs when the user stops again at the same bottom without anything
	 * changing; initView installs the instance used.
	 */
	public interface AutoLoadCallBack {
		public void execute();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; initView wires headers, listeners and the first feed requests
		// before the view is returned.
		View view = inflater.inflate(R.layout.personcenter_fragment, null);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from the album, camera or crop screen runs onActivityResult before onResume,
		// and every one of those paths sets changeBg first. That stops the profile reload from
		// replacing the background that was just picked. The flag is cleared here so the next
		// resume reloads again.
		if(changeBg==false){
			initData();
		}else{
			changeBg=false;
		}

	}

	/**
	 * Builds the lists and loadingDialog first, because the adapters and reply handlers use them.
	 * It then finds the views, adds the profile header and the tab-row header to the grid,
	 * installs paging and tab-sync scroll handling, and requests the first page of both feeds at
	 * offset 0.
	 */
	public void initView(View view) {
		list = new ArrayList<FeedVO>();
		feedvos2 = new ArrayList<FeedVO>();
		loadingDialog = new LoadingDialog(getActivity());

		pullToRefreshView = (HeaderGridView) view
				.findViewById(R.id.profile_gridview);

		topLayout = (LinearLayout) view.findViewById(R.id.profile_toplab);
		flowView1 = (ImageView) view.findViewById(R.id.pc_my_release_flow1);
		gridView1 = (ImageView) view.findViewById(R.id.pc_my_release_grid1);
		collectView1 = (ImageView) view
				.findViewById(R.id.pc_my_collect_grid1);
		flowlayout1 = (LinearLayout) view
				.findViewById(R.id.pc_my_release_flow1_layout);
		gridlayout1 = (LinearLayout) view
				.findViewById(R.id.pc_my_release_grid1_layout);
		collectlayout1 = (LinearLayout) view
				.findViewById(R.id.pc_my_collect_grid1_layout);
		headview = getActivity().getLayoutInflater().inflate(
				R.layout.profile_headview, null);
		headview1 = getActivity().getLayoutInflater().inflate(
				R.layout.profile_headview1, null);
		centerBg = (SimpleDraweeView) headview.findViewById(R.id.pc_top_layout_my);
		centerBg.setOnClickListener(this);
		photoImageView = (SimpleDraweeView) headview.findViewById(R.id.pc_user_img);
		nameTextView = (TextView) headview.findViewById(R.id.pc_user_name);
		usertypeImageView = (ImageView) headview.findViewById(R.id.pc_user_type);
		hospitalTextView = (TextView) headview.findViewById(R.id.pc_user_hospital);
		categoryTextView = (TextView) headview.findViewById(R.id.pc_user_category);

		positionTextView = (TextView) headview.findViewById(R.id.pc_user_position);

		descriptionTextView = (TextView) headview
				.findViewById(R.id.pc_user_description);
		zanTextView = (TextView) headview.findViewById(R.id.pc_user_zan);
		pictureTextView = (TextView) headview.findViewById(R.id.pc_user_picture);
		careTextView = (TextView) headview.findViewById(R.id.pc_user_care);
		fansTextView = (TextView) headview.findViewById(R.id.pc_user_fans);
		zanLayout = (LinearLayout) headview.findViewById(R.id.pc_user_zan_ll);
		pictureLayout = (LinearLayout) headview
				.findViewById(R.id.pc_user_picture_ll);
		careLayout = (LinearLayout) headview
				.findViewById(R.id.pc_user_care_ll);
		fansLayout = (LinearLayout) headview.findViewById(R.id.pc_user_fans_ll);
		inviteFriendsTv=(TextView) headview.findViewById(R.id.invite_friends_tv);
		settingButton = (ImageView) headview.findViewById(R.id.pc_user_setting_btn);
		moreTags = (RelativeLayout) headview.findViewById(R.id.profile_more_tags_layout);
		labelLayout = (LinearLayout) headview.findViewById(R.id.profile_lable_layout);
		flowView = (ImageView) headview1
				.findViewById(R.id.pc_my_release_flow);
		gridView = (ImageView) headview1
				.findViewById(R.id.pc_my_release_grid);
		collectView = (ImageView) headview1
				.findViewById(R.id.pc_my_collect_grid);
		flowlayout = (LinearLayout) headview1
				.findViewById(R.id.pc_my_release_flow_layout);
		gridlayout = (LinearLayout) headview1
				.findViewById(R.id.pc_my_release_grid_layout);
		collectlayout = (LinearLayout) headview1
				.findViewById(R.id.pc_my_collect_grid_layout);
		personTagView = (TagView) headview.findViewById(R.id.person_center_tagview);
		inviteFriendsTv.bringToFront();
		settingButton.bringToFront();
		inviteFriendsTv.setOnClickListener(this);
		settingButton.setOnClickListener(this);
		zanLayout.setOnClickListener(this);
		pictureLayout.setOnClickListener(this);
		careLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		flowlayout.setOnClickListener(this);
		gridlayout.setOnClickListener(this);
		collectlayout.setOnClickListener(this);
		flowlayout1.setOnClickListener(this);
		gridlayout1.setOnClickListener(this);
		collectlayout1.setOnClickListener(this);
		descriptionTextView.setOnClickListener(this);
		photoImageView.setOnClickListener(this);
		moreTags.setOnClickListener(this);

		mCallback = new AutoLoadCallBack() {

			@Override
			public void execute() {
			}

		};
		// The profile header is added with false as isSelectable, so taps on it are not meant as
		// feed taps; the tab-row header uses the default form.
		pullToRefreshView.addHeaderView(headview, null, false);
		pullToRefreshView.addHeaderView(headview1);

		// Starts on adapter to match currentTab 0. Spacing is 10 scaled by density, so a density
		// of 3 gives 30 pixels.
		adapter = new MainpageAdapter(getActivity(), list, true);
		pullToRefreshView.setHorizontalSpacing((int) (10 * MedimageApplication.mDensity));
		pullToRefreshView.setAdapter(adapter);
		pullToRefreshView
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Only an idle stop with the grid's last position on screen can load more.
						if (scrollState == SCROLL_STATE_IDLE) {
							if (pullToRefreshView.getLastVisiblePosition() == (pullToRefreshView
									.getCount() - 1)) {
								// The last child is the bottom row on screen; its absolute Y
								// together with the last position tells a new bottom apart from
								// the same one.
								View v = pullToRefreshView
										.getChildAt(pullToRefreshView
												.getChildCount() - 1);
								int[] location = new int[2];
								v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
								int y = location[1];
								if (pullToRefreshView.getLastVisiblePosition() != getLastVisiblePosition
										&& lastVisiblePositionY != y) {
									// Uses the flag of the feed on display. The request returns
									// through OnRequestComplete, which advances offset or offset1
									// and updates the flag.
									if (iscollect ? getMoreFav : getMore) {
										if (iscollect == false) {
											new UserService().UserGetPubFeed(
													userUUID, offset + "",
													PersonCenterFragment.this);
										} else {
											new UserService().UserFavFeed(
													offset1 + "",
													PersonCenterFragment.this);
										}
										getLastVisiblePosition = pullToRefreshView
												.getLastVisiblePosition();
										lastVisiblePositionY = y;
									}
									// Returns so the values just stored survive until the next
									// idle stop instead of being cleared below.
									return;
								} else if (pullToRefreshView
										.getLastVisiblePosition() == getLastVisiblePosition
										&& lastVisiblePositionY == y) {
									mCallback.execute();
								}
							}
							// Reached when the last position is off screen, after the callback, or
							// when only one of position and Y changed; clearing both lets the next
							// bottom stop load.
							getLastVisiblePosition = 0;
							lastVisiblePositionY = 0;
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Records the first visible position for the tab handlers. At position 1
						// or more the pinned row replaces the in-list row that has scrolled away,
						// and in the visible row only the currentTab icon is set to selected.
						currentPos = firstVisibleItem;
						if (firstVisibleItem >= 1) {
							resetImageColor1();
							switch (currentTab) {
							case 0:
								flowView1
										.setImageResource(R.drawable.pc_myrelease_selected);
								break;
							case 1:
								gridView1
										.setImageResource(R.drawable.pc_myfavor_selected);
								break;
							case 2:
								collectView1
										.setImageResource(R.drawable.pc_mycollect_selected);
								break;
							}
							topLayout.setVisibility(View.VISIBLE);
						} else if (firstVisibleItem < 1) {
							resetImageColor();
							switch (currentTab) {
							case 0:
								flowView.setImageResource(R.drawable.pc_myrelease_selected);
								break;
							case 1:
								gridView.setImageResource(R.drawable.pc_myfavor_selected);
								break;
							case 2:
								collectView.setImageResource(R.drawable.pc_mycollect_selected);
								break;
							}
							topLayout.setVisibility(View.GONE);
						}
					}
				});
		pullToRefreshView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the two header rows take up the first six grid positions
				if ((position - 6) >= 0) {
					// Taps do nothing on the one-column tab. Elsewhere the index is position minus
					// 6, taken from feedvos2 for favourites or from list for published; for
					// example, position 8 opens the feed at index 2.
					if (isflow == false) {
						if (iscollect == true) {
                            intent = new Intent();
							intent.setClass(getActivity(), DetailActivity.class);
							intent.putExtra("feeduuid",
									feedvos2.get(position - 6).getUuid());
							MobclickAgent.onEvent(getActivity(),
									"viewFeedDetail");
							startActivity(intent);
						} else {
							intent = new Intent();
							intent.setClass(getActivity(), DetailActivity.class);
							intent.putExtra("feeduuid",
									list.get(position - 6).getUuid());
							MobclickAgent.onEvent(getActivity(),
									"viewFeedDetail");
							startActivity(intent);
						}
					}
				}
			}
		});

		// Kept in the field because the scroll listener sends it with later published-feed
		// requests.
		userUUID = ((MedimageApplication) getActivity().getApplication())
				.getUuid();

		// Both first pages are requested here, before any tab is chosen, so the grid and
		// favourites tabs already have data when selected.
		new UserService().UserGetPubFeed(userUUID, offset + "", this);
		new UserService().UserFavFeed(offset1 + "", this);

		// Screen width in pixels is passed to both MyContentAdapter instances.
		DisplayMetrics dm = new DisplayMetrics();
	    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenWidth = dm.widthPixels;
	    
		adapter2 = new MyContentAdapter(getActivity(), list, screenWidth);
		adapter3 = new MyContentAdapter(getActivity(), feedvos2, screenWidth);
	}

	/**
	 * Requests profile and tags in one call; the reply is handled in the PROFILETAG case of
	 * OnRequestComplete. onResume calls this only when no background change has just returned.
	 */
	public void initData() {

		String userUUID = ((MedimageApplication) getActivity().getApplication())
				.getUuid();
		new UserService().UserGetProfileTag(userUUID, this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.invite_friends_tv:
			intent=new Intent(getActivity(),InviteFriendsActivity.class);
			startActivity(intent);
			break;
		case R.id.pc_top_layout_my:
			selectPicPopwindow=new SelectPicPopwindow(
					getActivity());
			selectPicPopwindow.showAtLocation((View) getActivity().findViewById(
							R.id.person_center_outside_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20);

			break;
		case R.id.pc_user_setting_btn:
			intent = new Intent(getActivity(), PersonInfoSetActivity.class);
			bundle = new Bundle();
			// Before the profile loads, userProfile is null, so the first call throws; the catch
			// then shows the network-check toast instead of opening settings.
			try {
				bundle.putByte("authencate",userProfile.getAnthenticate());
				bundle.putString("nick", userProfile.getNickname());
				bundle.putString("imgurl", userProfile.getImageUrl());
				bundle.putByte("gender", userProfile.getGender());
				bundle.putString("jobtitle", userProfile.getJobTitleName());
				bundle.putString("jobposition", userProfile.getJobPositionName());
				bundle.putString("category", userProfile.getCategoryName());
				bundle.putString("hospital", userProfile.getHospital());
				bundle.putString("city", userProfile.getRegionName());
				bundle.putString("sign", userProfile.getSign());

				intent.putExtras(bundle);
				startActivity(intent);

			} catch (Exception e) {
				Toast.makeText(getActivity(), "请检查您的网络连接", 2000).show();
			}

			break;
		case R.id.pc_user_img:
			FeedPicture feedPicture = new FeedPicture();
			// Nothing is shown until userProfile is loaded.
			if (userProfile == null) {
				break;
			}
			feedPicture.setPictureUrl(userProfile.getImageUrl());
			ArrayList<FeedPicture> datas = new ArrayList<>();
			datas.add(feedPicture);
			Intent wintent = new Intent(getActivity(), WatchImageActivity.class);
			wintent.putExtra("index", 0);
			wintent.putExtra("urls", datas);
			wintent.putExtra("head", true);
			getActivity().overridePendingTransition(R.anim.zoon_enter,R.anim.unchanged);
			startActivity(wintent);
			break;
		case R.id.pc_user_zan_ll:
			// Scrolls so position 1 is first; onScroll then sees 1 or more and shows the pinned
			// tab row.
			pullToRefreshView.setSelection(1);
			break;
		case R.id.pc_user_care_ll:
			intent = new Intent(getActivity(), MyPeopleActivity.class);
			intent.putExtra("from", "mycare");
			startActivity(intent);
			break;
		case R.id.pc_user_fans_ll:
			intent = new Intent(getActivity(), MyPeopleActivity.class);
			intent.putExtra("from", "myfans");
			startActivity(intent);
			break;
		case R.id.pc_user_description:

			// Toggles the signature. At exactly 3 lines with END ellipsis it lifts the limit to
			// 100 lines; at more than 3 it goes back to 3. For example, a 5-line signature shows 3
			// lines, one tap shows 5, and the next tap shows 3.
			if (descriptionTextView.getLineCount() == 3) {
				if (descriptionTextView.getEllipsize() == TextUtils.TruncateAt.END) {
					descriptionTextView.setMaxLines(100);
					descriptionTextView.getEllipsize();
				}
			} else if (descriptionTextView.getLineCount() > 3) {
				descriptionTextView.setMaxLines(3);
			}
			break;
		case R.id.profile_more_tags_layout:
			intent=new Intent(getActivity(),MyTagsActivity.class);
			// The application's uuid is passed, so MyTagsActivity gets the same user shown here.
			intent.putExtra("uuid", MedimageApplication.getInstance().getUuid());
			startActivity(intent);
			break;
		case R.id.pc_my_release_flow_layout:
			// One column with density-scaled spacing; setting isflow means item taps do nothing on
			// this tab.
			currentTab = 0;
			resetImageColor();
			flowView.setImageResource(R.drawable.pc_myrelease_selected);
			pullToRefreshView.setAdapter(adapter);
			pullToRefreshView.setHorizontalSpacing((int) (10 * MedimageApplication.mDensity));
			pullToRefreshView.setNumColumns(1);
			// setAdapter rebuilds the grid. currentPos is restored only while the pinned row is
			// showing; otherwise the grid stays wherever setAdapter leaves it.
			if (topLayout.getVisibility() == View.VISIBLE) {
				pullToRefreshView.setSelection(currentPos);
			}
			isflow = true;
			iscollect = false;
			break;
		case R.id.pc_my_release_grid_layout:
			// Three columns with 3-pixel spacing over the same list as tab 0, so no separate fetch
			// is needed.
			currentTab = 1;
			resetImageColor();
			gridView.setImageResource(R.drawable.pc_myfavor_selected);
			pullToRefreshView.setAdapter(adapter2);
			pullToRefreshView.setHorizontalSpacing(3);
			pullToRefreshView.setNumColumns(3);
			if (topLayout.getVisibility() == View.VISIBLE) {
				pullToRefreshView.setSelection(currentPos);
			}
			isflow = false;
			iscollect = false;
			break;
		case R.id.pc_my_collect_grid_layout:
			// adapter3 over feedvos2; iscollect switches paging and item taps to the favourites
			// feed and offset1.
			currentTab = 2;
			resetImageColor();
			collectView.setImageResource(R.drawable.pc_mycollect_selected);
			pullToRefreshView.setAdapter(adapter3);
			pullToRefreshView.setHorizontalSpacing(3);
			pullToRefreshView.setNumColumns(3);
			if (topLayout.getVisibility() == View.VISIBLE) {
				pullToRefreshView.setSelection(currentPos);
			}
			isflow = false;
			iscollect = true;
			break;
		case R.id.pc_my_release_flow1_layout:
			// The pinned row is GONE whenever onScroll hides it, so these handlers can run only
			// while it is showing; for that reason they always restore currentPos.
			currentTab = 0;
			resetImageColor1();
			flowView1.setImageResource(R.drawable.pc_myrelease_selected);
			pullToRefreshView.setAdapter(adapter);
			pullToRefreshView.setHorizontalSpacing((int) (10* MedimageApplication.mDensity));
			pullToRefreshView.setNumColumns(1);
			pullToRefreshView.setSelection(currentPos);
			isflow = true;
			iscollect = false;
			break;
		case R.id.pc_my_release_grid1_layout:
			currentTab = 1;
			resetImageColor1();
			gridView1.setImageResource(R.drawable.pc_myfavor_selected);
			pullToRefreshView.setAdapter(adapter2);
			pullToRefreshView.setHorizontalSpacing(3);
			pullToRefreshView.setNumColumns(3);
			pullToRefreshView.setSelection(currentPos);
			isflow = false;
			iscollect = false;
			break;
		case R.id.pc_my_collect_grid1_layout:
			currentTab = 2;
			resetImageColor1();
			collectView1
					.setImageResource(R.drawable.pc_mycollect_selected);
			pullToRefreshView.setAdapter(adapter3);
			pullToRefreshView.setHorizontalSpacing(3);
			pullToRefreshView.setNumColumns(3);
			pullToRefreshView.setSelection(currentPos);
			isflow = false;
			iscollect = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Bottom sheet with a change-background action and a cancel button. The action prepares the
	 * cache folder and files, then opens an album/camera dialog whose choice starts the first step
	 * of the chain handled in onActivityResult.
	 */
	private class SelectPicPopwindow extends PopupWindow {

		private View mMenuView;
		private TextView btn_pick_photo;
		private TextView btn_cancel;

		@SuppressWarnings("deprecation")
		public SelectPicPopwindow(Activity context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.detail_popwindow,
					null);
			btn_pick_photo = (TextView) mMenuView.findViewById(R.id.btn_pop_action);
			btn_pick_photo.setText("更换背景图片");
			btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_pop_cancel);

			btn_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					dismiss();

				}

			});

			btn_pick_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// mkdir creates only one level, so ACCOUNT_DIR is made before its
					// background_cache child.
					File directory = new File(ACCOUNT_DIR);
					File imagepath = new File(IMGPATH);
					if(!directory.exists()){
						Log.i("dev", "directory.mkdir()");
						directory.mkdir();
					}
					if(!imagepath.exists()){
						Log.i("dev", "imagepath.mkdir()");
						imagepath.mkdir();
					}
					final File fileone = new File(IMGPATH,IMAGE_FILE_NAME);
					final File filetwo = new File(IMGPATH,TMP_IMAGE_FILE_NAME);
					try {
						// Both files are created only when both are missing, and creation errors
						// are ignored; later steps write to these paths.
						if(!fileone.exists()&& !filetwo.exists()) {
							fileone.createNewFile();
							filetwo.createNewFile();
						}
					} catch (Exception e) {
					}
					new AlertDialog.Builder(getActivity()).setTitle("更换背景图片")
					.setNegativeButton("相册",new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,int which) {
								if(mIsKitKat){
									selectImageUriAfterKikat();
								}else{
									cropImageUri();
								} 
							}
						})
					.setPositiveButton("相机",new DialogInterface.OnClickListener(){
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
				  		        // The camera writes the full photo to IMAGE_FILE_NAME; the
				  		        // TAKE_A_PICTURE result then crops that same file.
				  		        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							    intent.putExtra(MediaStore.EXTRA_OUTPUT,
								    Uri.fromFile(new File(IMGPATH,IMAGE_FILE_NAME)));
							    startActivityForResult(intent, TAKE_A_PICTURE);
							    Log.i("dev", "TAKE_A_PICTURE");	
						    }
					}).show();
					// The popup closes right away; the dialog it opened stays up on its own.
					dismiss();
				}
			});

			setContentView(mMenuView);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable with a background drawable, which PopupWindow needs on older releases to
			// close on an outside tap or back press; the drawable is a translucent black.
			setFocusable(true);
			
			ColorDrawable dw = new ColorDrawable(0x55000000);
			setBackgroundDrawable(dw);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_A_PICTURE) {
			if (resultCode == getActivity().RESULT_OK) {

				if (data == null) {
					return;
				}
				// Set before onResume runs, so the profile reload there cannot overwrite the new
				// background.
				changeBg=true;
				// The crop wrote to the file rather than returning data, so the bitmap is decoded
				// from the file. A null decode still shows the file but uploads nothing; uploads
				// are named with a fresh UUID plus .jpg.
				Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(new File(IMGPATH, TMP_IMAGE_FILE_NAME)));
				centerBg.setImageURI(Uri.fromFile(new File(IMGPATH,TMP_IMAGE_FILE_NAME)));
				if(bitmap!=null){
					ImageService imageService = new ImageService();
					imageService.upLoadPicture(bitmap, CreateUUID.getUUID()
							+ ".jpg", this);
				}
			}
		}
		else if(requestCode == SELECET_A_PICTURE_AFTER_KIKAT){
			if(resultCode ==getActivity().RESULT_OK){
				if (data == null ){
					return;
				}
				changeBg=true;
				// getPath turns the picked content Uri into a file path; the crop then receives a
				// file Uri built from that path.
				mAlbumPicturePath=HandleCameraUtils.getPath(getActivity().getApplicationContext(),data.getData());
				cropImageUriAfterKikat(Uri.fromFile(new File(mAlbumPicturePath)));
			}
		}
		else if(requestCode == SET_ALBUM_PICTURE_KITKAT && resultCode == getActivity().RESULT_OK){
				// Unlike the pre-KitKat branch, this one does not check data, since the crop's
				// output is the file.
				changeBg=true;
				Log.i("dev", "4.4以上上的 RESULT_OK");
				Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(new File(IMGPATH, TMP_IMAGE_FILE_NAME)));
				centerBg.setImageURI(Uri.fromFile(new File(IMGPATH,TMP_IMAGE_FILE_NAME)));
				if(bitmap!=null){
					ImageService imageService = new ImageService();
					imageService.upLoadPicture(bitmap, CreateUUID.getUUID()
							+ ".jpg", this);
				}
		}
		else if(requestCode == TAKE_A_PICTURE ){
			Log.i("dev", "TAKE_A_PICTURE-resultCode:"+resultCode);
			if (resultCode == getActivity().RESULT_OK) {
				changeBg=true;
				cameraCropImageUri(Uri.fromFile(new File(IMGPATH,IMAGE_FILE_NAME)));
			}
		}
		else if(requestCode ==SET_PICTURE){
			 // Success needs both RESULT_OK and data; any other result except a cancel shows the
			 // failure toast.
			 if (resultCode == getActivity().RESULT_OK && data != null) {
					changeBg=true;
					Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(new File(IMGPATH,IMAGE_FILE_NAME)));
					centerBg.setImageURI(Uri.fromFile(new File(IMGPATH,IMAGE_FILE_NAME)));
					if(bitmap!=null){
						ImageService imageService = new ImageService();
						imageService.upLoadPicture(bitmap, CreateUUID.getUUID()
								+ ".jpg", this);
					}
			 }
			 else if(resultCode !=getActivity().RESULT_CANCELED){
				 Toast.makeText(getActivity(), "更换背景失败", Toast.LENGTH_SHORT).show();
			 } 
		}
	}

	/**
	 * Opens a picker that crops in the same step. The aspect ratio is screen width to 220dp in
	 * pixels, and the output size is that divided by 1.5; for example, width 1080 at density 3
	 * gives aspect 1080:660 and output 720x440. With return-data false, the crop is written to
	 * TMP_IMAGE_FILE_NAME.
	 */
	private void cropImageUri() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null); 
		intent.setType("image/*"); 
		intent.putExtra("crop", "true"); 	
		float fa = MedimageApplication.mWidth / (220*MedimageApplication.mDensity);
		intent.putExtra("aspectX", MedimageApplication.mWidth);
		intent.putExtra("aspectY", (int) (220*MedimageApplication.mDensity));
		Log.i("crop", (1*fa)+"--------------");
		intent.putExtra("outputX", (int) (MedimageApplication.mWidth / 1.5));
		intent.putExtra("outputY", (int) ((220*MedimageApplication.mDensity)/1.5));
		intent.putExtra("scale", true); 
		intent.putExtra("return-data", false); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMGPATH,TMP_IMAGE_FILE_NAME)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		intent.putExtra("noFaceDetection", true); 

		startActivityForResult(intent,SELECT_A_PICTURE); 
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void selectImageUriAfterKikat(){
		// KitKat document picker limited to openable images; cropping follows as a second
		// activity.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT); 
		intent.addCategory(Intent.CATEGORY_OPENABLE); 
		intent.setType("image/*"); 
		startActivityForResult(intent,SELECET_A_PICTURE_AFTER_KIKAT); 
	}

	/**
	 * Same crop settings as cropImageUri, but the output Uri is the input Uri, so the photo in
	 * IMAGE_FILE_NAME is replaced by its crop; returns through SET_PICTURE.
	 */
	private void cameraCropImageUri(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/jpeg"); 
		intent.putExtra("crop", "true"); 
		float fa = MedimageApplication.mWidth / (220*MedimageApplication.mDensity);
		intent.putExtra("aspectX", MedimageApplication.mWidth);
		Log.i("crop", (1*fa)+"--------------");
		intent.putExtra("aspectY", (int) (220*MedimageApplication.mDensity));
		intent.putExtra("outputX", (int) (MedimageApplication.mWidth / 1.5));
		intent.putExtra("outputY", (int) ((220*MedimageApplication.mDensity)/1.5));
		intent.putExtra("scale", true); 
		intent.putExtra("return-data", false); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		intent.putExtra("noFaceDetection", true); 

		startActivityForResult(intent,SET_PICTURE); 
	}

	/**
	 * Crops the picked file into TMP_IMAGE_FILE_NAME, leaving the album original untouched;
	 * returns through SET_ALBUM_PICTURE_KITKAT.
	 */
	private void cropImageUriAfterKikat(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/jpeg"); 
		intent.putExtra("crop", "true"); 
		float fa = MedimageApplication.mWidth / (220*MedimageApplication.mDensity);
		intent.putExtra("aspectX", MedimageApplication.mWidth);
		Log.i("crop", (1*fa)+"--------------");
		intent.putExtra("aspectY", (int) (220*MedimageApplication.mDensity));
		intent.putExtra("outputX", (int) (MedimageApplication.mWidth / 1.5));
		intent.putExtra("outputY", (int) ((220*MedimageApplication.mDensity)/1.5));
		intent.putExtra("scale", true); 
		intent.putExtra("return-data", false); 
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(IMGPATH,TMP_IMAGE_FILE_NAME)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		intent.putExtra("noFaceDetection", true); 

		startActivityForResult(intent,SET_ALBUM_PICTURE_KITKAT); 
	}

	/**
	 * Returns null when the file cannot be opened or decoded; the stream is closed in finally
	 * either way.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getActivity().getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * Opens TagActivity for the tapped tag with its id and name, then logs the searchTagFeed
	 * event.
	 */
	private void dealLabelTouch(List<Tag> tags,int position){
		Intent intent = new Intent();
		intent.setClass(getActivity(), TagActivity.class);
		intent.putExtra("from", "label");
        intent.putExtra("tagId", tags.get(position).getTagId());
	    intent.putExtra("tagName", tags.get(position).getName());
		startActivity(intent);
		MobclickAgent.onEvent(getActivity(), "searchTagFeed");
	}

	@Override
	public void OnRequestComplete(RequestID requestID, Object data) {
		if (requestID.equals(UserService.PROFILE)) {
			if (data == null || "-1".equals(data) || "TimeOut".equals(data)) {
			} else {
			}
		} else if (requestID.equals(UserService.PROFILETAG)) {
			if (data == null || "-1".equals(data) || "TimeOut".equals(data)) {
			} else {
				try {
					// The JSON has a profile field and a tags field, each re-serialized to text
					// for Gson. An exception is printed and skips the remaining steps, so a bad
					// profile part leaves the tags unchanged too.
					String jsonString=(String)data;
					System.out.println("-------------->"+jsonString);
					JSONObject jsonObject=JSONObject.parseObject(jsonString);
					Type type = new TypeToken<UserProfile>() {
		            }.getType();
		            Gson gson = new Gson();
		            userProfile=gson.fromJson(jsonObject.get("profile").toString(), type);
		            updateView(userProfile);

	                Type type1 = new TypeToken<List<Tag>>() {
	                }.getType();
	                Gson gson1 = new Gson();
	                tagsList=gson1.fromJson(jsonObject.get("tags").toString(), type1);
					System.out.println(jsonObject.get("tags").toString());
					System.out.println("size-----------------"+tagsList.size());
					updateTags();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (requestID.equals(UserService.GETPUBFEED)) {
			loadingDialog.dismiss();
			if (data == null || "-1".equals(data) || "TimeOut".equals(data)) {
				Toast.makeText(getActivity(), "请检查您的网络连接", 2000).show();
			} else {
				// Offset 0 means a first page, so old items are cleared from both published
				// adapters before new ones are added.
				if (offset == 0) {
					adapter.clearDatas();
					adapter2.clearData();
				}
				List<FeedVO> tempList = (List<FeedVO>) data;
				adapter.addDatas(tempList);
				// offset becomes the size of list; for example, after two pages of 10 it is 20,
				// and the next request starts there.
				offset = list.size();
				// An empty page stops further loads of the published feed.
				if (tempList.size() <= 0) {
					getMore = false;
				} else {
					getMore = true;
				}
			}
		} else if (requestID.equals(UserService.FAVFEED)) {
			loadingDialog.dismiss();
			if (data == null || "-1".equals(data) || "TimeOut".equals(data)) {
				Toast.makeText(getActivity(), "请检查您的网络连接", 2000).show();
			} else {
				// Same first-page clearing and offset rule as the published feed, applied to
				// adapter3, feedvos2 and offset1.
				if (offset1 == 0) {
					adapter3.clearData();
				}
				List<FeedVO> tempList = (List<FeedVO>) data;
				adapter3.addDatas(tempList);
				offset1 = feedvos2.size();
				if (tempList.size() <= 0) {
					getMoreFav = false;
				} else {
					getMoreFav = true;
				}
			}
		} else if (requestID.equals(ImageService.UPLOADHEAD)) {
			if ("TimeOut".equals(data)) {
				Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_LONG).show();
			} else if ("-1".equals(data)) {
				Toast.makeText(getActivity(), "背景上传失败", Toast.LENGTH_LONG)
						.show();
			} else {
				// A successful upload returns the image URL, which is saved as the profile
				// background; the UPDATEINFO reply that follows changes nothing here.
				String imageurl = (String) data;
				UserUpdateVO userUpdateVO = new UserUpdateVO();
				userUpdateVO.setProfileBackImage(imageurl);
				new UserService().UserUpdateInfo(userUpdateVO, this);
			}
		} else if (requestID.equals(UserService.UPDATEINFO)) {
			if ("true".equals(data)) {
			}
		}
	}

    /**
     * Fills the header from a parsed profile, with counts turned into strings. The background is
     * replaced only by a non-empty URL, so a profile without one keeps the current image. An
     * authenticate value of 0 picks pc_user_auth; any other value picks pc_user_type.
     */
    public void updateView(UserProfile userProfile) {
		photoImageView.setImageURI(Uri.parse(userProfile.getImageUrl()));
		nameTextView.setText(userProfile.getNickname());
		positionTextView.setText(userProfile.getJobTitleName());
		hospitalTextView.setText(userProfile.getHospital());
        categoryTextView.setText(userProfile.getCategoryName());
		zanTextView.setText(userProfile.getLikedCount() + "");
		pictureTextView.setText(userProfile.getPublishPictureCount() + "");
		careTextView.setText(userProfile.getFollowCount() + "");
		fansTextView.setText(userProfile.getFunsCount() + "");
		descriptionTextView.setText(userProfile.getSign());
		
		try {
			if(userProfile.getProfileBackImage()!=null&&!userProfile.getProfileBackImage().equals("")){
				centerBg.setImageURI(Uri.parse(userProfile.getProfileBackImage()));
			}
		} catch (Exception e) {

		}
		if(userProfile.getAnthenticate().equals((byte)0)){
			usertypeImageView.setImageResource(R.drawable.pc_user_auth);
		}
		else{
			usertypeImageView.setImageResource(R.drawable.pc_user_type);
		}
	}

	/**
	 * Shows the tag row and binds the tags only when the list is non-empty; an empty list leaves
	 * the row as the layout set it. Tag taps pass the position to dealLabelTouch with the same
	 * list.
	 */
	private void updateTags() {
     		if (tagsList.size()>0) {
     			 labelLayout.setVisibility(View.VISIBLE);
     			 personTagView.setTag(tagsList);
     			 personTagView.setOnTagClickListener(new TagView.OnTagClickListener() {
     				 @Override
     			        public void onTagClick(int position) {
     			     		   dealLabelTouch(tagsList,position);
     			        }
     	            });
     		}
    }

	/**
	 * Sizes a tag view 23dp high and 20dp per weighted character wide, with 15-pixel right and
	 * 10-pixel bottom margins; for example, a weighted length of 3 gives 60dp.
	 */
	private void setParams(View view, int position) {
		int displayHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 23, getResources()
						.getDisplayMetrics());
		float temp = getInputLength(tagsList.get(position).getName());
		int displayWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20 * temp, getResources()
						.getDisplayMetrics());
		FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
				displayWidth, displayHeight);
		layoutParams.setMargins(0, 0, 15, 10);
		view.setLayoutParams(layoutParams);

	}

	/**
	 * Counts each CJK ideograph as 1 and any other character as 0.5, so an empty name gives 0. For
	 * example, two Latin letters plus two ideographs give 0.5 + 0.5 + 1 + 1 = 3.
	 */
	private float getInputLength(String inputString) {
		float mLength = 0;
		for (int i = 0; i < inputString.length(); i++) {
			if (pattern.matcher(inputString.charAt(i) + "").matches()) {
				mLength++;
			} else {
				mLength += 0.5;
			}
		}
		return mLength;
	}

	/**
	 * Un-highlights the three in-list tab icons; callers then mark the current tab.
	 */
	public void resetImageColor() {
		flowView.setImageResource(R.drawable.pc_myrelease_unselected);
		gridView.setImageResource(R.drawable.pc_myfavor_unselected);
		collectView
				.setImageResource(R.drawable.pc_mycollect_unselected);
	}

	/**
	 * Un-highlights the three pinned tab icons in topLayout; callers then mark the current tab.
	 */
	public void resetImageColor1() {
		flowView1.setImageResource(R.drawable.pc_myrelease_unselected);
		gridView1.setImageResource(R.drawable.pc_myfavor_unselected);
		collectView1
				.setImageResource(R.drawable.pc_mycollect_unselected);
	}



}
