/*
 * Exposes the dialog_reconnect layout's ConstraintLayout root, a btnConnect TextView and a tvMsg
 * TextView. The inflate overloads create the tree and pass its root to bind. bind finds both
 * children by ID and throws when one is missing, so every returned binding holds non-null views.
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

public final class DialogReconnectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConnect;

  @NonNull
  public final TextView tvMsg;

  public DialogReconnectBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnConnect,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReconnectBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReconnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflater returns the inflated root instead of parent. addView
    // attaches that root when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_reconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReconnectBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing one is named in the exception.
    String missingId;
    missingId: {
      // This lookup is tried first; the cast requires the found view to be a TextView.
      TextView btnConnect = (TextView) rootView.findViewById(R.id.btnConnect);
      if (btnConnect == null) {
        missingId = "btnConnect";
        break missingId;
      }

      TextView tvMsg = (TextView) rootView.findViewById(R.id.tvMsg);
      if (tvMsg == null) {
        missingId = "tvMsg";
        break missingId;
      }

      // Reached only when both views exist; the root cast needs a ConstraintLayout at the top of
      // the layout.
      return new DialogReconnectBinding((ConstraintLayout) rootView, btnConnect, tvMsg);
    }
    // Only a break leads here, so missingId is set. If btnConnect is missing, the message names
    // btnConnect and tvMsg is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
