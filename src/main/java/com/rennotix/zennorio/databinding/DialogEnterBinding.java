/*
 * Wraps the dialog_enter layout: a single TextView button, a CheckBox and a message TextView under
 * a ConstraintLayout root. Unlike the install and update dialog holders, it has no right-hand
 * button. bind resolves the three views in order and throws on the first missing one.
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

public final class DialogEnterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView tvMsg;

  public DialogEnterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLeft,
      @NonNull CheckBox checkbox, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.checkbox = checkbox;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnterBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done separately so bind gets the layout root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_enter, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnterBinding bind(@NonNull View rootView) {
    // Each lookup records its name so the first missing view can be reported.
    String missingId;
    // Any break leaves the constructor unreached and reports the last name set.
    missingId: {
      missingId = "btnLeft";
      TextView btnLeft = rootView.findViewById(R.id.btnLeft);
      if (btnLeft == null) {
        break missingId;
      }

      missingId = "checkbox";
      // The ID comes from another package's R class, not this app's, so the lookup succeeds only
      // if the layout holds a CheckBox under that same ID value.
      CheckBox checkbox = rootView.findViewById(com.umeng.umcrash.R.id.checkbox);
      if (checkbox == null) {
        break missingId;
      }

      missingId = "tvMsg";
      TextView tvMsg = rootView.findViewById(R.id.tvMsg);
      if (tvMsg == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new DialogEnterBinding((ConstraintLayout) rootView, btnLeft, checkbox, tvMsg);
    }
    // With the checkbox missing, the message ends in checkbox and tvMsg is not searched for.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
