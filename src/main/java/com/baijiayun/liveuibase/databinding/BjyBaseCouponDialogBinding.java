/*
 * Binds the coupon dialog layout to typed view references. inflate builds the tree from
 * R.layout.bjy_base_coupon_dialog and passes its root to bind, which looks up twenty required
 * descendants by id and hands them, with the root, to the private constructor. Callers get one
 * object whose public final fields point at those views and whose getRoot returns the top
 * ConstraintLayout. Each call to inflate makes a fresh tree, and each call to bind makes a fresh
 * set of references. A layout lacking any required id fails in bind with a NullPointerException
 * that names the id.
 */
package com.baijiayun.liveuibase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.liveuibase.R;

/**
 * Instances exist only through bind, so every field is non-null once an object is returned.
 */
public final class BjyBaseCouponDialogBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the view given to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bigContainer;

  @NonNull
  public final TextView btn;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final ConstraintLayout couponSmallContainer;

  @NonNull
  public final ConstraintLayout couponTimerContainer;

  @NonNull
  public final TextView couponTimerTv;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final LinearLayout gainContainer;

  @NonNull
  public final TextView limitDescTv;

  @NonNull
  public final TextView negativeBtn;

  @NonNull
  public final TextView positiveBtn;

  @NonNull
  public final TextView smallBtn;

  @NonNull
  public final ImageView smallCloseIv;

  /**
   * The small-prefixed fields run parallel to btn, closeIv, contentTv, descTv, titleTv and
   * container, but each is bound from its own id, so code that styles one set does not reach the
   * other.
   */
  @NonNull
  public final ConstraintLayout smallContainer;

  @NonNull
  public final TextView smallContentTv;

  @NonNull
  public final TextView smallDescTv;

  @NonNull
  public final TextView smallTitleTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Private so that values arrive only from bind, after every lookup has been checked for null.
   */
  private BjyBaseCouponDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bigContainer, @NonNull TextView btn, @NonNull ImageView closeIv,
      @NonNull ConstraintLayout container, @NonNull TextView contentTv,
      @NonNull ConstraintLayout couponSmallContainer, @NonNull ConstraintLayout couponTimerContainer,
      @NonNull TextView couponTimerTv, @NonNull TextView descTv,
      @NonNull LinearLayout gainContainer, @NonNull TextView limitDescTv,
      @NonNull TextView negativeBtn, @NonNull TextView positiveBtn, @NonNull TextView smallBtn,
      @NonNull ImageView smallCloseIv, @NonNull ConstraintLayout smallContainer,
      @NonNull TextView smallContentTv, @NonNull TextView smallDescTv,
      @NonNull TextView smallTitleTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.bigContainer = bigContainer;
    this.btn = btn;
    this.closeIv = closeIv;
    this.container = container;
    this.contentTv = contentTv;
    this.couponSmallContainer = couponSmallContainer;
    this.couponTimerContainer = couponTimerContainer;
    this.couponTimerTv = couponTimerTv;
    this.descTv = descTv;
    this.gainContainer = gainContainer;
    this.limitDescTv = limitDescTv;
    this.negativeBtn = negativeBtn;
    this.positiveBtn = positiveBtn;
    this.smallBtn = smallBtn;
    this.smallCloseIv = smallCloseIv;
    this.smallContainer = smallContainer;
    this.smallContentTv = smallContentTv;
    this.smallDescTv = smallDescTv;
    this.smallTitleTv = smallTitleTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With parent null, no layout params come from a container and the root is returned detached,
   * for the caller to place.
   */
  @NonNull
  public static BjyBaseCouponDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BjyBaseCouponDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated with attachToRoot false, so the call returns the layout's own
    // root rather than parent, while a given parent still supplies layout params. Attaching is
    // left to addView below, so attachToParent true with a null parent throws NullPointerException
    // there.
    View root = inflater.inflate(R.layout.bjy_base_coupon_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated view whose subtree holds the required ids. Lookups run in the listed
   * order and stop at the first miss. For example, if close_iv and title_tv are both absent, only
   * close_iv is reported, because its lookup comes third and breaks out before title_tv is tried.
   */
  @NonNull
  public static BjyBaseCouponDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Each null check breaks out of this labeled block and skips the return, so control reaches
    // the throw below with id still holding the id that failed. A full match returns from inside
    // the block and never reaches the throw.
    missingId: {
      id = R.id.big_container;
      ConstraintLayout bigContainer = ViewBindings.findChildViewById(rootView, id);
      if (bigContainer == null) {
        break missingId;
      }

      id = R.id.btn;
      TextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content_tv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.coupon_small_container;
      ConstraintLayout couponSmallContainer = ViewBindings.findChildViewById(rootView, id);
      if (couponSmallContainer == null) {
        break missingId;
      }

      id = R.id.coupon_timer_container;
      ConstraintLayout couponTimerContainer = ViewBindings.findChildViewById(rootView, id);
      if (couponTimerContainer == null) {
        break missingId;
      }

      id = R.id.coupon_timer_tv;
      TextView couponTimerTv = ViewBindings.findChildViewById(rootView, id);
      if (couponTimerTv == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.gain_container;
      LinearLayout gainContainer = ViewBindings.findChildViewById(rootView, id);
      if (gainContainer == null) {
        break missingId;
      }

      id = R.id.limit_desc_tv;
      TextView limitDescTv = ViewBindings.findChildViewById(rootView, id);
      if (limitDescTv == null) {
        break missingId;
      }

      id = R.id.negative_btn;
      TextView negativeBtn = ViewBindings.findChildViewById(rootView, id);
      if (negativeBtn == null) {
        break missingId;
      }

      id = R.id.positive_btn;
      TextView positiveBtn = ViewBindings.findChildViewById(rootView, id);
      if (positiveBtn == null) {
        break missingId;
      }

      id = R.id.small_btn;
      TextView smallBtn = ViewBindings.findChildViewById(rootView, id);
      if (smallBtn == null) {
        break missingId;
      }

      id = R.id.small_close_iv;
      ImageView smallCloseIv = ViewBindings.findChildViewById(rootView, id);
      if (smallCloseIv == null) {
        break missingId;
      }

      id = R.id.small_container;
      ConstraintLayout smallContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallContainer == null) {
        break missingId;
      }

      id = R.id.small_content_tv;
      TextView smallContentTv = ViewBindings.findChildViewById(rootView, id);
      if (smallContentTv == null) {
        break missingId;
      }

      id = R.id.small_desc_tv;
      TextView smallDescTv = ViewBindings.findChildViewById(rootView, id);
      if (smallDescTv == null) {
        break missingId;
      }

      id = R.id.small_title_tv;
      TextView smallTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (smallTitleTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root is cast only after all twenty lookups succeed, so a missing id is reported before
      // a wrong root type could raise ClassCastException.
      return new BjyBaseCouponDialogBinding((ConstraintLayout) rootView, bigContainer, btn,
          closeIv, container, contentTv, couponSmallContainer, couponTimerContainer, couponTimerTv,
          descTv, gainContainer, limitDescTv, negativeBtn, positiveBtn, smallBtn, smallCloseIv,
          smallContainer, smallContentTv, smallDescTv, smallTitleTv, titleTv);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable. Reusing missingId as a variable name is legal because labels and variables live in
    // separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
