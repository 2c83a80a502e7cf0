package com.syveza.medimage.bean.dao.entity;

import java.util.List;

/**
 * All three lists start as null and are returned without copying.
 */
public class UserContentPage {

	private List<ContentEntity> contentList;

	/**
	 * hotContentIds and hotContentList are set separately, and nothing here keeps them consistent
	 * with each other.
	 */
	private List<String> hotContentIds;

	private List<ContentEntity> hotContentList;

	/** @return the hotContentList */
	public List<ContentEntity> getHotContentList() {
		return hotContentList;
	}

	/**
	 * @param hotContentList
	 *            the hotContentList to set
	 */
	public void setHotContentList(List<ContentEntity> hotContentList) {
		this.hotContentList = hotContentList;
	}

	public List<ContentEntity> getContentList() {
		return contentList;
	}

	public void setContentList(List<ContentEntity> contentList) {
		this.contentList = contentList;
	}

	/** @return the hotContentIds */
	public List<String> getHotContentIds() {
		return hotContentIds;
	}

	/**
	 * @param hotContentIds
	 *            the hotContentIds to set
	 */
	public void setHotContentIds(List<String> hotContentIds) {
		this.hotContentIds = hotContentIds;
	}

}
