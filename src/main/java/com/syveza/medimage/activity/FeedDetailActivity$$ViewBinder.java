/*
 * Fills FeedDetailActivity's view fields with views found in a source through a ButterKnife
 * Finder, and clears them again. bind resolves each id, checks that the view exists and casts it
 * to the field's declared type. unbind sets the same sixteen fields back to null.
 */
package com.syveza.medimage.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syveza.medimage.R;
import com.syveza.medimage.view.MyRecyclerView;

/**
 * T may be FeedDetailActivity or any subclass, and the binder writes that class's fields directly.
 * Those fields must therefore stay non-private and in this package, or these assignments would not
 * compile.
 */
public class FeedDetailActivity$$ViewBinder<T extends FeedDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls resolves one id in source. findRequiredView throws when the id is missing,
   * and its message names the quoted field. A layout that lacks any of these ids therefore fails
   * here, during binding, rather than later through a null field. castView then casts to the
   * field's type, so a widget of the wrong class also fails at this point.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_top_morebtn, "field 'detailTopMorebtn'");
    target.detailTopMorebtn = finder.castView(view, R.id.detail_top_morebtn, "field 'detailTopMorebtn'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.pic_comment_recyclerview, "field 'picCommentRecyclerview'");
    target.picCommentRecyclerview = finder.castView(view, R.id.pic_comment_recyclerview, "field 'picCommentRecyclerview'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.iv_mainpage_item_like_img, "field 'ivMainpageItemLikeImg'");
    target.ivMainpageItemLikeImg = finder.castView(view, R.id.iv_mainpage_item_like_img, "field 'ivMainpageItemLikeImg'");
    view = finder.findRequiredView(source, R.id.iv_mainpage_item_like_text, "field 'ivMainpageItemLikeText'");
    target.ivMainpageItemLikeText = finder.castView(view, R.id.iv_mainpage_item_like_text, "field 'ivMainpageItemLikeText'");
    view = finder.findRequiredView(source, R.id.iv_mainpage_item_like, "field 'ivMainpageItemLike'");
    target.ivMainpageItemLike = finder.castView(view, R.id.iv_mainpage_item_like, "field 'ivMainpageItemLike'");
    view = finder.findRequiredView(source, R.id.iv_mainpage_item_comment_img, "field 'ivMainpageItemCommentImg'");
    target.ivMainpageItemCommentImg = finder.castView(view, R.id.iv_mainpage_item_comment_img, "field 'ivMainpageItemCommentImg'");
    view = finder.findRequiredView(source, R.id.iv_mainpage_item_comment_text, "field 'ivMainpageItemCommentText'");
    target.ivMainpageItemCommentText = finder.castView(view, R.id.iv_mainpage_item_comment_text, "field 'ivMainpageItemCommentText'");
    view = finder.findRequiredView(source, R.id.iv_mainpage_item_comment_rl, "field 'ivMainpageItemCommentRl'");
    target.ivMainpageItemCommentRl = finder.castView(view, R.id.iv_mainpage_item_comment_rl, "field 'ivMainpageItemCommentRl'");
    view = finder.findRequiredView(source, R.id.iv_mainpage_item_collect_img, "field 'ivMainpageItemCollectImg'");
    target.ivMainpageItemCollectImg = finder.castView(view, R.id.iv_mainpage_item_collect_img, "field 'ivMainpageItemCollectImg'");
    view = finder.findRequiredView(source, R.id.iv_mainpage_item_collect_tv, "field 'ivMainpageItemCollectTv'");
    target.ivMainpageItemCollectTv = finder.castView(view, R.id.iv_mainpage_item_collect_tv, "field 'ivMainpageItemCollectTv'");
    view = finder.findRequiredView(source, R.id.iv_mainpage_item_collect, "field 'ivMainpageItemCollect'");
    target.ivMainpageItemCollect = finder.castView(view, R.id.iv_mainpage_item_collect, "field 'ivMainpageItemCollect'");
    view = finder.findRequiredView(source, R.id.iv_mainpage_item_more, "field 'ivMainpageItemMore'");
    target.ivMainpageItemMore = finder.castView(view, R.id.iv_mainpage_item_more, "field 'ivMainpageItemMore'");
    view = finder.findRequiredView(source, R.id.rl_user_interaction, "field 'rlUserInteraction'");
    target.rlUserInteraction = finder.castView(view, R.id.rl_user_interaction, "field 'rlUserInteraction'");
    // toolbarShadow is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
    target.toolbarShadow = view;
  }

  /**
   * Nulls every field that bind set, in the same order, so the activity drops its references to
   * the views. Any later use of these fields throws a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.detailTopMorebtn = null;
    target.toolbar = null;
    target.picCommentRecyclerview = null;
    target.swipeRefreshLayout = null;
    target.ivMainpageItemLikeImg = null;
    target.ivMainpageItemLikeText = null;
    target.ivMainpageItemLike = null;
    target.ivMainpageItemCommentImg = null;
    target.ivMainpageItemCommentText = null;
    target.ivMainpageItemCommentRl = null;
    target.ivMainpageItemCollectImg = null;
    target.ivMainpageItemCollectTv = null;
    target.ivMainpageItemCollect = null;
    target.ivMainpageItemMore = null;
    target.rlUserInteraction = null;
    target.toolbarShadow = null;
  }
}
