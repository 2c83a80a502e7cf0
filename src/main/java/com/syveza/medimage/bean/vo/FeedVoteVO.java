/*
 * Read-only vote: its id, title, content, image, the id of the chosen option, a selected flag, and
 * the list of options.
 */
package com.syveza.medimage.bean.vo;

import java.util.List;

public class FeedVoteVO {

    private String uuid;
    private String title;
    private String content;
    private String image;
    private String selectOptionUUID;
    /**
     * isSelect is a primitive boolean that defaults to false. It is stored apart from
     * selectOptionUUID, so the two are not kept in step by this class.
     */
    private boolean isSelect;
    private List<FeedVoteOptionVO> optionList;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getSelectOptionUUID() {
        return selectOptionUUID;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public List<FeedVoteOptionVO> getOptionList() {
        return optionList;
    }
}
