/*
 * Resets a user's password by phone number through two request chains that meet in
 * OnRequestComplete. Tapping send-code validates the number and asks UserService whether it is
 * registered. Only on "true" does it start a 60-second TimeCount and ask CommonService to send an
 * SMS code. Tapping complete checks the password and number, has CommonService verify the code,
 * and only on "1" calls UserService to reset the password. The phone field, shared by onClick and
 * the callbacks, carries the number between steps, while the countdown and the disabled complete
 * button hold off repeat requests while one is pending.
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

public class ModifyPasswordActivity extends Activity implements View.OnClickListener,OnRequestCompleteListener{
    private LinearLayout backView;//返回键
    private TextView sendAuthView;//发送验证码
    private TextView complishView;//完成
    private EditText authView;//验证码
    private TextView phoneView;//手机号
    private EditText passwordView;//密码

    private boolean isphoneOk=false;
    /**
     * Accepts exactly 11 digits whose first three are 13x, 14x, 15x, 17x or 18x; e.g. 15912345678
     * passes, 16012345678 fails at the prefix, and a 10-digit number fails the \d{8} tail.
     */
    private Pattern pattern=Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
    private String auth;
    /**
     * Holds the number last read in onClick; the callbacks send their follow-up requests with it,
     * so it must be set before any request that leads to them.
     */
    private String phone=null;
    /**
     * Null until the registration check succeeds; onDestroy and the SMS failure path cancel it
     * only when it has been created.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ModifyPasswordActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ModifyPasswordActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, which would otherwise keep updating sendAuthView after
        // the activity is gone.
        if(timeCount!=null){
            timeCount.cancel();
        }
        super.onDestroy();
    }

    private void initView(){
        backView= (LinearLayout) findViewById(R.id.iv_modify_back_ll);
        complishView= (TextView) findViewById(R.id.tv_modify_next);
        authView= (EditText) findViewById(R.id.et_modify_auth);
        sendAuthView= (TextView) findViewById(R.id.tv_modify_get_auth);
        sendAuthView.setText(Html.fromHtml("<u>发送验证码</u>"));

        phoneView= (TextView) findViewById(R.id.et_modify_phone);
        // The number is filled from the launching Intent's "phone" extra; getExtras() returns null
        // when the Intent carries no extras, so callers must supply one.
        phoneView.setText(getIntent().getExtras().getString("phone"));
        passwordView= (EditText) findViewById(R.id.et_modify_password);


        backView.setOnClickListener(this);
        complishView.setOnClickListener(this);
        sendAuthView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_modify_back_ll://返回键
                finish();
                break;
            case R.id.tv_modify_get_auth://发送验证码
                phone=phoneView.getText().toString();
                if(!phone.equals("")&&phone!=null) {
                    if(pattern.matcher(phone).matches()){
                        UserService service=new UserService();
                        // Only the registration check is sent here; the SMS request follows in
                        // OnRequestComplete once this check answers "true".
                        service.UserCheckPhone(phone, this);
                    }else{
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_modify_next://完成
                String password=passwordView.getText().toString();
                phone=phoneView.getText().toString();
                // An empty password stops here before any request, and break leaves the switch
                // without disabling the button.
                if(password.equals("")){
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if(!phone.equals("")&&phone!=null) {
                    if(pattern.matcher(phone).matches()){
                        // Stays disabled until the code check fails or the reset answers, so
                        // repeated taps can't start parallel verifications.
                        complishView.setClickable(false);
                        CommonService service=new CommonService();
                        // Same method name as the UserService call above, but on CommonService and
                        // with the entered code; its answer comes back as
                        // CommonService.CHECKPHONE.
                        service.UserCheckPhone(phone, authView.getText().toString(), this);
                    }else{
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID request, Object result) {
        // Results are told apart by RequestID; SMSSEND and CHECKPHONE answer "1" for success,
        // while the UserService requests answer "true".
        if(request.equals(CommonService.SMSSEND)){
            if(result.equals("1")){
                Toast.makeText(this, "验证码已成功发送至您的手机", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "验证码发送失败，请重试",Toast.LENGTH_SHORT).show();
                // The countdown started before the send, so on failure it is stopped and the
                // button restored at once; the user can retry without waiting 60 seconds.
                if(timeCount!=null){
                    timeCount.cancel();
                }
                sendAuthView.setText("发送验证码");
                sendAuthView.setClickable(true);
            }
        }else if(request.equals(UserService.CHECKPHONE)){
            if(result.equals("true")){
                isphoneOk=true;
                // 60000 ms with 1000 ms steps gives about 60 ticks, each showing the remaining
                // whole seconds.
                timeCount=new TimeCount(60000,1000);
                timeCount.start();
                CommonService service=new CommonService();
                service.UserSmsSend(phone, this);
                sendAuthView.setClickable(false);
            }else{
                Toast.makeText(this,"该号码未注册",Toast.LENGTH_SHORT).show();
                isphoneOk=false;
            }
        }else if(request.equals(CommonService.CHECKPHONE)){
            // Only a verified code reaches the reset; the password and code are read again from
            // the fields at this point.
            if(result.equals("1")){
                String password=passwordView.getText().toString();
                UserService service=new UserService();
                service.UserResetPassword(phone, password, authView.getText().toString(), this);
            }else{
                complishView.setClickable(true);
                Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
            }
        }else if(request.equals(UserService.RESETPASSWORD)){
            // Re-enabled before the answer is checked so that a failed reset can be submitted
            // again.
            complishView.setClickable(true);
            if(result.equals("true")){
                Toast.makeText(this,"修改密码成功",Toast.LENGTH_SHORT).show();
                // RESULT_OK tells a caller that started this screen for a result that the password
                // changed.
                setResult(RESULT_OK);
                finish();
            }else{
                Toast.makeText(this,"修改密码失败",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Drives the send-code label through the outer activity's views, so it must be cancelled along
     * with the activity.
     */
    class TimeCount extends CountDownTimer {
        //构造方法
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            //millisInFuture=总时长,countDownInterval=间隔时间
        }

        @Override
        public void onFinish() {
            sendAuthView.setText("发送验证码");//倒计时结束显示
            // Re-enabling here is what lets a new code be requested once the 60 seconds are over.
            sendAuthView.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendAuthView.setClickable(false);
            // Integer division truncates: 59400 ms left shows 59.
            sendAuthView.setText("发送验证码("+ millisUntilFinished /1000 + ")");//格式化计时过程
        }
    }
}
