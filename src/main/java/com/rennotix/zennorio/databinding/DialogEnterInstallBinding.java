/*
 * Wraps the dialog_enter_install layout: left and right TextView buttons, a CheckBox and a message
 * TextView under a ConstraintLayout root. The inflate overloads build the tree and pass its root
 * to bind, which finds the four views by ID in order and either returns the holder or throws
 * naming the first missing one.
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

public final class DialogEnterInstallBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView tvMsg;

  public DialogEnterInstallBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLeft,
      @NonNull TextView btnRight, @NonNull CheckBox checkbox, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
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
  public static DialogEnterInstallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnterInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching is done below so bind receives the layout
    // root, not the parent.
    View root = inflater.inflate(R.layout.dialog_enter_install, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnterInstallBinding bind(@NonNull View rootView) {
    // Each lookup records its name so the first missing view can be reported.
    String missingId;
    // A break jumps over the constructor to the throw, keeping the name set just before it.
    missingId: {
      missingId = "btnLeft";
      TextView btnLeft = rootView.findViewById(R.id.btnLeft);
      if (btnLeft == null) {
        break missingId;
      }

      missingId = "btnRight";
      TextView btnRight = rootView.findViewById(R.id.btnRight);
      if (btnRight == null) {
        break missingId;
      }

      missingId = "checkbox";
      // The ID is read from another package's R class; it matches only if the inflated layout uses
      // that same ID value for its CheckBox.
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
      return new DialogEnterInstallBinding((ConstraintLayout) rootView, btnLeft, btnRight, checkbox,
          tvMsg);
    }
    // If only tvMsg is missing, the first three lookups succeed and the message ends in tvMsg.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
