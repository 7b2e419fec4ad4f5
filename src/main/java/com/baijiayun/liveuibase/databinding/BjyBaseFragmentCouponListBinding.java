/*
 * Binds the coupon list fragment layout. inflate builds the tree from
 * R.layout.bjy_base_fragment_coupon_list, and bind collects six required descendants by id plus
 * the root itself, then passes them to the private constructor. The root ConstraintLayout is
 * exposed twice, through getRoot and through liveShowShopContainer, because bind takes that
 * container to be the root view. A missing descendant id makes bind throw a NullPointerException
 * naming it.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class BjyBaseFragmentCouponListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final AppCompatTextView hasGainedTv;

  /**
   * Always the same object as rootView, so changes through either reference act on one view.
   */
  @NonNull
  public final ConstraintLayout liveShowShopContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View viewDiv;

  @NonNull
  public final View viewDivH;

  @NonNull
  public final AppCompatTextView waitGainTv;

  private BjyBaseFragmentCouponListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeIv, @NonNull AppCompatTextView hasGainedTv,
      @NonNull ConstraintLayout liveShowShopContainer, @NonNull RecyclerView recyclerView,
      @NonNull View viewDiv, @NonNull View viewDivH, @NonNull AppCompatTextView waitGainTv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.hasGainedTv = hasGainedTv;
    this.liveShowShopContainer = liveShowShopContainer;
    this.recyclerView = recyclerView;
    this.viewDiv = viewDiv;
    this.viewDivH = viewDivH;
    this.waitGainTv = waitGainTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseFragmentCouponListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseFragmentCouponListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout's own root comes back. Attaching happens
    // through addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.bjy_base_fragment_coupon_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseFragmentCouponListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookups go in field order. The first null breaks here with id holding that view's id, so
    // with both has_gained_tv and wait_gain_tv absent only has_gained_tv is reported.
    missingId: {
      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.has_gained_tv;
      AppCompatTextView hasGainedTv = ViewBindings.findChildViewById(rootView, id);
      if (hasGainedTv == null) {
        break missingId;
      }

      // The container is the root view, taken by cast rather than lookup because findChildViewById
      // searches only below rootView. id is not updated here, so a root that is not a
      // ConstraintLayout raises ClassCastException directly, not a missing-id error.
      ConstraintLayout liveShowShopContainer = (ConstraintLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_div;
      View viewDiv = ViewBindings.findChildViewById(rootView, id);
      if (viewDiv == null) {
        break missingId;
      }

      id = R.id.view_div_h;
      View viewDivH = ViewBindings.findChildViewById(rootView, id);
      if (viewDivH == null) {
        break missingId;
      }

      id = R.id.wait_gain_tv;
      AppCompatTextView waitGainTv = ViewBindings.findChildViewById(rootView, id);
      if (waitGainTv == null) {
        break missingId;
      }

      return new BjyBaseFragmentCouponListBinding((ConstraintLayout) rootView, closeIv, hasGainedTv,
          liveShowShopContainer, recyclerView, viewDiv, viewDivH, waitGainTv);
    }
    // Reached only through a break. The resource name, not the bare integer, goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
