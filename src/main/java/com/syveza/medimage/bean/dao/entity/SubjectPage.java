/*
 * Wraps a list of Subject entries and returns it as stored.
 */
package com.syveza.medimage.bean.dao.entity;

import java.util.List;

public class SubjectPage {

    private List<Subject> subjectList;

    public List<Subject> getSubjectList() {
        return subjectList;
    }
}
