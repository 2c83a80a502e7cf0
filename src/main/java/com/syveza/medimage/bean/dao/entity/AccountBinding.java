/*
 * Read-only holder of two account strings, weiboAccount and weixinAccount; either may be null.
 */
package com.syveza.medimage.bean.dao.entity;

public class AccountBinding {

    private String weiboAccount;
    private String weixinAccount;

    public String getWeiboAccount() {
        return weiboAccount;
    }

    public String getWeixinAccount() {
        return weixinAccount;
    }
}
