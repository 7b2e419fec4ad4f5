/*
 * Binds the reward task list fragment layout. inflate builds the tree from
 * R.layout.bjy_base_fragment_reward_task_list and bind resolves five required descendants by id,
 * from close_iv through view_div_h, then builds one immutable holder. The root ConstraintLayout is
 * returned by getRoot and also stored as liveShowShopContainer. Any missing id stops bind with a
 * NullPointerException naming the first one missed.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class BjyBaseFragmentRewardTaskListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIv;

  /**
   * Refers to the root view itself, so it is identical to what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout liveShowShopContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView titleDescTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final View viewDivH;

  private BjyBaseFragmentRewardTaskListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeIv, @NonNull ConstraintLayout liveShowShopContainer,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView titleDescTv,
      @NonNull TextView titleTv, @NonNull View viewDivH) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.liveShowShopContainer = liveShowShopContainer;
    this.recyclerView = recyclerView;
    this.titleDescTv = titleDescTv;
    this.titleTv = titleTv;
    this.viewDivH = viewDivH;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseFragmentRewardTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseFragmentRewardTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root, not parent, is returned because attachToRoot is fixed at false. Attaching
    // is done afterwards with addView, which fails on a null parent.
    View root = inflater.inflate(R.layout.bjy_base_fragment_reward_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseFragmentRewardTaskListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out with id set. For example, if title_desc_tv and title_tv are
    // both missing, title_desc_tv is reported because it is checked first.
    missingId: {
      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      // This step cannot hit the missing-id path, since it takes rootView by cast rather than
      // lookup. A wrong root type throws ClassCastException here instead.
      ConstraintLayout liveShowShopContainer = (ConstraintLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_desc_tv;
      AppCompatTextView titleDescTv = ViewBindings.findChildViewById(rootView, id);
      if (titleDescTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.view_div_h;
      View viewDivH = ViewBindings.findChildViewById(rootView, id);
      if (viewDivH == null) {
        break missingId;
      }

      return new BjyBaseFragmentRewardTaskListBinding((ConstraintLayout) rootView, closeIv,
          liveShowShopContainer, recyclerView, titleDescTv, titleTv, viewDivH);
    }
    // The message carries the full resource name of the id that stopped the lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
