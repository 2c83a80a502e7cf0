/*
 * Lists the current user's groups and, when opened with the "extra" flag, lets the user choose a
 * group to share an item into. onCreate requests the groups, and the reply fills the list through
 * GroupListAdapter. With the flag set, the "type" extra decides which shared object (topic, feed,
 * group, tag or medical test) is read from the intent. An item click then opens GroupChatActivity
 * with that object and the group's id, name and uuid. Groups with status 2 or 3 are refused with a
 * toast, and without the flag no item listener is attached.
 */
package com.syveza.medimage.activity.group;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baoyz.pg.PG;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;
import com.syveza.medimage.adapter.group.GroupListAdapter;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.vo.FeedVO;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.bean.vo.MedTestVO;
import com.syveza.medimage.bean.vo.TopicDetailVO;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyGroupActivity extends BaseActivity implements
		OnRequestCompleteListener,View.OnClickListener {
	private ListView groupList;
	/**
	 * Set once in onCreate and read when the group list reply arrives.
	 */
	private Boolean extraFlag=false;
	/**
	 * Read from the intent only in the reply and forwarded to the chat screen so it knows which
	 * extra key to read.
	 */
	private int type=0;
	/**
	 * Values of the "type" extra; each one selects the intent key that holds the shared object.
	 */
	private static final int CASETYPE = 1;
	private static final int TOPICTYPE = 2;
	private static final int GROUPTYPE = 3;
	private static final int TAGTYPE = 4;
	private static final int MEDICAL_TYPE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mygroup);
		CardView cardView=(CardView)findViewById(R.id.card_view);
		// Below Lollipop the card gets 1.5 density units of bottom shadow padding; at density 2.0
		// that is 3 px.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			cardView.setShadowPadding(0,0,0,(int)(1.5* MedimageApplication.mDensity));
		}
		groupList = (ListView) findViewById(R.id.mygroup_act_lv);
		LinearLayout backBtn=(LinearLayout)findViewById(R.id.mygroup_back_ll);
		backBtn.setOnClickListener(this);
		// A failure while reading the extra leaves sharing off.
		try {
			extraFlag=getIntent().getBooleanExtra("extra",false);
		} catch (Exception e) {
			extraFlag=false;
		}

		// The result comes back through OnRequestComplete with GETUSERGROUPS_ID.
		new GroupService().GetUserGroups(this);

	}

	// 监听小组列表
	@Override
	public void OnRequestComplete(RequestID requestID, Object object) {
		// A null reply, or one that is the same string object as "-1" or "TimeOut", only shows a
		// connection-failure toast, and the list stays empty.
		if (object == null || object == "-1" || object == "TimeOut") {
			Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
		} else {
			if (requestID == GroupService.GETUSERGROUPS_ID) {
				// Final so the click listeners below can index it by the clicked position.
				final List<GroupVO> mygrouplist = (List<GroupVO>) object;
				GroupListAdapter hotGroupListAdapter = new GroupListAdapter(
						MyGroupActivity.this, mygrouplist, null, true);
				groupList.setAdapter(hotGroupListAdapter);
				// Without the flag the list is only displayed and no item click handler is set
				// here.
				if(extraFlag){
					type=getIntent().getIntExtra("type",0);
					switch (type) {
						case TOPICTYPE:
							// Read once per reply and captured by the listener, so every click
							// forwards the same topic.
							final TopicDetailVO topicVO = (TopicDetailVO) getIntent().getParcelableExtra("topicvo");
							//TOPICTYPE
							groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Statuses 2 and 3 are the codes ManageGroupActivity shows as
									// under review and rejected; those groups get a cannot-share
									// toast instead of the chat screen.
									if(mygrouplist.get(position).getStatus().byteValue()!=2 && mygrouplist.get(position).getStatus().byteValue()!=3){
										Intent intent = new Intent(MyGroupActivity.this, GroupChatActivity.class);
										// The shared object is passed through PG.convertParcelable
										// before it is put into the intent under the same key it
										// was read from.
										intent.putExtra("topicvo", PG.convertParcelable(topicVO));
										intent.putExtra("extra",true);
										intent.putExtra("type",type);
										intent.putExtra("groupId", mygrouplist.get(position).getGroupid());
										intent.putExtra("groupName", mygrouplist.get(position).getName());
										intent.putExtra("groupUUID", mygrouplist.get(position).getGroupUuid());
										startActivity(intent);
										// Records an analytics event each time a chat is opened
										// for sharing.
										MobclickAgent.onEvent(MyGroupActivity.this,"groupChat");
									}
									else{
										Toast.makeText(MyGroupActivity.this,"无法分享到该小组",Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;
						// Feed sharing reads and forwards the "feedvo" extra and applies the same
						// status check.
						case CASETYPE:

							final FeedVO feedVO= (FeedVO) getIntent().getParcelableExtra("feedvo");
							//CASETYPE
							groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if(mygrouplist.get(position).getStatus().byteValue()!=2 && mygrouplist.get(position).getStatus().byteValue()!=3){
										Intent intent = new Intent(MyGroupActivity.this, GroupChatActivity.class);
										intent.putExtra("feedvo", PG.convertParcelable(feedVO));
										intent.putExtra("extra",true);
										intent.putExtra("type",type);
										intent.putExtra("groupId", mygrouplist.get(position).getGroupid());
										intent.putExtra("groupName", mygrouplist.get(position).getName());
										intent.putExtra("groupUUID", mygrouplist.get(position).getGroupUuid());
										startActivity(intent);
										MobclickAgent.onEvent(MyGroupActivity.this,"groupChat");
									}
									else{
										Toast.makeText(MyGroupActivity.this,"无法分享到该小组",Toast.LENGTH_SHORT).show();
									}

								}
							});
							break;
						// Group sharing forwards the "groupvo" extra.
						case GROUPTYPE:
							final GroupVO groupVO=(GroupVO) getIntent().getParcelableExtra("groupvo");
							//GROUPTYPE
							groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if(mygrouplist.get(position).getStatus().byteValue()!=2 && mygrouplist.get(position).getStatus().byteValue()!=3){
										Intent intent = new Intent(MyGroupActivity.this, GroupChatActivity.class);
										intent.putExtra("groupvo", PG.convertParcelable(groupVO));
										intent.putExtra("extra",true);
										intent.putExtra("type",type);
										intent.putExtra("groupId", mygrouplist.get(position).getGroupid());
										intent.putExtra("groupName", mygrouplist.get(position).getName());
										intent.putExtra("groupUUID", mygrouplist.get(position).getGroupUuid());
										startActivity(intent);
										MobclickAgent.onEvent(MyGroupActivity.this,"groupChat");
									}
									else{
										Toast.makeText(MyGroupActivity.this,"无法分享到该小组",Toast.LENGTH_SHORT).show();
									}

								}
							});
							break;
						// Tag sharing forwards the "tag" extra.
						case TAGTYPE:
							final Tag tag=(Tag) getIntent().getParcelableExtra("tag");
							//TAGTYPE
							groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if(mygrouplist.get(position).getStatus().byteValue()!=2 && mygrouplist.get(position).getStatus().byteValue()!=3){
										Intent intent = new Intent(MyGroupActivity.this, GroupChatActivity.class);
										intent.putExtra("tag", PG.convertParcelable(tag));
										intent.putExtra("extra",true);
										intent.putExtra("type",type);
										intent.putExtra("groupId", mygrouplist.get(position).getGroupid());
										intent.putExtra("groupName", mygrouplist.get(position).getName());
										intent.putExtra("groupUUID", mygrouplist.get(position).getGroupUuid());
										startActivity(intent);
										MobclickAgent.onEvent(MyGroupActivity.this,"groupChat");
									}
									else{
										Toast.makeText(MyGroupActivity.this,"无法分享到该小组",Toast.LENGTH_SHORT).show();
									}

								}
							});
							break;
						// Medical test sharing uses the key "medicalVo" both for reading and for
						// forwarding.
						case MEDICAL_TYPE:
							final MedTestVO medTestVO= (MedTestVO) getIntent().getParcelableExtra("medicalVo");
							//MEDICAL_TYPE
							groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									if(mygrouplist.get(position).getStatus().byteValue()!=2 && mygrouplist.get(position).getStatus().byteValue()!=3){
										Intent intent = new Intent(MyGroupActivity.this, GroupChatActivity.class);
										intent.putExtra("medicalVo", PG.convertParcelable(medTestVO));
										intent.putExtra("extra",true);
										intent.putExtra("type",type);
										intent.putExtra("groupId", mygrouplist.get(position).getGroupid());
										intent.putExtra("groupName", mygrouplist.get(position).getName());
										intent.putExtra("groupUUID", mygrouplist.get(position).getGroupUuid());
										startActivity(intent);
										MobclickAgent.onEvent(MyGroupActivity.this,"groupChat");
									}
									else{
										Toast.makeText(MyGroupActivity.this,"无法分享到该小组",Toast.LENGTH_SHORT).show();
									}

								}
							});
							break;
						// An unknown type attaches no listener, so clicks do nothing.
						default:
							break;
					}



				}

			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.mygroup_back_ll:
				finish();
				break;
			default:
				break;
		}
	}
}
