/*
 * Adds a type byte, content, contribution URL and tag list to the Topic entity, all readable only
 * through getters.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.Tag;
import com.syveza.medimage.bean.dao.entity.Topic;

import java.util.List;

public class TopicVO extends Topic {

    /**
     * No setter or constructor sets these, so they stay null unless written directly.
     */
    private Byte type;
    private String content;
    private String contributionUrl;
    private List<Tag> tagList;

    public Byte getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getContributionUrl() {
        return contributionUrl;
    }

    public List<Tag> getTagList() {
        return tagList;
    }
}
