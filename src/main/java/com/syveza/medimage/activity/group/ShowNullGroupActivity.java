/*
 * Shows the activity_show_null_group page for a group, whose only action is a back control that
 * finishes the activity. The icon and name views are looked up, but nothing in this code fills
 * them.
 */
package com.syveza.medimage.activity.group;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.syveza.medimage.R;
import com.syveza.medimage.activity.BaseActivity;

public class ShowNullGroupActivity extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView groupIcon;
    private TextView groupNameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_null_group);

        initView();
    }

    private void initView() {

        LinearLayout backImg = (LinearLayout) findViewById(R.id.show_null_group_back_ll);
        groupIcon = (SimpleDraweeView)findViewById(R.id.show_null_group_group_avatar);

        // Raised so the icon draws above the views that overlap it.
        groupIcon.bringToFront();
        groupNameTv = (TextView)findViewById(R.id.show_null_group_name_tv);

        backImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_null_group_back_ll:
                finish();
                break;
            default:
                break;
        }
    }
}
