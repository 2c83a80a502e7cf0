/*
 * Collects a physician qualification certificate number and submits it for authentication through
 * UserService. An empty field is rejected with a toast before any request is sent. When the
 * response is "1", the activity returns RESULT_OK to its caller and closes. It also reports page
 * start and end and a submit event to Umeng analytics.
 */
package com.syveza.medimage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

public class AuthNowCodeActivity extends BaseActivity implements View.OnClickListener,OnRequestCompleteListener {

    private LinearLayout backLayout;
    private EditText codeEditText;
    private Button okButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authcode);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are paired with onResume and onPause, so each visible period
        // is reported under this page name.
        MobclickAgent.onPageStart("AuthNowCodeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AuthNowCodeActivity");
        MobclickAgent.onPause(this);
    }
    public void initView(){
        backLayout = (LinearLayout) findViewById(R.id.authnow_back_ll);
        codeEditText = (EditText) findViewById(R.id.authnow_code_edt);
        okButton = (Button) findViewById(R.id.authnow_codeok_btn);
        backLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.authnow_back_ll:
                finish();
                break;
            case R.id.authnow_codeok_btn:
                // Only an exactly empty string is blocked; whitespace-only input is still
                // submitted.
                if(codeEditText.getText().toString().equals("")){
                    Toast.makeText(AuthNowCodeActivity.this, "请输入您的医师资格证号", Toast.LENGTH_SHORT).show();
                }else {
                    // Only the third argument carries the entered number; the first two are passed
                    // as empty strings.
                    new UserService().UserAnthenticate("", "", codeEditText.getText().toString(), this);
                    MobclickAgent.onEvent(this, "sendAuthentication");
                }
                break;
        }
    }
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if(requestID.equals(UserService.ANTHENTICATE)){
            // Any result other than the string "1" shows the retry toast and keeps the screen
            // open.
            if(object.equals("1")){
                Toast.makeText(AuthNowCodeActivity.this, "您的认证已受理，请耐心等待", Toast.LENGTH_SHORT).show();
                // RESULT_OK tells the launching activity that the submission was accepted.
                setResult(RESULT_OK);
                finish();
            }else {
                Toast.makeText(AuthNowCodeActivity.this, "认证提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
