/*
 * Wraps the dialog_exit_play_with_download layout, exposing its ConstraintLayout root, two
 * TextView buttons and a message TextView as final fields. The inflate overloads produce the view
 * tree and defer to bind, which searches the tree for each ID. bind returns a binding only when
 * every lookup succeeds and otherwise throws NullPointerException naming the absent view. Its view
 * IDs are the same ones DialogExitPlayBinding uses, btnLeft, btnRight and tvMsg, but it inflates a
 * different layout resource.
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

public final class DialogExitPlayWithDownloadBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final TextView tvMsg;

  public DialogExitPlayWithDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnLeft, @NonNull TextView btnRight, @NonNull TextView tvMsg) {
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
  public static DialogExitPlayWithDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent leaves the root's layout_ attributes unapplied, so the eventual
    // host must provide layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitPlayWithDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attach false makes the inflater return the inflated view itself for bind, while a
    // non-null parent still yields matching layout params. When attachToParent is true, parent
    // must not be null because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_exit_play_with_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitPlayWithDownloadBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing one is named in the exception.
    String missingId;
    missingId: {
      // Search order is btnLeft, btnRight, tvMsg, and each found view is cast to TextView.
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

      // Only reached once all three views are non-null. rootView is cast to ConstraintLayout, so
      // any other root type fails with ClassCastException.
      return new DialogExitPlayWithDownloadBinding((ConstraintLayout) rootView, btnLeft, btnRight,
          tvMsg);
    }
    // Every break sets missingId first, so it is assigned here. A tree missing both btnRight and
    // tvMsg reports only btnRight.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
