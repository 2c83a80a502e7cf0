/*
 * Plain holder for a subject post: image byte arrays, text, a picture type, the subject type and
 * uuid, and a type number, each reached through accessors. subjectUuid can be read here but not
 * set.
 */
package com.syveza.medimage.bean;

import java.util.List;

public class SubjectPublishBean {

    private List<byte[]> bitmaps;
    private String content;
    private Integer picType;
    private String subjectType;
    private String subjectUuid;
    private Integer type;

    public List<byte[]> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(List<byte[]> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getPicType() {
        return picType;
    }

    public void setPicType(Integer picType) {
        this.picType = picType;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public String getSubjectUuid() {
        return subjectUuid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
