/*
 * Binds the watch-reward dialog layout. inflate never lets the inflater attach the view and adds
 * it to the parent itself when asked. bind looks up each of the ten child views by id, in a fixed
 * order. It builds the binding only when all ten are found; otherwise it reports the first missing
 * id. The private constructor only stores references, so every public field is non-null once bind
 * returns.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

/**
 * Binds the watch-reward dialog: a coupon card and a points card, one of them shown.
 */
public final class BjyShowRewardDialogBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as the FrameLayout root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btn;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView conditionTv;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final LinearLayout couponContainer;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final TextView scoreBtn;

  @NonNull
  public final LinearLayout scoreContainer;

  @NonNull
  public final TextView scoreTv;

  @NonNull
  public final TextView typeTv;

  /**
   * Only bind calls this, and only after all ten lookups succeeded.
   */
  private BjyShowRewardDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView btn,
      @NonNull ImageView closeIv, @NonNull TextView conditionTv, @NonNull TextView contentTv,
      @NonNull LinearLayout couponContainer, @NonNull TextView descTv, @NonNull TextView scoreBtn,
      @NonNull LinearLayout scoreContainer, @NonNull TextView scoreTv, @NonNull TextView typeTv) {
    this.rootView = rootView;
    this.btn = btn;
    this.closeIv = closeIv;
    this.conditionTv = conditionTv;
    this.contentTv = contentTv;
    this.couponContainer = couponContainer;
    this.descTv = descTv;
    this.scoreBtn = scoreBtn;
    this.scoreContainer = scoreContainer;
    this.scoreTv = scoreTv;
    this.typeTv = typeTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BjyShowRewardDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyShowRewardDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching is left to the next step, so bind
    // always receives the layout's own root.
    View root = inflater.inflate(R.layout.bjy_show_reward_dialog, parent, false);
    if (attachToParent) {
      // With a null parent and attachToParent true, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a FrameLayout root; the first id not found is named in a NullPointerException.
   */
  @NonNull
  public static BjyShowRewardDialogBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the id that was not found.
    int id;
    // The labeled block works as a jump: a break skips the return and falls through to the throw
    // below.
    missingId: {
      id = R.id.btn;
      // findChildViewById searches the descendants of rootView and returns null when the id is
      // absent. The next check turns that null into a break.
      TextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.condition_tv;
      TextView conditionTv = ViewBindings.findChildViewById(rootView, id);
      if (conditionTv == null) {
        break missingId;
      }

      id = R.id.content_tv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.coupon_container;
      LinearLayout couponContainer = ViewBindings.findChildViewById(rootView, id);
      if (couponContainer == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.score_btn;
      TextView scoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (scoreBtn == null) {
        break missingId;
      }

      id = R.id.score_container;
      LinearLayout scoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (scoreContainer == null) {
        break missingId;
      }

      id = R.id.score_tv;
      TextView scoreTv = ViewBindings.findChildViewById(rootView, id);
      if (scoreTv == null) {
        break missingId;
      }

      id = R.id.type_tv;
      TextView typeTv = ViewBindings.findChildViewById(rootView, id);
      if (typeTv == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new BjyShowRewardDialogBinding((FrameLayout) rootView, btn, closeIv, conditionTv,
          contentTv, couponContainer, descTv, scoreBtn, scoreContainer, scoreTv, typeTv);
    }
    // This line is reached only after a break. getResourceName gives the full name, such as
    // package:id/close_iv, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
