/*
 * Extends Category with a list of child Category entries, returned as stored without copying.
 */
package com.syveza.medimage.bean.vo;

import com.syveza.medimage.bean.dao.entity.Category;

import java.util.List;

public class CategoryVO extends Category {

    private List<Category> categoryList;

    public List<Category> getCategoryList() {
        return categoryList;
    }
}
