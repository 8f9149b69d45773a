/*
 * Exposes the ConstraintLayout root of the dialog_no_net_tip layout, together with one button
 * TextView and a message TextView. The inflate methods create the views and call bind. bind
 * resolves btnRight and tvMsg by ID and throws if either is absent, so a binding it returns always
 * holds both views.
 */
package com.rennotix.zennorio.databinding;

import androidx.viewbinding.ViewBinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asjd.tx.guopan.R;

public final class DialogNoNetTipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final TextView tvMsg;

  public DialogNoNetTipBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnRight,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.btnRight = btnRight;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoNetTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Called without a parent, the inflater drops the root's layout_ attributes, so layout params
    // come from whatever later hosts it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoNetTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root rather than parent. A true
    // attachToParent adds that root through parent.addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_no_net_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoNetTipBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing one is named in the exception.
    String missingId;
    missingId: {
      // The result is cast to TextView, so a different widget type under this ID causes
      // ClassCastException.
      TextView btnRight = (TextView) rootView.findViewById(R.id.btnRight);
      if (btnRight == null) {
        missingId = "btnRight";
        break missingId;
      }

      TextView tvMsg = (TextView) rootView.findViewById(R.id.tvMsg);
      if (tvMsg == null) {
        missingId = "tvMsg";
        break missingId;
      }

      // Only reached when both lookups returned a view; the root must be a ConstraintLayout for
      // the cast to succeed.
      return new DialogNoNetTipBinding((ConstraintLayout) rootView, btnRight, tvMsg);
    }
    // For example, a tree with btnRight but no tvMsg produces "Missing required view with ID:
    // tvMsg".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
