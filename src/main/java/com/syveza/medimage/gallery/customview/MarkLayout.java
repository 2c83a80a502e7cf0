/*
 * Displays a picture's saved marks as read-only labels, converting each mark's percentage position
 * into pixel margins for the given display size. The labels are kept in a list so hideMarks and
 * showMarks can toggle them together, and showMark records the last choice.
 */
package com.syveza.medimage.gallery.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syveza.medimage.bean.dao.entity.FeedMark;
import com.syveza.medimage.bean.dao.entity.FeedPicture;
import com.syveza.medimage.gallery.entity.TagItem;

import java.util.ArrayList;
import java.util.List;

public class MarkLayout extends FrameLayout {

    private FeedPicture feedPicture;

    private List<LabelView> labelViewList=null;
    private Context context;
    /**
     * Last visibility chosen through hideMarks or showMarks; it starts true.
     */
    private boolean showMark=true;

    public MarkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    public MarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public MarkLayout(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * width and height are the displayed image size in pixels. Each call removes the labels of an
     * earlier call and starts a new label list, which hideMarks and showMarks reach.
     */
    public void setImage(FeedPicture feedPicture,int width,int height) {
        this.feedPicture = feedPicture;
        removeAllViews();
        labelViewList = new ArrayList<>();
        if (feedPicture.getMarkList()!=null&&feedPicture.getMarkList().size()>0){
            for (FeedMark feedMark:feedPicture.getMarkList()){
                TagItem tagItem = new TagItem();
                tagItem.setMarkName(feedMark.getMarkName());
                LabelView labelView = new LabelView(context);
                labelView.init(tagItem);

                // Integer arithmetic truncates: a 25 % mark on an 800 px image lands at 200 px,
                // and 33 % of 1000 px lands at 330 px.
                int left = (feedMark.getLeftPercent()*width)/100;
                int top = (feedMark.getTopPercent()*height)/100;
                labelView.addTo(MarkLayout.this, left, top);
                labelViewList.add(labelView);
            }
        }
    }

    public void hideMarks(){
        for (LabelView label : labelViewList) {
            label.setVisibility(GONE);
        }
        showMark=false;
    }

    public void showMarks(){
        for (LabelView label : labelViewList) {
            label.setVisibility(VISIBLE);
        }
        showMark=true;
    }

    public boolean isShowMark(){
        return showMark;
    }
}
