/*
 * Binds the ConstraintLayout root of the dialog_phone_traffic layout together with two button
 * TextViews, a CheckBox and a message TextView. Inflation through either overload ends in bind.
 * bind searches for the four children in a fixed order and stops at the first one missing. The
 * CheckBox ID comes from a library's R class rather than the app's.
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

public final class DialogPhoneTrafficBinding implements ViewBinding {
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

  public DialogPhoneTrafficBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLeft,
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
  public static DialogPhoneTrafficBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not applied when it is inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhoneTrafficBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflater returns the new root itself, while parent still
    // supplies layout params. attachToParent set to true needs a non-null parent for the addView
    // call.
    View root = inflater.inflate(R.layout.dialog_phone_traffic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhoneTrafficBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing one is named in the exception.
    String missingId;
    missingId: {
      // Each TextView lookup casts its result, so a view of another class under this ID throws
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

      // The ID constant is read from com.umeng.umcrash.R, not the app's R. The lookup succeeds
      // only if the layout's checkbox carries that same integer ID, and the view found must be a
      // CheckBox.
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

      // All four children were found to reach this line; the root must be a ConstraintLayout.
      return new DialogPhoneTrafficBinding((ConstraintLayout) rootView, btnLeft, btnRight, checkbox,
          tvMsg);
    }
    // A layout lacking only the checkbox reports "Missing required view with ID: checkbox" after
    // btnLeft and btnRight were found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
