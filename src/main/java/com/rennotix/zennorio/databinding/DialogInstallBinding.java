/*
 * Binds the dialog_install layout's ConstraintLayout root to fields, along with one button
 * TextView and a message TextView. Either inflate overload inflates the layout and passes the
 * result to bind. bind looks up btnRight, then tvMsg, and builds the binding only when both exist.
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

public final class DialogInstallBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final TextView tvMsg;

  public DialogInstallBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnRight,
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
  public static DialogInstallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into layout params at
    // inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the new root for bind. Attaching happens
    // through addView, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInstallBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing one is named in the exception.
    String missingId;
    missingId: {
      // A view found under this ID must be a TextView or the cast throws ClassCastException.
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

      // The root cast requires the layout's top element to be a ConstraintLayout.
      return new DialogInstallBinding((ConstraintLayout) rootView, btnRight, tvMsg);
    }
    // missingId names whichever of the two lookups failed first; if btnRight is absent, tvMsg is
    // never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
