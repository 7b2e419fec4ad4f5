/*
 * Binds the feature-container layout. The two inflate overloads inflate the layout with the given
 * parent for layout parameters but never let the inflater attach it. The view is added to the
 * parent by hand only when attachToParent is set. bind then wraps the result: a null view throws
 * NullPointerException, and a root that is not a FrameLayout fails the cast.
 */
package com.baijiayun.liveshow.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baijiayun.liveshow.ui.R;

/**
 * Binding of bjy_show_activity_feature_container; only its FrameLayout root.
 */
public final class BjyShowActivityFeatureContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private BjyShowActivityFeatureContainerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowActivityFeatureContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowActivityFeatureContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bjy_show_activity_feature_container, parent, false);
    // With attachToParent true and a null parent, this line throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyShowActivityFeatureContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new BjyShowActivityFeatureContainerBinding((FrameLayout) rootView);
  }
}
