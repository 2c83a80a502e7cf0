/*
 * Connects the views of ArticleFragment's layout to the fragment's package-private fields, and
 * detaches them again. bind looks up each id in the given source through the finder and casts the
 * view to the field's type. unbind sets the same nine fields back to null.
 */
package com.syveza.medimage.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;
import com.syveza.medimage.view.advertpager.ConvenientBanner;

public class ArticleFragment$$ViewBinder<T extends ArticleFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a missing id stops binding with an error that names the field in
    // the quoted text. Layout ids and this list must therefore change together.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
    view = finder.findRequiredView(source, R.id.article_header_tag_tv, "field 'articleHeaderTagTv'");
    target.articleHeaderTagTv = finder.castView(view, R.id.article_header_tag_tv, "field 'articleHeaderTagTv'");
    view = finder.findRequiredView(source, R.id.article_empty_tag_layout, "field 'articleEmptyTagLayout'");
    target.articleEmptyTagLayout = finder.castView(view, R.id.article_empty_tag_layout, "field 'articleEmptyTagLayout'");
    view = finder.findRequiredView(source, R.id.article_empty_layout, "field 'articleEmptyLayout'");
    target.articleEmptyLayout = finder.castView(view, R.id.article_empty_layout, "field 'articleEmptyLayout'");
    // The layout's article_banner goes into articleEmptyBanner. The banner the fragment turns in
    // its list header is a different view, found in a separately inflated header.
    view = finder.findRequiredView(source, R.id.article_banner, "field 'articleEmptyBanner'");
    target.articleEmptyBanner = finder.castView(view, R.id.article_banner, "field 'articleEmptyBanner'");
    view = finder.findRequiredView(source, R.id.article_chose_btn, "field 'articleChoseBtn'");
    target.articleChoseBtn = finder.castView(view, R.id.article_chose_btn, "field 'articleChoseBtn'");
    view = finder.findRequiredView(source, R.id.banner_contribute, "field 'bannerContribute'");
    target.bannerContribute = finder.castView(view, R.id.banner_contribute, "field 'bannerContribute'");
    // toolbarShadow is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    target.toolbarShadow = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the fragment let go of its views when they are destroyed; the
    // fields stay null until the next bind.
    target.toolbar = null;
    target.ultimateRecyclerView = null;
    target.articleHeaderTagTv = null;
    target.articleEmptyTagLayout = null;
    target.articleEmptyLayout = null;
    target.articleEmptyBanner = null;
    target.articleChoseBtn = null;
    target.bannerContribute = null;
    target.toolbarShadow = null;
  }
}
