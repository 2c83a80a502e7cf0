/*
 * Read-only vote option made of an id, its text, and an Integer percent that may be null.
 */
package com.syveza.medimage.bean.vo;

public class FeedVoteOptionVO {

    private String uuid;
    private String content;
    private Integer percent;

    public String getUuid() {
        return uuid;
    }

    public String getContent() {
        return content;
    }

    public Integer getPercent() {
        return percent;
    }
}
