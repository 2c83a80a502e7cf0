/*
 * Read-only holder for a group's two identifiers, name, description, icon URL, member count and
 * Byte status code.
 */
package com.syveza.medimage.bean.dao.entity;

public class Group {

    private String groupUuid;
    /**
     * groupid is a separate field from groupUuid; matching on one does not involve the other.
     */
    private String groupid;
    private String name;
    private String description;
    private String iconUrl;
    /**
     * memberCount is boxed and may be null, so check it before unboxing.
     */
    private Integer memberCount;
    private Byte status;

    public String getGroupUuid() {
        return groupUuid;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public Byte getStatus() {
        return status;
    }
}
