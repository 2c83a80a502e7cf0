/*
 * Runs the first registration step: it collects nickname, phone, SMS code and password, validates
 * them locally, then checks them with the server one request at a time. The send-code link checks
 * that the phone is unregistered, starts a 60-second TimeCount that locks the link, and asks for
 * an SMS. The next-step button checks that the nickname is free, then verifies phone and code
 * together; only a 1 reply builds a UserUpdateVO and opens Register2Activity. Every reply arrives
 * in OnRequestComplete, which picks the next request by its request id.
 */
package com.syveza.medimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.pg.PG;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syveza.medimage.R;
import com.syveza.medimage.bean.vo.UserUpdateVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.service.UserService;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register1Activity extends Activity implements View.OnClickListener,
        OnRequestCompleteListener {
    private TextView nextstepTextView;
    private EditText nickEditText;
    private EditText phoneEditText;
    private EditText authcodeText;
    private EditText passwordEditText;
    private TextView getauthTextView;
    private LinearLayout backImageView;
    private ImageView phoneImageView;
    private ImageView nickImageView;
    private ImageView authImageView;
    private ImageView passwordImageView;
    /**
     * Result flags set in OnRequestComplete. isnickOK, with a capital K, is a separate field that
     * holds only the underscore check from the last next-step click.
     */
    public boolean isphoneOk = false;
    public boolean isnickOk = false;
    public boolean isnickOK = true;
    public boolean isauthOk = false;
    /**
     * Filled from the inputs on each next-step click and read later by the reply handler, so
     * Register2Activity gets the values of that click. The send-code click also rewrites phone.
     */
    public String authcode, phone, nick, password;
    /**
     * Null until a send-code check succeeds; cancelled on SMS failure and in onDestroy.
     */
    private TimeCount time;
    /**
     * Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18: 13812345678 matches, while
     * 16812345678 and 1381234567 do not.
     */
    Pattern pattern = Pattern
            .compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
    /**
     * A character class of ASCII and full-width punctuation; pattern2.find rejects the nickname if
     * any one of these appears anywhere in it.
     */
    String forbidden = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>》《/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？「」\"【】-]";
    /**
     * Matches strings made only of CJK ideographs in these two ranges; getInputLength applies it
     * to one character at a time.
     */
    String forbidden2 = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
    String teString = "";
    Pattern pattern2 = Pattern.compile(forbidden);
    Pattern pattern3 = Pattern.compile(forbidden2);
    /**
     * Any whitespace character; pattern4.find rejects a nickname containing one.
     */
    String forbidden1 = "\\s";
    Pattern pattern4 = Pattern.compile(forbidden1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.register1_parent_layout);
        Drawable drawable = new BitmapDrawable(ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.login_bg));
        parentLayout.setBackgroundDrawable(drawable);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Register1Activity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Register1Activity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick and onFinish calls from writing to the text view after
        // the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    public void initView() {
        nextstepTextView = (TextView) findViewById(R.id.register1_next_txv);
        backImageView = (LinearLayout) findViewById(R.id.register1_back_ll);
        nickEditText = (EditText) findViewById(R.id.register_nick_edt);
        phoneEditText = (EditText) findViewById(R.id.register_phone_edt);
        authcodeText = (EditText) findViewById(R.id.register_authcode_edt);
        passwordEditText = (EditText) findViewById(R.id.register_password_edt);
        getauthTextView = (TextView) findViewById(R.id.register_getauth_txv);
        getauthTextView.setText(Html.fromHtml("<u>发送验证码</u>"));
        nickImageView = (ImageView) findViewById(R.id.register_nick_ok);
        phoneImageView = (ImageView) findViewById(R.id.register_phone_ok);
        authImageView = (ImageView) findViewById(R.id.register_authcode_ok);
        passwordImageView = (ImageView) findViewById(R.id.register_password_ok);
        nextstepTextView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        getauthTextView.setOnClickListener(this);
        // Prefills the nickname from the static LoginActivity.nick when it is set.
        if (LoginActivity.nick != null) {
            nickEditText.setText(LoginActivity.nick);
        }

    }

    /**
     * Counts each UTF-16 char in the CJK ranges as 2 and any other char as 1: ab中 gives 1 + 1 + 2
     * = 4, and an empty string gives 0. onClick requires a result from 3 to 20.
     */
    public int getInputLength(String s) {
        int num = 0;
        String temp;
        for (int i = 0; i < s.length(); i++) {
            temp = s.charAt(i) + "";
            Matcher matcher = pattern3.matcher(temp);
            if (matcher.matches())
                num = num + 2;
            else
                num++;
        }
        return num;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register1_next_txv:
                nick = nickEditText.getText().toString();
                phone = phoneEditText.getText().toString();
                authcode = authcodeText.getText().toString();
                password = passwordEditText.getText().toString();
                Matcher matcher = pattern2.matcher(nick);
                Matcher matcher1 = pattern4.matcher(nick);
                isnickOK = true;
                // Resetting isnickOK before the scan keeps an underscore rejected on an earlier
                // click from blocking a corrected nickname. The pattern2 class has no '_', so this
                // loop is the only underscore check.
                for (int i = 0; i < nick.length(); i++) {
                    if (nick.charAt(i) == '_')
                        isnickOK = false;
                }
                // Checks run in this order, and only the first failure is reported. An empty
                // nickname passes the character checks, since it has no matches, and reaches its
                // own message. The phone format is checked last, and passing every check starts
                // only the server nickname check.
                if (matcher.find() || !isnickOK) {
                    Toast.makeText(Register1Activity.this, "昵称中不能包含特殊字符和空格",
                            Toast.LENGTH_SHORT).show();
                } else if (matcher1.find()) {
                    Toast.makeText(Register1Activity.this, "昵称中不能包含特殊字符和空格",
                            Toast.LENGTH_SHORT).show();
                } else if (nick.equals("")) {
                    Toast.makeText(Register1Activity.this, "昵称不能为空",
                            Toast.LENGTH_SHORT).show();
                } else if (getInputLength(nick) < 3) {
                    Toast.makeText(Register1Activity.this, "昵称长度有误",
                            Toast.LENGTH_SHORT).show();
                } else if (getInputLength(nick) > 20) {
                    Toast.makeText(Register1Activity.this, "昵称过长",
                            Toast.LENGTH_SHORT).show();
                } else if (phone.equals("")) {
                    Toast.makeText(Register1Activity.this, "手机号码不能为空",
                            Toast.LENGTH_SHORT).show();
                } else if (authcode.equals("")) {
                    Toast.makeText(Register1Activity.this, "验证码不能为空",
                            Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(Register1Activity.this, "密码不能为空",
                            Toast.LENGTH_SHORT).show();
                } else if (password.length() > 16 || password.length() < 6) {
                    Toast.makeText(Register1Activity.this, "请输入6-16位密码",
                            Toast.LENGTH_SHORT).show();
                } else if (!pattern.matcher(phone).matches()) {
                    Toast.makeText(Register1Activity.this, "请输入正确的手机号",
                            Toast.LENGTH_SHORT).show();
                } else {
                    new UserService().UserCheckNickName(nick, this);
                }
                break;
            case R.id.register1_back_ll:
                finish();
                break;
            case R.id.register_getauth_txv:
                phone = phoneEditText.getText().toString();
                // Only the format is checked here; the registration check and the SMS request
                // follow in OnRequestComplete.
                if (!pattern.matcher(phone).matches()) {
                    Toast.makeText(Register1Activity.this, "手机号有误", Toast.LENGTH_SHORT)
                            .show();
                } else
                    new UserService().UserCheckPhone(phone, this);
                break;
        }
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object response) {
        // A true reply means the nickname is taken. Otherwise the phone and code from the last
        // next-step click are sent for verification, the second server check in the chain.
        if (requestID.equals(UserService.CHECKNICKNAME)) {
            if (response.equals("true")) {
                Toast.makeText(this, "该昵称已存在", Toast.LENGTH_SHORT).show();
                nickImageView.setVisibility(View.GONE);
                isnickOk = false;
            } else {
                isnickOk = true;
                new CommonService().UserCheckPhone(phone, authcode, this);
                nickImageView.setVisibility(View.VISIBLE);

            }
        } else if (requestID.equals(UserService.CHECKPHONE)) {
            // A true reply means the number is already registered. Otherwise the countdown starts
            // before the SMS reply arrives, so the link stays locked while waiting; a failed send
            // cancels it and unlocks the link below.
            if (response.equals("true")) {
                Toast.makeText(this, "该号码已注册", Toast.LENGTH_SHORT).show();
                isphoneOk = false;
            } else {
                isphoneOk = true;
                // 60000 ms in 1000 ms steps counts down about sixty seconds on the link.
                time = new TimeCount(60000, 1000);
                time.start();
                new CommonService().UserSmsSend(phone, this);
                getauthTextView.setClickable(false);
                phoneImageView.setVisibility(View.VISIBLE);
            }
        } else if (requestID.equals(CommonService.SMSSEND)) {
            // Only 1 counts as a sent SMS; any other reply resets the link so the user can retry.
            if (response.equals("1")) {
                Toast.makeText(this, "验证码已成功发送至您的手机", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "验证码发送失败，请重试", Toast.LENGTH_SHORT).show();
                if (time != null) {
                    time.cancel();
                }
                getauthTextView.setText("发送验证码");
                getauthTextView.setClickable(true);
            }
        } else if (requestID.equals(CommonService.CHECKPHONE)) {
            // Only 1 means the code is valid. The collected fields are then packed into a
            // UserUpdateVO, converted with PG.convertParcelable for the intent, and this screen
            // finishes so that back does not return to it.
            if (response.equals("1")) {
                isauthOk = true;
                authImageView.setVisibility(View.VISIBLE);
                passwordImageView.setVisibility(View.VISIBLE);
                UserUpdateVO user = new UserUpdateVO();
                user.setNickname(nick);
                user.setPhone(phone);
                user.setPassword(password);
                user.setVerifyCode(authcode);
                Intent intent = new Intent(this, Register2Activity.class);
                intent.putExtra("thirdFlag", false);
                intent.putExtra("user", PG.convertParcelable(user));
                startActivity(intent);
                finish();

            } else {

                Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                isauthOk = false;
            }

        }

    }

    /**
     * Drives the send-code link's lockout. CountDownTimer calls it on the main thread and it
     * writes to getauthTextView directly, so it must not outlive the activity; onDestroy cancels
     * it for that reason.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getauthTextView.setText("发送验证码");
            getauthTextView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // millisUntilFinished / 1000 truncates, so 59600 ms shows (59). The link is made
            // unclickable again on every tick, as well as when the timer starts.
            getauthTextView.setClickable(false);
            getauthTextView.setText("发送验证码(" + millisUntilFinished / 1000 + ")");
        }
    }
}
