/*
 * Connects each view field of a PicFragment to its view in the layout by resource id, and clears
 * those fields again. bind looks up every id in source through the Finder. findRequiredView fails
 * at once if the id is absent. castView converts the found view to the field's type, and its error
 * text names the field. unbind sets the same eleven fields to null, so it has to follow bind, and
 * the fragment's code must treat those fields as possibly null from then on.
 */
package com.syveza.medimage.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syveza.medimage.R;

public class PicFragment$$ViewBinder<T extends PicFragment> implements ButterKnife.ViewBinder<T>{
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
		target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
		view = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
		target.searchLayout = finder.castView(view, R.id.search_layout, "field 'searchLayout'");
		view = finder.findRequiredView(source, R.id.filter_layout, "field 'filterLayout'");
		target.filterLayout = finder.castView(view, R.id.filter_layout, "field 'filterLayout'");
		view = finder.findRequiredView(source, R.id.main_fab, "field 'publishFab'");
		target.publishFab = finder.castView(view, R.id.main_fab, "field 'publishFab'");
		view = finder.findRequiredView(source, R.id.unread_count_tv, "field 'unreadCountTv'");
		target.unreadCountTv = finder.castView(view, R.id.unread_count_tv, "field 'unreadCountTv'");
		view = finder.findRequiredView(source, R.id.unread_messagecount_rl, "field 'unreadMessagecountRl'");
		target.unreadMessagecountRl = finder.castView(view, R.id.unread_messagecount_rl, "field 'unreadMessagecountRl'");
		view = finder.findRequiredView(source, R.id.main_follow_recyclerview, "field 'majorRecyclerview'");
		target.majorRecyclerview = finder.castView(view, R.id.main_follow_recyclerview, "field 'majorRecyclerview'");
		view = finder.findRequiredView(source, R.id.main_page_network_layout, "field 'mainPageNetworkLayout'");
		target.mainPageNetworkLayout = finder.castView(view, R.id.main_page_network_layout, "field 'mainPageNetworkLayout'");
		view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
		target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
		view = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
		// toolbarShadow is a plain View field, so the found view is stored without castView.
		target.toolbarShadow = view;
	}
	/**
	 * Runs from ButterKnife.unbind in the fragment's onDestroyView. It drops the fragment's
	 * references to the old views, so later callbacks find null in these fields.
	 */
	@Override public void unbind(T target) {
		target.toolbar = null;
		target.toolbarTitle = null;
		target.searchLayout = null;
		target.filterLayout = null;
		target.publishFab = null;
		target.unreadCountTv = null;
		target.unreadMessagecountRl = null;
		target.majorRecyclerview = null;
		target.mainPageNetworkLayout = null;
		target.swipeRefreshLayout = null;
		target.toolbarShadow = null;
	}
}
