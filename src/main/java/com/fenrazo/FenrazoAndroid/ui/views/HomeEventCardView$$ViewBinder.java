/*
 * Assigns HomeEventCardView's five package-private view fields from the views with matching ids
 * inside the given source, and clears them again on unbind. ButterKnife.bind on the card is routed
 * here.
 */
package com.fenrazo.FenrazoAndroid.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenrazo.FenrazoAndroid.R;

public class HomeEventCardView$$ViewBinder<T extends com.fenrazo.FenrazoAndroid.ui.views.HomeEventCardView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, naming the quoted field in its
    // message; castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'");
    target.mTvDistance = finder.castView(view, R.id.tv_distance, "field 'mTvDistance'");
    view = finder.findRequiredView(source, R.id.tv_entity, "field 'mTvEntity'");
    target.mTvEntity = finder.castView(view, R.id.tv_entity, "field 'mTvEntity'");
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.tv_desc, "field 'mTvDesc'");
    target.mTvDesc = finder.castView(view, R.id.tv_desc, "field 'mTvDesc'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the card's references to its child views.
    target.mTvDistance = null;
    target.mTvEntity = null;
    target.mImage = null;
    target.mTvDesc = null;
    target.mTvTitle = null;
  }
}
