/*
 * Binds a phone number and password to the account in three steps, each answered in
 * OnRequestComplete and told apart by RequestID. Tapping send-code first asks whether the number
 * is already registered; only if it is not does the countdown start and the SMS request go out.
 * When the code field loses focus, the code is checked and isAuthOk is set. The bind request is
 * sent only after isAuthOk is true and the password and phone pass their checks. The phone is
 * matched against the same pattern at every step.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class BindPhoneActivity extends Activity implements View.OnClickListener,OnRequestCompleteListener {


    private LinearLayout backView;
    private TextView complishView;
    private EditText authView;
    private TextView sendAuthView;
    private EditText phoneView;
    private EditText passwordView;

    private boolean isphoneOk = false;
    /**
     * Gates the bind request; only the code-check response sets it.
     */
    private boolean isAuthOk = false;
    /**
     * Accepts 11 digits starting with 13, 14, 15, 17 or 18. For example, "13812345678" matches and
     * "16812345678" does not.
     */
    private Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
    private String phone = null;
    /**
     * The code captured on the last focus loss of the code field; it is the value sent with the
     * bind request.
     */
    private String auth;
    private TimeCount time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_phone);
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BindPhoneActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BindPhoneActivity");
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from updating the button after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    private void initView() {
        backView = (LinearLayout)findViewById(R.id.iv_bind_back_ll);
        complishView = (TextView)findViewById(R.id.tv_bind_next);
        authView = (EditText)findViewById(R.id.et_bind_auth);
        sendAuthView = (TextView)findViewById(R.id.tv_bind_get_auth);
        sendAuthView.setText(Html.fromHtml("<u>发送验证码</u>"));

        phoneView = (EditText)findViewById(R.id.et_bind_phone);
        passwordView = (EditText)findViewById(R.id.et_bind_password);

        backView.setOnClickListener(this);
        complishView.setOnClickListener(this);
        sendAuthView.setOnClickListener(this);


        authView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The code is verified when the field loses focus, not on each keystroke, using
                // the phone number as typed at that moment.
                if (!hasFocus) {
                    auth = authView.getText().toString();
                    phone = phoneView.getText().toString();
                    if (phone.equals("") || phone == null) {
                        Toast.makeText(BindPhoneActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if(!pattern.matcher(phone).matches()){
                            Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        }else{
                            //调用接口校验验证码
                            new CommonService().UserCheckPhone(phone,authView.getText().toString(),BindPhoneActivity.this);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_bind_back_ll:
                finish();
                break;
            case R.id.tv_bind_get_auth:
                phone = phoneView.getText().toString();
                if (phone.equals("") || phone == null) {
                    Toast.makeText(BindPhoneActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if(!pattern.matcher(phone).matches()){
                        Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }else{
                        //调用接口判断手机是存在
                        new UserService().UserCheckPhone(phone, BindPhoneActivity.this);

                    }
                }
                break;
            case R.id.tv_bind_next:
                String password = passwordView.getText().toString();
                phone = phoneView.getText().toString();
                if (password.equals("")) {
                    Toast.makeText(BindPhoneActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Checks run in this order: password not empty, then code verified, then phone
                    // present and well formed.
                    if(!isAuthOk){
                        Toast.makeText(BindPhoneActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                    }else{
                        if (phone.equals("") || phone == null) {
                            Toast.makeText(BindPhoneActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if(!pattern.matcher(phone).matches()){
                                Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                            }else{
                                new UserService().UserBindPhone(phone,password,auth,this);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        if(requestID.equals(CommonService.SMSSEND)){
            // A failed send cancels the countdown and restores the button text and clickability,
            // so the user can request a code again.
            if(object.equals("1")){
                Toast.makeText(this, "验证码已成功发送至您的手机", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
                if (time != null) {
                    time.cancel();
                }
                sendAuthView.setText("发送验证码");
                sendAuthView.setClickable(true);
            }
        }else if(requestID.equals(UserService.CHECKPHONE)){
            // "true" means the number is already registered, so it is refused and no SMS is sent.
            if(object.equals("true")){
                Toast.makeText(this, "该号码已注册", Toast.LENGTH_SHORT).show();
                isphoneOk = false;
            }else{
                isphoneOk = true;
                // 60000 ms in total with a tick every 1000 ms, so the button counts down about one
                // minute.
                time = new TimeCount(60000, 1000);
                time.start();
                new CommonService().UserSmsSend(phone, BindPhoneActivity.this);
                // The button stays unclickable until onFinish or a failed send re-enables it.
                sendAuthView.setClickable(false);
            }
        }else if(requestID.equals(CommonService.CHECKPHONE)){
            if(object.equals("1")){
                System.out.println("验证码正确了");
                isAuthOk = true;
            }else{
                Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                isAuthOk = false;
            }
        }else if(requestID.equals(UserService.USERBINDPHONE_ID)){
            // Only "true" counts as success; the caller then receives RESULT_OK.
            if(object.equals("true")){
                Toast.makeText(BindPhoneActivity.this,"绑定手机成功",Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }else{
                Toast.makeText(BindPhoneActivity.this,"绑定失败",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Countdown that locks the send-code button and shows the remaining seconds on it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            sendAuthView.setText("发送验证码");
            sendAuthView.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            sendAuthView.setClickable(false);
            // Integer division drops the fraction. For example, 59400 ms shows as 发送验证码(59).
            sendAuthView.setText("发送验证码" + "(" + millisUntilFinished / 1000 + ")");
        }
    }
}
