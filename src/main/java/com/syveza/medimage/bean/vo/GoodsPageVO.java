/*
 * Bundles what a goods page shows: an Account, the pinned goods, the regular goods list and point
 * log entries. It holds plain fields with accessors and has no logic.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.Account;

import java.util.List;

public class GoodsPageVO {
	private Account account;
	private List<GoodsVO> topGoodsList;            // 置顶商品的信息
	private List<GoodsVO> goodsList;
	/**
	 * Holds a list despite its singular name, and the getter and setter use the same name.
	 */
	private List<PointLogVO> pointLogVO;
	
	public List<GoodsVO> getTopGoodsList() {
		return topGoodsList;
	}
	public void setTopGoodsList(List<GoodsVO> topGoodsList) {
		this.topGoodsList = topGoodsList;
	}
	public List<GoodsVO> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<GoodsVO> goodsList) {
		this.goodsList = goodsList;
	}
	public List<PointLogVO> getPointLogVO() {
		return pointLogVO;
	}
	public void setPointLogVO(List<PointLogVO> pointLogVO) {
		this.pointLogVO = pointLogVO;
	}

	public Account getAccount() {
		return account;
	}
	public void setAccount(Account account) {
		this.account = account;
	}
}
