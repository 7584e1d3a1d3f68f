/*
 * Binds HighlightFragment's five annotated view fields by id and clears them again.
 * findRequiredView fails when an id is missing from the view, and the message names the field. The
 * fields are package-private, which lets this class assign them from the same package.
 */
package com.fenrazo.FenrazoAndroid.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.fenrazo.FenrazoAndroid.R;

public class HighlightFragment$$ViewBinder<T extends com.fenrazo.FenrazoAndroid.ui.fragment.HighlightFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source and cast to its field's type, in the same order as the fields
   * are declared.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'");
    target.mTvDistance = finder.castView(view, R.id.tv_distance, "field 'mTvDistance'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_offer, "field 'mTvOffer'");
    target.mTvOffer = finder.castView(view, R.id.tv_offer, "field 'mTvOffer'");
    view = finder.findRequiredView(source, R.id.tv_broadcaster, "field 'mTvBroadcaster'");
    target.mTvBroadcaster = finder.castView(view, R.id.tv_broadcaster, "field 'mTvBroadcaster'");
  }

  /**
   * All five references are set to null, so the fragment no longer holds views after unbind.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mTvDistance = null;
    target.mTvTitle = null;
    target.mTvOffer = null;
    target.mTvBroadcaster = null;
  }
}
