/*
 * Plain data holder with a nullable id, an emotion list kept as one string and an integer version,
 * offering empty, id-only and full constructors plus bean accessors; DaoSession registers it with
 * LocalEmotionDao.
 */
package com.syveza.medimage.greendao.entity;

public class LocalEmotion {

    private Long id;
    private String emotionList;
    private Integer version;

    public LocalEmotion() {
    }

    public LocalEmotion(Long id) {
        this.id = id;
    }

    public LocalEmotion(Long id, String emotionList, Integer version) {
        this.id = id;
        this.emotionList = emotionList;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmotionList() {
        return emotionList;
    }

    public void setEmotionList(String emotionList) {
        this.emotionList = emotionList;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
