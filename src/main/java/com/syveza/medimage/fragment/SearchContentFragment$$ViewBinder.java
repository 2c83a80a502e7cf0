/*
 * Fills the two view fields of SearchContentFragment from a view tree by id and clears both on
 * unbind; ButterKnife.bind and ButterKnife.unbind in that fragment use it.
 */
package com.syveza.medimage.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.syveza.medimage.R;

public class SearchContentFragment$$ViewBinder<T extends com.syveza.medimage.fragment.SearchContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name goes into that error
    // message.
    view = finder.findRequiredView(source, R.id.search_feed_recyclerview, "field 'ultimateRecyclerView'");
    target.ultimateRecyclerView = finder.castView(view, R.id.search_feed_recyclerview, "field 'ultimateRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_content_txv, "field 'emptyContentTxv'");
    target.emptyContentTxv = finder.castView(view, R.id.empty_content_txv, "field 'emptyContentTxv'");
  }

  @Override public void unbind(T target) {
    target.ultimateRecyclerView = null;
    target.emptyContentTxv = null;
  }
}
