/*
 * Fills and clears the three view fields that SearchMedExamFragment marks with @Bind. bind looks
 * up the toolbar, result list and swipe layout by id in the inflated view, and unbind nulls them
 * again.
 */
package com.syveza.medimage.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

/**
 * SearchMedExamFragment$$ViewBinder
 *
 * @fileName SearchMedExamFragment$$ViewBinder.java
 * @packageName com.syveza.medimage.fragment
 * @Description 搜索界面
 */
public class SearchMedExamFragment$$ViewBinder<T extends SearchMedExamFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Bind views marked with specific annotations to the given target.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The description string names the field that lacks a view if the id is not in the layout.
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // castView converts each found view to its field's declared type, such as Toolbar.
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.topic_search_recyclerview, "field 'topicSearchRecyclerview'");
        target.topicSearchRecyclerview = finder.castView(view, R.id.topic_search_recyclerview, "field 'topicSearchRecyclerview'");
        view = (View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    }

    /**
     * Reset all {@code @Bind} fields on the target object.
     */
    @Override
    public void unbind(T target) {
        // The fragment's callback checks swipeRefreshLayout for null, so clearing it here makes
        // later replies return early.
        target.toolbar = null;
        target.topicSearchRecyclerview = null;
        target.swipeRefreshLayout = null;
    }
}
