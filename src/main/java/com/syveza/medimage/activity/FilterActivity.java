/*
 * Lets the user pick interest tags, either feed tags (type 1) or topic tags (type 2), and a sort
 * order, by time or by popularity, then returns the choice to the caller. onCreate binds the
 * views, reads the "type" and "order" extras, highlights the current order and asks for the tag
 * groups. OnRequestComplete fills the adapter, or handles the result of saving the tags. onClick
 * checks the selection before it is sent. Success ends with RESULT_OK and an intent carrying
 * "order" and "tagchanged".
 */
package com.syveza.medimage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.adapter.CheckedTagAdapter;
import com.syveza.medimage.bean.dao.entity.Category;
import com.syveza.medimage.bean.vo.CategoryVO;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends BaseActivity implements OnRequestCompleteListener, View.OnClickListener {

    @Bind(R.id.select_cancel_tv)
    TextView selectCancelTv;

    @Bind(R.id.my_interest_confirm_tv)
    TextView myInterestConfirmTv;

    @Bind(R.id.my_interest_intro_tv)
    TextView myInterestIntroTv;

    @Bind(R.id.my_interest_lv)
    ListViewForScrollView myInterestLv;

    @Bind(R.id.interest_tag_title)
    TextView interestTagTitle;

    @Bind(R.id.tag_order_time_tv)
    TextView tagOrderTimeTv;

    @Bind(R.id.select_time_img)
    ImageView selectTimeImg;

    @Bind(R.id.tag_order_time_layout)
    RelativeLayout tagOrderTimeLayout;

    @Bind(R.id.tag_order_hot_tv)
    TextView tagOrderHotTv;

    @Bind(R.id.select_hot_img)
    ImageView selectHotImg;

    @Bind(R.id.tag_order_hot_layout)
    RelativeLayout tagOrderHotLayout;

    private CheckedTagAdapter checkedTagAdapter;
    private List<CategoryVO> categoryVOList;
    /**
     * 1 loads and saves feed tags, 2 topic tags; any other value loads nothing and saves nothing.
     */
    private int type = 1;
    /**
     * onClick sets 2 for hot; the value goes back to the caller as the "order" extra.
     */
    private int order = 1;// 1 time otherwise hot

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Must run before the listeners below are set, since the bound fields stay null until
        // then.
        ButterKnife.bind(this);
        myInterestConfirmTv.setOnClickListener(this);
        categoryVOList = new ArrayList<>();
        checkedTagAdapter = new CheckedTagAdapter(this, categoryVOList);
        myInterestLv.setAdapter(checkedTagAdapter);
        selectCancelTv.setOnClickListener(this);
        tagOrderTimeLayout.setOnClickListener(this);
        tagOrderHotLayout.setOnClickListener(this);

        // Falls back to 1 if the extra can't be read as an int.
        try {
            type = this.getIntent().getIntExtra("type", 1);
        } catch (Exception e) {
            type = 1;
        }
        // A missing extra gives 1, so time order is highlighted; any other value highlights hot.
        order = this.getIntent().getIntExtra("order", 1);
        if (order == 1) {
            tagOrderTimeTv.setTextColor(getResources().getColor(R.color.color3d87ec));
            tagOrderHotTv.setTextColor(getResources().getColor(R.color.text_222222));
            selectTimeImg.setVisibility(View.VISIBLE);
            selectHotImg.setVisibility(View.GONE);
        } else {
            tagOrderHotTv.setTextColor(getResources().getColor(R.color.color3d87ec));
            tagOrderTimeTv.setTextColor(getResources().getColor(R.color.text_222222));
            selectTimeImg.setVisibility(View.GONE);
            selectHotImg.setVisibility(View.VISIBLE);
        }
        if (type == 1) {

            new CommonService().GetUserFeedTag(this);
        } else if (type == 2) {
            new CommonService().GetUserTopicTag(this);
        }

    }


    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        super.OnRequestComplete(requestID, object);
        // Both failure markers only show a toast; the screen stays open and nothing is returned.
        if (object.equals("TimeOut")) {
            Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
        } else if (object.equals("-1")) {
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
        } else if (requestID == CommonService.GETUSERFEEDTAG_ID) {
            List<CategoryVO> categoryVOs = (List<CategoryVO>) object;
            // Each tag list reply is added to whatever the adapter already holds.
            checkedTagAdapter.addDatas(categoryVOs);
        } else if (requestID == CommonService.GETUSERTTOPICTAG_ID) {
            List<CategoryVO> categoryVOs = (List<CategoryVO>) object;
            checkedTagAdapter.addDatas(categoryVOs);
        } else if (requestID == CommonService.UPDATEUSERFEEDTAG_ID) {
            // Stays -1 when the reply isn't an integer, so only a reply of exactly 1 counts as
            // saved.
            int result = -1;
            try {
                result = Integer.parseInt(object.toString());
            } catch (Exception e) {

            }
            if (result == 1) {
                Intent intent = new Intent();
                intent.putExtra("order", order);
                intent.putExtra("tagchanged", true);
                FilterActivity.this.setResult(RESULT_OK, intent);
                FilterActivity.this.finish();
            } else {
                Toast.makeText(this, "请求有误，请重试", Toast.LENGTH_SHORT).show();
            }
        } else if (requestID == CommonService.UPDATEUSERTOPICTAG_ID) {
            int result = -1;
            try {
                result = Integer.parseInt(object.toString());
            } catch (Exception e) {

            }
            if (result == 1) {
                Intent intent = new Intent();
                intent.putExtra("order", order);
                intent.putExtra("tagchanged", true);
                FilterActivity.this.setResult(RESULT_OK, intent);
                FilterActivity.this.finish();
            } else {
                Toast.makeText(this, "请求有误，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 选中了某个父标签本身，或至少选中三个标签时才可提交
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_cancel_tv:
                FilterActivity.this.finish();
                break;
            case R.id.my_interest_confirm_tv:
                List<CategoryVO> categoryVOs = new ArrayList<CategoryVO>();
                boolean canComit = false;
                // Only the groups the adapter reports as checked are walked; inside each, only
                // categories marked selected are counted.
                categoryVOs.addAll(checkedTagAdapter.getCheckedData());
                List<String> stringList = new ArrayList<String>();
                StringBuilder stringBuilder = new StringBuilder();
                for (CategoryVO categoryVO : categoryVOs) {
                    for (Category category : categoryVO.getCategoryList()) {
                        if (category.isSelected()) {
                            // A category whose parent id equals its own tag id is a parent tag
                            // chosen by itself, e.g. parent 5 with tag 5 selected passes with a
                            // single tag.
                            if (category.getParentId().intValue() == category.getTagId().intValue()) {
                                canComit = true;
                            }
                            // The name list is built only for the log line below.
                            stringBuilder.append(category.getTagName() + "--");
                            stringList.add(category.getTagId() + "");
                        }
                    }
                }
                //选取了三个标签了
                if (stringList.size() >= 3) {
                    canComit = true;
                }
                String[] tagIds = stringList.toArray(new String[stringList.size()]);
                Log.e("tagname:------", stringBuilder.toString());
                if (canComit) {
                    // If the adapter reports no change, nothing is sent and the caller gets
                    // tagchanged false with the current order, so changing only the order makes no
                    // request.
                    if (checkedTagAdapter.getChanged()) {
                        if (type == 1) {
                            new CommonService().UpDateUserFeedTag(tagIds, this);
                        } else if (type == 2) {
                            new CommonService().UpDateUserTopicTag(tagIds, this);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("order", order);
                        intent.putExtra("tagchanged", false);
                        FilterActivity.this.setResult(RESULT_OK, intent);
                        FilterActivity.this.finish();
                    }
                } else {
                    Toast.makeText(FilterActivity.this, "请至少选择三个标签", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.tag_order_time_layout:
                // Only the local choice and highlight change here; the order goes back to the
                // caller when the screen closes through the confirm button.
                order = 1;
                selectTimeImg.setVisibility(View.VISIBLE);
                selectHotImg.setVisibility(View.GONE);
                tagOrderTimeTv.setTextColor(getResources().getColor(R.color.color3d87ec));
                tagOrderHotTv.setTextColor(getResources().getColor(R.color.text_222222));
                break;

            case R.id.tag_order_hot_layout:
                order = 2;
                tagOrderHotTv.setTextColor(getResources().getColor(R.color.color3d87ec));
                tagOrderTimeTv.setTextColor(getResources().getColor(R.color.text_222222));
                selectTimeImg.setVisibility(View.GONE);
                selectHotImg.setVisibility(View.VISIBLE);
                break;
        }

    }


}
