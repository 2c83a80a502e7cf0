/*
 * Shows one group's details, fetched by the "groupid" intent extra, and lets the viewer enter its
 * chat, apply to join, leave, share, mute or manage it. onCreate starts a GroupService detail
 * request with this activity as listener, and OnRequestComplete fills the views and stores the
 * result in detailGroupVO. Until detailGroupVO is set, onClick ignores every control but back.
 * Later GroupService requests (check-join, apply, exit, block, unblock) report back through the
 * same OnRequestComplete and are told apart by RequestID. What the bottom button does depends on
 * apply and checkJoin, which are set only after the detail reply and then the check-join reply
 * arrive.
 */
package com.syveza.medimage.activity.group;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baoyz.pg.PG;
import com.easemob.chat.EMChatManager;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.GroupVO;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.CircleTextView;
import com.syveza.medimage.view.TagView;
import com.syveza.medimage.view.bottomsheet.ShareBottomSheet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ShowGroupActivity extends BaseActivity implements OnRequestCompleteListener, View.OnClickListener {
    /**
     * Passed to ShareBottomSheet as the "type" argument, next to the parcelled group.
     */
    private static final int GROUPTYPE = 3;

    /**
     * Copied from the detail reply; it decides whether the action button opens management or
     * offers leaving.
     */
    private boolean isOwn = false;
    /**
     * Set true only when the viewer is neither owner nor member; the bottom button then acts on
     * checkJoin instead of opening the chat.
     */
    private boolean apply = false;
    /**
     * Upper bound on member slots in the avatar row; it is lowered to the user count when fewer
     * users are returned, so after the first detail reply it may no longer be 5.
     */
    private int maxMembersCount =5;
    /**
     * Code from the check-join reply. It stays -1 until that reply arrives, and -1 matches no case
     * in onClick, so an earlier tap does nothing. A reply that does not parse becomes 0.
     */
    private int checkJoin =-1;

    private SimpleDraweeView groupIcon;
    private ImageView authImg;
    private TextView groupNameTv;
    private TextView groupDescriptionTv;
    private TagView groupTags;
    private LinearLayout groupMembersLayout;

    private SimpleDraweeView managerAvatar;
    private TextView managerNameTv;
    private TextView managerMajorTv;
    private Button actionBtn;
    private Button bottomBtn;
    private View gradientView;
    private ToggleButton messageToggleButton;
    private LinearLayout inviteLayout;
    private RelativeLayout messageLayout;

    /**
     * Null until the detail reply arrives; onClick returns early while it is null.
     */
    private GroupVO detailGroupVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_group);

        RelativeLayout showParentLayout = (RelativeLayout)findViewById(R.id.group_show_parent_layout);
        Drawable drawable= new BitmapDrawable(ImageLoader.getInstance().loadImageSync("drawable://"+ R.drawable.group_bg));
        showParentLayout.setBackgroundDrawable(drawable);

        initView();

        GroupService groupService = new GroupService();
        // The reply comes back in OnRequestComplete under GroupService.GROUPDETAIL_ID; the views
        // stay empty until then.
        groupService.GetGroupDetail(getIntent().getStringExtra("groupid"),this);
    }

    private void initView() {

        LinearLayout backImg = (LinearLayout) findViewById(R.id.show_group_back_ll);
        groupIcon = (SimpleDraweeView)findViewById(R.id.show_group_group_avatar);

        // Raised so the avatar draws over the views that overlap it.
        groupIcon.bringToFront();
        ImageView groupmemberImg = (ImageView) findViewById(R.id.show_group_next);
        groupmemberImg.setOnClickListener(this);
        authImg = (ImageView)findViewById(R.id.show_group_manager_auth);
        groupNameTv = (TextView)findViewById(R.id.show_group_name_tv);
        groupTags = (TagView)findViewById(R.id.show_group_tagview);
        groupDescriptionTv = (TextView)findViewById(R.id.show_group_description_tv);
        managerAvatar = (SimpleDraweeView)findViewById(R.id.show_group_manager_avatar);
        managerNameTv = (TextView)findViewById(R.id.show_group_manager_name);
        managerMajorTv = (TextView)findViewById(R.id.show_group_manager_major_tv);
        actionBtn = (Button)findViewById(R.id.show_group_action_btn);
        messageToggleButton = (ToggleButton)findViewById(R.id.group_no_alert_toggle_btn);
        bottomBtn = (Button)findViewById(R.id.show_group_bottom_btn);
        gradientView = findViewById(R.id.group_gradient_view);
        inviteLayout = (LinearLayout)findViewById(R.id.show_group_invite_friend_layout);
        messageLayout = (RelativeLayout)findViewById(R.id.show_group_message_layout);
        groupMembersLayout = (LinearLayout)findViewById(R.id.show_group_memebers_layout);

        // Raised after the other views so the gradient overlay is drawn above them.
        gradientView.bringToFront();
        inviteLayout.setOnClickListener(this);
        actionBtn.setOnClickListener(this);
        // The bottom button and the mute toggle get their listeners only in OnRequestComplete,
        // once the group is known.
        backImg.setOnClickListener(this);
    }

    /**
     * Handles every GroupService reply by requestID. A null object, or one that is the same
     * reference as the literal "-1" or "TimeOut", shows the network-failure toast whatever the
     * request was. Otherwise each branch casts or parses object into what that request returns.
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if (object == null || object == "-1" || object == "TimeOut") {
            Toast.makeText(this, "请求失败，请检查网络连接", Toast.LENGTH_SHORT).show();
        } else {
            if (requestID == GroupService.GROUPDETAIL_ID) {
                detailGroupVO =(GroupVO)object;
                groupIcon.setImageURI(Uri.parse(detailGroupVO.getIconUrl()));
                managerAvatar.setImageURI(Uri.parse(detailGroupVO.getOwner().getImageUrl()));
                // The owner badge shows only when the authenticate flag equals byte 1. Role 1 or 5
                // picks one badge, role 6 another, and any other role a third.
                if (detailGroupVO.getOwner().getAnthenticate() != null&& detailGroupVO.getOwner().getAnthenticate().equals((byte) 1)) {
                    if (detailGroupVO.getOwner().getRole() == (byte) 1|| detailGroupVO.getOwner().getRole() == (byte) 5) {
                        authImg.setImageResource(R.drawable.v_doc_item);
                    } else if (detailGroupVO.getOwner().getRole() == (byte) 6) {
                        authImg.setImageResource(R.drawable.v_nrs_item);
                    } else {
                        authImg.setImageResource(R.drawable.v_stu_item);
                    }
                    authImg.setVisibility(View.VISIBLE);
                } else {
                    authImg.setVisibility(View.GONE);
                }
                groupNameTv.setText(detailGroupVO.getName());
                groupDescriptionTv.setText(detailGroupVO.getDescription());

                // The toggle starts unchecked and turns on if this group's chat id is in the chat
                // SDK's notification-disabled list; if reading that list throws, it stays
                // unchecked. This runs before the listener is attached, so setting it here sends
                // no block request.
                messageToggleButton.setChecked(false);
                try{
                    for (String groupid : EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled()){
                        if(groupid.equals(detailGroupVO.getGroupid()))
                            messageToggleButton.setChecked(true);
                    }
                }catch (Exception e){

                }
                // Checking mutes locally by appending this group's id to the SDK list, then asks
                // the server to block. Unchecking removes the first matching id and asks the
                // server to cancel. The replies come back as BLOCKMESSAGE_ID or CANCELBLOCK_ID.
                messageToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked){
                            List<String> groupids = new ArrayList<String>();
                            try{
                                groupids.addAll(EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled());
                            }catch (Exception e) {
                            }
                            groupids.add(detailGroupVO.getGroupid());
                            EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(groupids);
                            GroupService groupService = new GroupService();
                            groupService.BlockGroupMessage(detailGroupVO.getGroupUuid(),ShowGroupActivity.this);
                        }else{
                            List<String> groupids = new ArrayList<String>();
                            try{
                                groupids.addAll(EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled());
                                groupids.remove(detailGroupVO.getGroupid());
                            }catch (Exception e) {
                            }
                            EMChatManager.getInstance().getChatOptions().setGroupsOfNotificationDisabled(groupids);
                            GroupService groupService = new GroupService();
                            groupService.CancelBlockGroup(detailGroupVO.getGroupUuid(),ShowGroupActivity.this);
                        }
                    }
                });

                // A blacked viewer gets a gray bottom button with an explanatory label and no
                // click listener, so the button can reach neither chat nor apply.
                if(detailGroupVO.getIsBlacked()){
                    bottomBtn.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.btn_gray_normal));
                    bottomBtn.setText("由于对方设置，您无法加入该小组");
                }else{
                    bottomBtn.setOnClickListener(this);
                }



                // Example: with 3 users, maxMembersCount drops to 3 and all three avatars show.
                // With 8 users it stays 5 and showNumTv is true, so four avatars are drawn and the
                // fifth slot holds the count. With exactly 5 users showNumTv is also true, so the
                // count replaces the fifth avatar.
                boolean showNumTv = false;
                if(maxMembersCount > detailGroupVO.getUsers().size())
                    maxMembersCount = detailGroupVO.getUsers().size();
                else
                    showNumTv = true;
                Log.e("maxMembersCount", "" + maxMembersCount);
                // Each slot is 35 by 35 density units with a gap of 5 on the right, both scaled by
                // MedimageApplication.mDensity.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (35 * MedimageApplication.mDensity), (int) (35 * MedimageApplication.mDensity));
                layoutParams.setMargins(0, 0, (int) (5 * MedimageApplication.mDensity), 0);
                for(int i = 0;i < maxMembersCount;i++){
                    //最后一个，且成员数不等
                    if(showNumTv && i == maxMembersCount-1){
                        // The bubble shows getMemberCount, which need not equal the number of
                        // users returned.
                        CircleTextView circleTextView = new CircleTextView(this);
                        circleTextView.setLayoutParams(layoutParams);
                        circleTextView.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.text_gray));
                        circleTextView.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                        circleTextView.setGravity(Gravity.CENTER);
                        circleTextView.getPaint().setFakeBoldText(true);
                        circleTextView.setText(""+detailGroupVO.getMemberCount());
                        groupMembersLayout.addView(circleTextView);
                    }
                    else{
                        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
                        simpleDraweeView.setLayoutParams(layoutParams);
                        // Avatars come from getUsers in list order; i stays below its size because
                        // maxMembersCount was capped to it.
                        simpleDraweeView.setImageURI(Uri.parse(detailGroupVO.getUsers().get(i).getImageUrl()));
                        RoundingParams roundingParams = new RoundingParams();
                        roundingParams.setRoundAsCircle(true);
                        simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
                        groupMembersLayout.addView(simpleDraweeView);
                    }
                }

                isOwn=detailGroupVO.getIsOwn();
                managerNameTv.setText(detailGroupVO.getOwner().getNickname());

                // Joins hospital, category and job title, each followed by a space, and skips any
                // part that is null or empty; if all three are empty the line is blank.
                StringBuilder stringBuilder = new StringBuilder();
                if (detailGroupVO.getOwner().getHospital() != null && !detailGroupVO.getOwner().getHospital().equals("")) {
                    stringBuilder.append(detailGroupVO.getOwner().getHospital() + " ");
                }
                if (detailGroupVO.getOwner().getCategoryName() != null && !detailGroupVO.getOwner().getCategoryName().equals("")) {
                    stringBuilder.append(detailGroupVO.getOwner().getCategoryName() + " ");
                }
                if (detailGroupVO.getOwner().getJobTitleName() != null && !detailGroupVO.getOwner().getJobTitleName().equals("")) {
                    stringBuilder.append(detailGroupVO.getOwner().getJobTitleName() + " ");
                }
                managerMajorTv.setText(stringBuilder.toString());
                // The mute row appears only to members and the owner.
                if (!detailGroupVO.getIsJoin() && !detailGroupVO.getIsOwn()) {
                    messageLayout.setVisibility(View.GONE);
                } else {
                    messageLayout.setVisibility(View.VISIBLE);
                }

                // For the owner, the action button opens management. For a member, it becomes a
                // red leave button. For anyone else it is hidden, and a check-join request is sent
                // whose code later decides what the bottom button does. The bottom label reads the
                // same enter-chat text in all three cases.
                if (isOwn) {
                    actionBtn.setText("设置管理");
                    bottomBtn.setText("进入聊天");
                } else {
                    if (detailGroupVO.getIsJoin()) {
                        actionBtn.setText("退出小组");
                        actionBtn.setBackgroundResource(R.drawable.btn_red_bg);
                        bottomBtn.setText("进入聊天");
                    } else {
                        actionBtn.setVisibility(View.GONE);
                        bottomBtn.setText("进入聊天");
                        GroupService groupService = new GroupService();
                        groupService.CheckJoin(detailGroupVO.getGroupUuid(),this);
                        apply = true;
                    }
                }

                // Only the tag names are passed to the TagView.
                List<String> tags = new ArrayList<>();
                for (int i = 0; i < detailGroupVO.getTags().size(); i++) {
                    tags.add(detailGroupVO.getTags().get(i).getTagName());
                }
                groupTags.setTags(tags);
            } else if (requestID == GroupService.BLOCKMESSAGE_ID) {
                // For block and unblock, a reply of "0" shows a retry toast; the toggle and the
                // local SDK list are not reverted.
                if(object.toString().equals("0")){
                    Toast.makeText(this,"请求失败，请重试",Toast.LENGTH_SHORT).show();
                }
            } else if (requestID == GroupService.CANCELBLOCK_ID) {
                if(object.toString().equals("0")){
                    Toast.makeText(this,"请求失败，请重试",Toast.LENGTH_SHORT).show();
                }
            } else if (requestID == GroupService.APPLYGROUPDIRECTLY_ID) {
                // A reply that does not parse as an integer is treated as -1, the generic error
                // toast. Code 1 means the application succeeded and opens the group chat with the
                // same extras the bottom button uses. Codes 0 and 2 to 5 show the same messages as
                // the check-join codes in onClick.
                int resultCode = -1;
                try {
                    resultCode = Integer.parseInt(object.toString());
                }catch (Exception e){

                }
                switch (resultCode){
                    case -1:
                        Toast.makeText(this, "sorry,请求有误，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(this,"小组不存在",Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(this,"申请成功",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this,GroupChatActivity.class);
                        intent.putExtra("groupId",detailGroupVO.getGroupid());
                        intent.putExtra("groupUUID",detailGroupVO.getGroupUuid());
                        intent.putExtra("groupName",detailGroupVO.getName());
                        startActivity(intent);
                        break;
                    case 2:
                        Toast.makeText(this,"小组成员已满",Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(this,"您今天已经请求过啦",Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(this,"您已经加入小组啦",Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(this,"sorry,您被管理员屏蔽了",Toast.LENGTH_SHORT).show();
                        break;
                    default:
                }
            } else if (requestID == GroupService.CHECKJOIN_ID) {
                try {
                    // Only stored here, for the next bottom-button tap; nothing on screen changes.
                    checkJoin = Integer.parseInt(object.toString());
                }catch (Exception e){
                    checkJoin = 0;
                }
            } else if (requestID == GroupService.EXITGROUP_ID) {
                // Only a "1" reply closes the page with RESULT_OK; any other reply is ignored
                // without a message.
                if (object.toString().equals("1")) {
                    Toast.makeText(this, "您已退出该群", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back always works; every other control is ignored until the detail reply has set
        // detailGroupVO.
        if (detailGroupVO == null && v.getId() != R.id.show_group_back_ll) {
            return;
        }
        switch (v.getId()) {
            case R.id.show_group_back_ll:
                finish();
                break;

            case R.id.show_group_next:
                Intent intent = new Intent(ShowGroupActivity.this,GroupMemberActivity.class);
                intent.putExtra("groupUUID",detailGroupVO.getGroupUuid());
                // The member list opens in manager mode when the owner's uuid matches the
                // logged-in user's uuid from MedimageApplication.
                if(detailGroupVO.getOwner().getUuid().equals(MedimageApplication.getInstance().getUuid())){
                    intent.putExtra("manager",true);
                } else {
                    intent.putExtra("manager",false);
                }
                startActivity(intent);
                break;
            case R.id.show_group_invite_friend_layout:
                ShareBottomSheet shareBottomSheet = new ShareBottomSheet();
                Bundle bundle = new Bundle();
                // PG turns the GroupVO into a Parcelable so it can go into the fragment arguments.
                bundle.putParcelable("groupvo", PG.convertParcelable(detailGroupVO));
                bundle.putInt("type", GROUPTYPE);
                shareBottomSheet.setArguments(bundle);
                shareBottomSheet.show(getSupportFragmentManager(), shareBottomSheet.getTag());
                MobclickAgent.onEvent(this, "groupClickShare");
                break;
            case R.id.show_group_action_btn:
                if (isOwn) {
                    Intent intents = new Intent(this,ManageGroupActivity.class);
                    intents.putExtra("groupid",detailGroupVO.getGroupUuid());
                    startActivity(intents);
                } else {
                    // Exit is requested only for members; the reply returns as EXITGROUP_ID.
                    if (detailGroupVO.getIsJoin()) {
                        GroupService groupService = new GroupService();
                        groupService.ExitGroup(detailGroupVO.getGroupUuid(),this);
                    }
                }
                break;

            case R.id.show_group_bottom_btn:
                // In apply mode the tap acts on the last check-join code. Code 1 sends an
                // immediate application, answered as APPLYGROUPDIRECTLY_ID; 0 and 2 to 5 show a
                // message; -1 or any other value does nothing. The break leaves the outer switch,
                // so the chat is not opened.
                if(apply){
                    switch (checkJoin){
                        case 0:
                            Toast.makeText(this,"小组不存在",Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            GroupService  groupService1 = new GroupService();
                            groupService1.ApplyGroupImmediately(detailGroupVO.getGroupUuid(),this);
                            break;
                        case 2:
                            Toast.makeText(this,"小组成员已满",Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(this,"您今天已经请求过啦",Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            Toast.makeText(this,"您已经加入小组啦",Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            Toast.makeText(this,"sorry,您被管理员屏蔽了",Toast.LENGTH_SHORT).show();
                            break;
                        default:
                    }
                    break;
                }
                // Members and the owner go straight to the group chat, passing the chat id, the
                // uuid and the name.
                Intent intent1 = new Intent(this,GroupChatActivity.class);
                intent1.putExtra("groupId",detailGroupVO.getGroupid());
                intent1.putExtra("groupUUID",detailGroupVO.getGroupUuid());
                intent1.putExtra("groupName",detailGroupVO.getName());
                startActivity(intent1);
                MobclickAgent.onEvent(this, "groupChat");
                break;
            default:
                break;
        }
    }
}
