/*
 * One text-entry screen with two uses, chosen by the "from" extra: a reply to a feed item
 * ("reply") or feedback sent to the service ("suggestion"). initView sets the title and hint for
 * that use and wires the send button, which rejects empty text and sends the matching request.
 * OnRequestComplete shows a success toast and closes the screen when the request did not fail.
 * onResume and onPause report page start and end to analytics in matching pairs.
 */
package com.syveza.medimage.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.FeedService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.umeng.analytics.MobclickAgent;

public class GiveSuggestionActivity extends BaseActivity implements OnRequestCompleteListener{

    private LinearLayout sendTextView;
    private EditText editText;
    private TextView titleTextView;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        initView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.navigation_bg));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        if (item.getItemId() == android.R.id.home) {
            finish();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visit is reported as one page session.
        MobclickAgent.onPageStart("GiveSuggestionActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GiveSuggestionActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    public void initView(){
        // from must be present: a null from throws on equals here.
        from = getIntent().getStringExtra("from");
        sendTextView = (LinearLayout) findViewById(R.id.suggestion_send_ll);
        editText = (EditText) findViewById(R.id.suggestion_edit_edt);
        titleTextView = (TextView) findViewById(R.id.toolbar_title);
        // Any other from value keeps the layout's title and hint, and the send button then does
        // nothing.
        if(from.equals("reply")){
            titleTextView.setText("回复");
            editText.setHint("在此输入您的回复内容");
        }else if(from.equals("suggestion")){
            titleTextView.setText("编辑意见");
        }

        sendTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Only exactly empty text is refused; text made only of spaces is still sent.
                if (content.equals("")){
                    Toast.makeText(GiveSuggestionActivity.this, "所填内容不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    if(from.equals("reply")){
                        // The user and feed ids are read from the intent when the button is
                        // pressed, not when the screen opens.
                        new FeedService().UserReply(getIntent().getStringExtra("userUUid"), getIntent().getStringExtra("feedUUid"), content, GiveSuggestionActivity.this);
                    }else if(from.equals("suggestion")){
                        new CommonService().UserFeedBack(content, GiveSuggestionActivity.this);
                    }
                }
            }
        });
    }


    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Any result other than "-1" or "TimeOut" counts as success and closes the screen. On
        // either of those the screen stays open with the text still in place.
        if (requestID.equals(FeedService.REPLY)){
            // For a reply only "-1" counts as failure; a "TimeOut" result still shows the success
            // toast and closes the screen.
            if (!object.equals("-1")){
                Toast.makeText(GiveSuggestionActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        }else if (requestID.equals(CommonService.FEEDBACK)){
            if (!object.equals("-1") && !object.equals("TimeOut")){
                Toast.makeText(GiveSuggestionActivity.this, "您的意见我们已收到，感谢您对医途的支持", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
