/*
 * Holds a tag's id, name, creation time and creator id. The id and name can be read and written,
 * while the creation time and creator can only be written. @Parcelable pairs the class with
 * Tag$$Parcelable for Android Parcel transport.
 */
package com.syveza.medimage.bean.dao.entity;

import com.baoyz.pg.Parcelable;

@Parcelable
public class Tag {

    private Integer tagId;
    private String name;
    private Long createTime;
    private String createUserUuid;

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserUuid(String createUserUuid) {
        this.createUserUuid = createUserUuid;
    }
}
