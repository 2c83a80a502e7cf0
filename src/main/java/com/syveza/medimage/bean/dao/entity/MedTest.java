/*
 * Read-only record of one test item: its id, a Byte type, a title, two title image URLs, body
 * content, and view, like and comment counters.
 */
package com.syveza.medimage.bean.dao.entity;

public class MedTest {

    private String uuid;
    private Byte type;
    private String title;
    private String titleImage;
    /**
     * This is a second title image URL kept beside titleImage; this class does not choose between
     * the two.
     */
    private String titleImageNoLetters;
    private String content;
    /**
     * All three counters are boxed and may be null.
     */
    private Integer viewCount;
    private Integer likeCount;
    private Integer commentCount;

    public String getUuid() {
        return uuid;
    }

    public Byte getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public String getTitleImageNoLetters() {
        return titleImageNoLetters;
    }

    public String getContent() {
        return content;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }
}
