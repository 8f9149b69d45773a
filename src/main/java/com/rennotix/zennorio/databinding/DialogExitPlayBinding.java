/*
 * Binds two TextView buttons and a message TextView of the dialog_exit_play layout to fields, with
 * a ConstraintLayout as root. inflate creates the views and delegates to bind, which resolves each
 * ID in turn and fails on the first view it cannot find. The binding keeps the views it was given
 * and does no further lookups.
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

public final class DialogExitPlayBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final TextView tvMsg;

  public DialogExitPlayBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLeft,
      @NonNull TextView btnRight, @NonNull TextView tvMsg) {
    this.rootView = rootView;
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
  public static DialogExitPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a container, the root's own layout_ attributes are dropped until something
    // that hosts it supplies params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that the call returns the new root and not parent, while parent still
    // shapes its layout params. addView attaches it afterwards, which requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_exit_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitPlayBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing one is named in the exception.
    String missingId;
    missingId: {
      // Each lookup is cast to TextView, so a view of a different class under this ID throws
      // ClassCastException.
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

      // Reached only when btnLeft, btnRight and tvMsg were all found. The cast of rootView fails
      // unless the layout root is a ConstraintLayout.
      return new DialogExitPlayBinding((ConstraintLayout) rootView, btnLeft, btnRight, tvMsg);
    }
    // missingId holds the name of the first lookup that returned null. For example, if only tvMsg
    // is absent, the message ends in tvMsg.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
