/*
 * Lets the user edit a working copy of the post's tags, and writes that copy back to the shared
 * post only when Done is tapped, so Back discards every change. One order, categories first, is
 * built by sortedTags and used for three things: the tag display, the mapping of a tapped position
 * back to a tag, and the names returned to the caller. The category list is fetched from
 * CommonService on the first tap on the category button. It is then cached in categoryVOList, and
 * later taps open the pop straight away.
 */
package com.syveza.medimage.gallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syveza.medimage.R;
import com.syveza.medimage.application.MedimageApplication;
import com.syveza.medimage.bean.vo.CategoryVO;
import com.syveza.medimage.gallery.PublishInfoUtils;
import com.syveza.medimage.gallery.entity.PublishTag;
import com.syveza.medimage.greendao.entity.UsedTag;
import com.syveza.medimage.greendao.entity.UsedTagDao;
import com.syveza.medimage.service.CommonService;
import com.syveza.medimage.service.OnRequestCompleteListener;
import com.syveza.medimage.service.RequestID;
import com.syveza.medimage.view.SelectCatoryPop;
import com.syveza.medimage.view.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑标签: the tags of the post being published (a tap on one removes it). A category tag is chosen from the
 * category list (SelectCatoryPop), any other is typed or taken from the tags used before (UsedTag). Done keeps
 * the tags in the post (PublishInfoUtils), remembers them in UsedTag, and returns their names, categories
 * first, under "taglist".
 */
public class EditTagActivity extends AppCompatActivity implements View.OnClickListener, OnRequestCompleteListener {

    /** SelectCatoryPop's caller code for this screen. */
    private static final int FROMTAGEDIT = 10;
    /**
     * PublishTag type codes; sortedTags puts type 1 ahead of every other type, so any type that is
     * not 1 is treated like 2.
     */
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_OTHER = 2;

    private TagView tagView;
    private EditText tagEt;
    /**
     * Working copy of the post's tags. The post's own list is changed only in the Done branch of
     * onClick.
     */
    private List<PublishTag> publishTags;
    /**
     * Null until the first category query returns a non-empty list; while it is null, each tap on
     * the category button sends the query again.
     */
    private List<CategoryVO> categoryVOList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tag);
        tagView = (TagView) findViewById(R.id.edit_tag_tagview);
        tagEt = (EditText) findViewById(R.id.edit_tag_et);
        findViewById(R.id.edit_tag_back_tv).setOnClickListener(this);
        findViewById(R.id.edit_tag_done_tv).setOnClickListener(this);
        findViewById(R.id.edit_tag_category_tv).setOnClickListener(this);
        findViewById(R.id.edit_tag_add_tv).setOnClickListener(this);

        // Copied rather than shared, so removals and additions made here leave the post untouched
        // if the screen is left with Back.
        publishTags = new ArrayList<PublishTag>(PublishInfoUtils.getPublishInfoInstance().getPublishTagList());
        tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // The position indexes the displayed order, not publishTags, so it is mapped
                // through sortedTags. For example, with publishTags [A(type 2), B(type 1)] the
                // display is [B, A], and a tap at 0 removes B. remove(Object) then drops the first
                // element that equals that tag.
                publishTags.remove(sortedTags().get(position));
                showTags();
            }
        });
        showTags();

        // Read once when the screen is created, so names stored in UsedTag by Done appear here
        // only the next time the screen opens; the list is final because the click listener below
        // captures it.
        final List<String> usedNames = new ArrayList<String>();
        for (UsedTag usedTag : MedimageApplication.getDaoSession(this).getUsedTagDao().loadAll()) {
            usedNames.add(usedTag.getName());
        }
        TagView usedTagView = (TagView) findViewById(R.id.edit_tag_used_tagview);
        usedTagView.setTags(usedNames);
        usedTagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // Only the name is read from UsedTag, so a used tag is always added back as type
                // 2, even if it was first added as a category.
                addTag(usedNames.get(position), TYPE_OTHER);
            }
        });
    }

    /** The tags, the categories first. */
    private List<PublishTag> sortedTags() {
        // Two passes keep the original relative order inside each group: [X(2), C1(1), Y(2),
        // C2(1)] becomes [C1, C2, X, Y].
        List<PublishTag> sorted = new ArrayList<PublishTag>();
        for (PublishTag publishTag : publishTags) {
            if (publishTag.getType() == TYPE_CATEGORY) {
                sorted.add(publishTag);
            }
        }
        for (PublishTag publishTag : publishTags) {
            if (publishTag.getType() != TYPE_CATEGORY) {
                sorted.add(publishTag);
            }
        }
        return sorted;
    }

    private ArrayList<String> tagNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (PublishTag publishTag : sortedTags()) {
            names.add(publishTag.getTagName());
        }
        return names;
    }

    private void showTags() {
        tagView.setTags(tagNames());
    }

    /** Adds a tag unless the post has one of that name. */
    private void addTag(String name, int type) {
        // The duplicate check uses the name only, across both types: if "heart" is already a type
        // 2 tag, choosing the category "heart" does nothing, and the existing tag keeps its type.
        if (!tagNames().contains(name)) {
            publishTags.add(new PublishTag(name, type));
            showTags();
        }
    }

    /** The category chosen in SelectCatoryPop. */
    public void addCategoryTag(String name) {
        addTag(name, TYPE_CATEGORY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_tag_back_tv:
                finish();
                break;
            case R.id.edit_tag_category_tv:
                // The query answers through OnRequestComplete, which stores the list and opens the
                // pop; until then nothing is shown.
                if (categoryVOList == null) {
                    new CommonService().QueryCatory(this);
                } else {
                    showCategoryPop();
                }
                break;
            case R.id.edit_tag_add_tv:
                String name = tagEt.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and
                // nothing is added.
                if (name.equals("")) {
                    Toast.makeText(this, "请输入标签", Toast.LENGTH_SHORT).show();
                    return;
                }
                addTag(name, TYPE_OTHER);
                // The field is cleared even when addTag ignored the name as a duplicate.
                tagEt.setText("");
                break;
            case R.id.edit_tag_done_tv:
                // The post's list is refilled in place, not replaced, so any holder of that same
                // list instance sees the new tags, kept in insertion order rather than sorted
                // order.
                List<PublishTag> postTags = PublishInfoUtils.getPublishInfoInstance().getPublishTagList();
                postTags.clear();
                postTags.addAll(publishTags);
                UsedTagDao usedTagDao = MedimageApplication.getDaoSession(this).getUsedTagDao();
                List<String> usedNames = new ArrayList<String>();
                // The stored names are loaded once before the loop, and each tag name not found
                // among them is inserted as a new UsedTag row.
                for (UsedTag usedTag : usedTagDao.loadAll()) {
                    usedNames.add(usedTag.getName());
                }
                for (PublishTag publishTag : publishTags) {
                    if (!usedNames.contains(publishTag.getTagName())) {
                        usedTagDao.insert(new UsedTag(null, publishTag.getTagName(), null));
                    }
                }
                Intent intent = new Intent();
                // The names are returned in sorted order, categories first, which can differ from
                // the order stored in the post.
                intent.putStringArrayListExtra("taglist", tagNames());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void showCategoryPop() {
        SelectCatoryPop selectCatoryPop = new SelectCatoryPop(this, FROMTAGEDIT, categoryVOList, 0, 0);
        selectCatoryPop.showAtLocation((View) findViewById(R.id.edit_tag_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void OnRequestComplete(RequestID requestID, Object object) {
        // Only the category request is handled. A result that is not a list, or is an empty list,
        // shows the network toast and leaves categoryVOList null, so the next tap asks again.
        if (requestID.equals(CommonService.GETCATORYLIST_ID)) {
            if (object instanceof List && !((List) object).isEmpty()) {
                categoryVOList = (List<CategoryVO>) object;
                showCategoryPop();
            } else {
                Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
