/*
 * Lets the user pick an existing mark or create a new one, and hands the chosen mark back to the
 * caller as the activity result. Each change in the text box sends a search, and the search
 * callback rebuilds the list rows. That callback also hides the add-new button when a result's
 * name equals the typed text exactly. Tapping a row returns a mark built from that row's name
 * alone, while the add-new button sends a create request whose callback returns the created mark.
 * Both requests report back through OnRequestComplete, told apart by request id, and both share
 * the label field with the text watcher.
 */
package com.syveza.medimage.gallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.pg.PG;
import com.syveza.medimage.R;
import com.syveza.medimage.adapter.SelectLabelAdapter;
import com.syveza.medimage.bean.dao.entity.FeedMark;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 添加标记
 */
public class AddTagActivity extends AppCompatActivity implements View.OnClickListener, OnRequestCompleteListener{
    @Bind(R.id.add_tag_et)
    AutoCompleteTextView addTagEt;
    @Bind(R.id.add_tag_lv)
    ListView addTagLv;
    @Bind(R.id.add_new_tag_txv)
    TextView addNewTagTxv;
    @Bind(R.id.add_tag_back_img)
    ImageView searchBackImg;

    /**
     * Holds the last search result, read only while the rows are rebuilt.
     */
    private List<FeedMark> feedMarkList;
    private SelectLabelAdapter selectLabelAdapter;
    /**
     * Row data behind the adapter; each map holds the mark name under item_tv and false under
     * item_cb. It is cleared and refilled in place, so the adapter keeps the same list object.
     */
    private List<HashMap<String, Object>> list;
    /**
     * Trimmed text of the box, rewritten on every change and again by the add-new click. The
     * search callback compares result names with its value when the result arrives, not when the
     * request was sent.
     */
    private String label;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        // Binding must come after setContentView and before initView, because initView uses the
        // bound views straight away.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(AddTagActivity.this);
        searchBackImg.setOnClickListener(this);
        addNewTagTxv.setOnClickListener(this);
        addTagEt.addTextChangedListener(textWatcher);
        View placeholder =findViewById(R.id.lv_mark_placeholder);
        list = new ArrayList<HashMap<String, Object>>();
        // Keys in from pair by index with ids in to: item_tv goes with the label text view,
        // item_cb with the selected image.
        String[] from = {"item_tv", "item_cb"};
        int[] to = {R.id.tv_sli_label, R.id.iv_sli_selected};
        selectLabelAdapter = new SelectLabelAdapter(AddTagActivity.this, list, R.layout.select_label_item, from, to);
        addTagLv.setAdapter(selectLabelAdapter);
        // Only the tapped row's name is returned; no other field of the search result is copied
        // into the new mark.
        addTagLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedMark feedMark = new FeedMark();
                feedMark.setMarkName(list.get(position).get("item_tv").toString());
                Intent intent = new Intent();
                intent.putExtra("feedMark", PG.convertParcelable(feedMark));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The placeholder shows while list is empty, which includes the time before the first
        // search returns.
        addTagLv.setEmptyView(placeholder);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_tag_back_img:
                finish();
                break;
            case R.id.add_new_tag_txv:
                // Clicks are ignored while the button reads exactly 已选标记.
                if(addNewTagTxv.getText().toString().equals("已选标记")){
                    return;
                }
                // Reads the box again instead of reusing the watcher's value, so the request uses
                // the current trimmed text; empty text sends nothing.
                label = addTagEt.getText().toString().trim();
                if(label == null || label.equals("") ){
                    return;
                }
                // The literal text null is refused with a failure toast before any request is
                // sent.
                if(label.equals("null")){
                    Toast.makeText(AddTagActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is dismissed in OnRequestComplete, so it stays up until the add
                // callback arrives.
                loadingDialog.show();
                CommonService commonService = new CommonService();
                commonService.AddMarkTag(label, AddTagActivity.this);
                break;
        }
    }

    private TextWatcher textWatcher =  new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change rewrites the button caption; for example, typing " knee " sets label to
            // knee and the caption to 添加新标记：knee.
            label = s.toString().trim();
            addNewTagTxv.setText("添加新标记：" + label);
            try {
                // Blank text sends no search, so the list keeps the rows from the previous search.
                if (!label.trim().equals("")) {
                    CommonService commonService = new CommonService();
                    commonService.SearchMarkTag(label, AddTagActivity.this);
                }
                } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * 返回请求过来的数据
     * @param requestID
     * @param object
     */
    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Dismissed for both request ids, including searches, which never showed it.
        loadingDialog.dismiss();
        if(requestID.equals(CommonService.SEARCHMARK_ID)){
            // The service reports failure with the string -1 or TimeOut; any other object is taken
            // as the result and cast.
            if (!object.equals("-1")) {
                if (object.equals("TimeOut")) {
                    Toast.makeText(AddTagActivity.this,"请检查您的网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is made visible first, then hidden at the first exact,
                    // case-sensitive name match, since that mark already exists. For example,
                    // results Knee and knee with label knee hide it.
                    addNewTagTxv.setVisibility(View.VISIBLE);
                    feedMarkList = (List<FeedMark>)object;
                    for(int i=0; i < feedMarkList.size(); i++){
                        if(feedMarkList.get(i).getMarkName().equals(label)){
                            addNewTagTxv.setVisibility(View.GONE);
                            break;
                        }
                    }
                    // Rows are rebuilt from scratch each time, so only the latest result's names
                    // are listed, in result order, and none is marked selected.
                    list.clear();
                    for (int i = 0; i < feedMarkList.size(); i++) {
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("item_tv", feedMarkList.get(i).getMarkName());
                        item.put("item_cb", false);
                        list.add(item);
                    }
                    selectLabelAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(AddTagActivity.this,"请检查您的网络连接", Toast.LENGTH_SHORT).show();
            }
        }else if(requestID.equals(CommonService.ADDMARK_ID)){
            loadingDialog.dismiss();
            // Uses the same failure strings as the search, and both show the add-failed toast.
            if (!object.equals("-1")) {
                if (object.equals("TimeOut")) {
                    Toast.makeText(AddTagActivity.this,"添加失败", Toast.LENGTH_SHORT).show();
                } else {
                    // On success the object is the created mark, returned whole to the caller
                    // under the feedMark extra, the same key a row tap uses.
                    FeedMark feedMark = (FeedMark)object;
                    Intent intent = new Intent();
                    intent.putExtra("feedMark", PG.convertParcelable(feedMark));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }else {
                Toast.makeText(AddTagActivity.this,"添加失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
