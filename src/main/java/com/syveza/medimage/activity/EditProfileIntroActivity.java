/*
 * Edits one free-text description: either the user's personal sign (type 1) or a group's
 * introduction (type 2), chosen by the "type" extra. initView reads the type and prefills the box
 * from the "sign" extra. The save click sends UserService.UserUpdateInfo or
 * GroupService.UpDateGroup. The matching reply in OnRequestComplete then hands the text back to
 * the caller and closes the screen. Any other type value sends nothing on save.
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.service.GroupService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

/**
 * @describe: 编辑个人简介和小组简介 两个界面 包含 Type 字段
 * 
 */
public class EditProfileIntroActivity extends BaseActivity implements View.OnClickListener, OnRequestCompleteListener {

    private EditText editText;
    private RelativeLayout saveTextView;
    private int type = 0; //type:1代表编辑个人简介 2代表小组简介
    private String editString;

    private View toolbarShadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile_info);
        initView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        // Below API 21 the toolbar casts no elevation shadow, so this separate view is shown in
        // its place.
        if (Build.VERSION.SDK_INT < 21){
            toolbarShadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The toolbar's up arrow closes the screen without saving anything.
        if(item.getItemId() == android.R.id.home){
            finish();
        }else{
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EditProfileIntroActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EditProfileIntroActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void initView() {
        // Defaults to 0 when the extra is absent. In that case the layout's own title and hint
        // stay, and save sends nothing.
        type = getIntent().getIntExtra("type", 0);  //编辑的类型 是修改小组简介还是个人简介

        TextView titleTv = (TextView) findViewById(R.id.toolbar_title);

        editText = (EditText) findViewById(R.id.edit_profile_info_et);

        if (type == 2) {
            titleTv.setText("小组简介");
            editText.setHint("请输入小组简介");
        }

        saveTextView = (RelativeLayout) findViewById(R.id.edit_profile_info_save_ll);
        // A missing "sign" extra makes length() throw. The catch lets initView go on, so the save
        // listener below is still registered.
        try {
            String string = getIntent().getStringExtra("sign");
            editText.setText(string);
            editText.setSelection(string.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_profile_info_save_ll:
                editString = editText.getText().toString();
                if (editString != null) {
                    if (type == 1) {
                        UserUpdateVO userUpdateVO = new UserUpdateVO();
                        userUpdateVO.setSign(editString); //签名
                        new UserService().UserUpdateInfo(userUpdateVO, this);

                    } else if (type == 2) {
                        // The target group comes from the launching intent's "groupuuid" extra.
                        // Only the new text goes with it; the other two arguments are null.
                        new GroupService().UpDateGroup(getIntent().getStringExtra("groupuuid"), null, editString, null, this);
                    }
                } else {
                    Toast.makeText(this, "编辑有误，请重新输入", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Any reply other than "-1" or "TimeOut" counts as success. The new text is returned to the caller in
        // the "des" extra with RESULT_OK.
        if (requestID.equals(UserService.UPDATEINFO)) {
            // On "-1" or "TimeOut", nothing is shown and the screen stays open.
            if (!object.equals("-1") && !object.equals("TimeOut")) {
                Toast.makeText(this, "修改成功", 2000).show();
                Intent intent = new Intent();
                intent.putExtra("des", editString);
                setResult(RESULT_OK, intent);
                finish();
            }

        }

        else if (requestID.equals(GroupService.UPDATEGROUPS_ID)){
            // For groups, only a reply of "1" counts as success and returns the text as in the
            // personal case. "TimeOut" and "-1" are ignored without a message, and any other reply
            // shows a failure toast while the screen stays open.
            if (!object.equals("TimeOut")) {
                if (!object.equals("-1")) {
                    if(object.toString().equals("1")){
                        Intent intent = new Intent();
                        intent.putExtra("des", editString);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
