/*
 * Tree node for regions. Each one holds a code, a name and a nested regionList of child Region
 * objects, which may be null or empty.
 */
package com.syveza.medimage.bean.dao.entity;

import java.util.List;

public class Region {

    private String regioncode;
    private String regionname;
    private List<Region> regionList;

    public String getRegioncode() {
        return regioncode;
    }

    public String getRegionname() {
        return regionname;
    }

    public List<Region> getRegionList() {
        return regionList;
    }
}
