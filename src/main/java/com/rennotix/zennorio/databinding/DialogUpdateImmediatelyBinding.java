/*
 * Provides typed references into the dialog_update_immediately layout: a ConstraintLayout root, a
 * btnRight TextView, a CheckBox and a tvMsg TextView. Both inflate overloads inflate the layout
 * and finish with bind. bind resolves each child by ID in a fixed order and returns a binding only
 * when all are present. Otherwise it throws NullPointerException naming the first absent one.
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

public final class DialogUpdateImmediatelyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView tvMsg;

  public DialogUpdateImmediatelyBinding(@NonNull ConstraintLayout rootView,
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
  public static DialogUpdateImmediatelyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied until a host provides layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateImmediatelyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false returns the inflated root for bind, not parent. Attaching is then done by
    // addView, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_update_immediately, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateImmediatelyBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing one is named in the exception.
    String missingId;
    missingId: {
      // The found view is cast to TextView, so a different widget type under this ID throws
      // ClassCastException.
      TextView btnRight = (TextView) rootView.findViewById(R.id.btnRight);
      if (btnRight == null) {
        missingId = "btnRight";
        break missingId;
      }

      // The checkbox ID comes from com.umeng.umcrash.R rather than the app's R, so the layout's
      // view must have that exact ID value and be a CheckBox.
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

      // Only reached once btnRight, checkbox and tvMsg were all found; the root cast needs a
      // ConstraintLayout.
      return new DialogUpdateImmediatelyBinding((ConstraintLayout) rootView, btnRight, checkbox,
          tvMsg);
    }
    // missingId is always set here. For example, a missing btnRight is reported alone, because
    // neither checkbox nor tvMsg is searched after it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
