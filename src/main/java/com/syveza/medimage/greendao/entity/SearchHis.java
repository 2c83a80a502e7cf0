/*
 * A plain SearchHis object that SearchHisDao writes to and reads from the SEARCH_HIS table; every
 * field may be null.
 */
package com.syveza.medimage.greendao.entity;

/**
 * One search history row: the search text, kept in order by id and contentId.
 */
public class SearchHis {

    private Long id;
    private String content;
    private Long contentId;

    public SearchHis() {
    }

    public SearchHis(Long id) {
        this.id = id;
    }

    /**
     * SearchHisDao.readEntity fills this constructor in column order: id, content, contentId.
     */
    public SearchHis(Long id, String content, Long contentId) {
        this.id = id;
        this.content = content;
        this.contentId = contentId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

}
