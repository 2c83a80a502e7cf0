/*
 * Extends Major with a list of child Major entries, returned as stored.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.Major;

import java.util.List;

public class MajorVO extends Major {

    private List<Major> majorList;

    public List<Major> getMajorList() {
        return majorList;
    }
}
