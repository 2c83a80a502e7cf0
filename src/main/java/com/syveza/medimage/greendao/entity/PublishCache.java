/*
 * Plain data holder pairing a nullable id with one cached string, offering empty, id-only and full
 * constructors plus getters and setters; DaoSession registers it with PublishCacheDao.
 */
package com.syveza.medimage.greendao.entity;

public class PublishCache {

    private Long id;
    private String cacheJsonString;

    public PublishCache() {
    }

    public PublishCache(Long id) {
        this.id = id;
    }

    public PublishCache(Long id, String cacheJsonString) {
        this.id = id;
        this.cacheJsonString = cacheJsonString;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCacheJsonString() {
        return cacheJsonString;
    }

    public void setCacheJsonString(String cacheJsonString) {
        this.cacheJsonString = cacheJsonString;
    }

}
