/*
 * Connects MedicalExamDetailActivity's comment list and pull-to-refresh container to their layout
 * views. bind looks up each required view by id and casts it into the target's field, and unbind
 * nulls both fields so the activity stops referencing them.
 */
package com.syveza.medimage.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.view.MyRecyclerView;

public class MedicalExamDetailActivity$$ViewBinder<T extends com.syveza.medimage.activity.MedicalExamDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing required view fails here, and the quoted field description names it in the
        // error.
        view = finder.findRequiredView(source, R.id.medexam_comment_recyclerview, "field 'medexamCommentRecyclerview'");
        target.medexamCommentRecyclerview = finder.castView(view, R.id.medexam_comment_recyclerview, "field 'medexamCommentRecyclerview'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.medexamCommentRecyclerview = null;
        target.swipeRefreshLayout = null;
    }
}
