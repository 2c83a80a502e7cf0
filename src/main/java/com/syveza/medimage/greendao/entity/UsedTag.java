/*
 * Holds one row of the USED_TAG table as UsedTagDao reads and writes it, in the column order id,
 * name, tagId. The id is the row key, and UsedTagDao fills it from the row id after an insert.
 */
package com.syveza.medimage.greendao.entity;

/**
 * A tag the user has used before: its name and the server's tag id.
 */
public class UsedTag {

    /**
     * Stays null until the first insert, when UsedTagDao.updateKeyAfterInsert sets it to SQLite's
     * row id.
     */
    private Long id;
    private String name;
    private Integer tagId;

    public UsedTag() {
    }

    public UsedTag(Long id) {
        this.id = id;
    }

    public UsedTag(Long id, String name, Integer tagId) {
        this.id = id;
        this.name = name;
        this.tagId = tagId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

}
