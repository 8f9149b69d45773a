/*
 * Gives typed access to one close ImageView, two TextView buttons and a message TextView inside
 * the dialog_exit_install layout, whose root is a ConstraintLayout. Both inflate overloads build
 * the view tree and pass its root to bind. bind finds each child by ID and either returns a
 * binding that holds all five views or throws. Callers that inflated the layout some other way can
 * call bind on that root directly.
 */
package com.rennotix.zennorio.databinding;

import androidx.viewbinding.ViewBinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.asjd.tx.guopan.R;

public final class DialogExitInstallBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final TextView tvMsg;

  public DialogExitInstallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull TextView btnLeft, @NonNull TextView btnRight,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitInstallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's layout_ attributes, so layout params must
    // come from whatever later hosts the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets the inflater build layout params from
    // parent, and it returns the inflated root rather than parent. The explicit addView then
    // attaches it, so bind always gets the layout's own root. Setting attachToParent to true needs
    // a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_exit_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitInstallBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing one is named in the exception.
    String missingId;
    missingId: {
      // The cast assumes the view with ID btnClose is an ImageView; a view of another type there
      // fails with ClassCastException, not the missing-view exception.
      ImageView btnClose = (ImageView) rootView.findViewById(R.id.btnClose);
      if (btnClose == null) {
        missingId = "btnClose";
        break missingId;
      }

      TextView btnLeft = (TextView) rootView.findViewById(R.id.btnLeft);
      if (btnLeft == null) {
        missingId = "btnLeft";
        break missingId;
      }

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

      // This return is the only exit that skips the throw below. The root cast requires the
      // layout's top view to be a ConstraintLayout.
      return new DialogExitInstallBinding((ConstraintLayout) rootView, btnClose, btnLeft, btnRight,
          tvMsg);
    }
    // Only a break reaches this line, so missingId is always set here. For example, a tree without
    // btnLeft stops before btnRight and tvMsg are searched and throws "Missing required view with
    // ID: btnLeft".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
