/*
 * Binds the dialog_update_continue layout's ConstraintLayout root, a btnRight TextView, a CheckBox
 * and a tvMsg TextView to final fields. inflate builds the tree and delegates to bind. bind looks
 * up the three children in order and either returns a complete binding or throws for the first one
 * absent. Its lookup logic matches DialogUpdateImmediatelyBinding, but it inflates a different
 * layout resource.
 */
package com.rennotix.zennorio.databinding;

import androidx.viewbinding.ViewBinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.asjd.tx.guopan.R;

public final class DialogUpdateContinueBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView tvMsg;

  public DialogUpdateContinueBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnRight, @NonNull CheckBox checkbox, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.btnRight = btnRight;
    this.checkbox = checkbox;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateContinueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the root's layout_ attributes are not turned into layout
    // params here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateContinueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the root itself for bind while still taking layout params from parent.
    // addView is then called on parent, which must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_update_continue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateContinueBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing one is named in the exception.
    String missingId;
    missingId: {
      // If a view with this ID is not a TextView, the cast throws ClassCastException.
      TextView btnRight = (TextView) rootView.findViewById(R.id.btnRight);
      if (btnRight == null) {
        missingId = "btnRight";
        break missingId;
      }

      // The ID is taken from com.umeng.umcrash.R. The layout's checkbox must carry that same
      // integer ID and be a CheckBox for the lookup to succeed.
      CheckBox checkbox = (CheckBox) rootView.findViewById(com.umeng.umcrash.R.id.checkbox);
      if (checkbox == null) {
        missingId = "checkbox";
        break missingId;
      }

      TextView tvMsg = (TextView) rootView.findViewById(R.id.tvMsg);
      if (tvMsg == null) {
        missingId = "tvMsg";
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must be a ConstraintLayout.
      return new DialogUpdateContinueBinding((ConstraintLayout) rootView, btnRight, checkbox,
          tvMsg);
    }
    // For example, a tree holding btnRight and tvMsg but no checkbox reports checkbox, since that
    // is the first lookup to fail.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
