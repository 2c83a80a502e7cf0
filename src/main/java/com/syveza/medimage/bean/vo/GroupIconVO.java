/*
 * Read-only holder for one group icon URL.
 */
package com.syveza.medimage.bean.vo;

public class GroupIconVO {

    private String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }
}
