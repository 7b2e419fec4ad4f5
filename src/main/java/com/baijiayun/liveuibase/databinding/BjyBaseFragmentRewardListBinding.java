/*
 * Binds the reward list fragment layout. inflate builds the tree from
 * R.layout.bjy_base_fragment_reward_list and bind resolves four required descendants by id:
 * back_iv, close_iv, recycler_view and view_div_h. The root ConstraintLayout serves as both
 * getRoot and liveShowShopContainer. A missing id ends bind with a NullPointerException naming it.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

public final class BjyBaseFragmentRewardListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView closeIv;

  /**
   * Same object as rootView. bind casts the root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout liveShowShopContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View viewDivH;

  private BjyBaseFragmentRewardListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backIv, @NonNull ImageView closeIv,
      @NonNull ConstraintLayout liveShowShopContainer, @NonNull RecyclerView recyclerView,
      @NonNull View viewDivH) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.closeIv = closeIv;
    this.liveShowShopContainer = liveShowShopContainer;
    this.recyclerView = recyclerView;
    this.viewDivH = viewDivH;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyBaseFragmentRewardListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseFragmentRewardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned view is the layout root. A true
    // attachToParent then adds it by hand and requires parent to be non-null.
    View root = inflater.inflate(R.layout.bjy_base_fragment_reward_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BjyBaseFragmentRewardListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      // findChildViewById looks only below rootView, so the root-level container is taken by cast.
      // A root of another type fails with ClassCastException before recycler_view is checked.
      ConstraintLayout liveShowShopContainer = (ConstraintLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_div_h;
      View viewDivH = ViewBindings.findChildViewById(rootView, id);
      if (viewDivH == null) {
        break missingId;
      }

      return new BjyBaseFragmentRewardListBinding((ConstraintLayout) rootView, backIv, closeIv,
          liveShowShopContainer, recyclerView, viewDivH);
    }
    // Only a break from the block reaches this. id still names the first lookup that failed, for
    // example back_iv when every view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
