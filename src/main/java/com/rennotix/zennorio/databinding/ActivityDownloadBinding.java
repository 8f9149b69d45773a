/*
 * Wraps the activity_download layout in an object with one final field per needed view, so callers
 * reach its continue button, progress container, progress bar and two progress texts without
 * casting. Both inflate overloads end in bind, which looks each child up by ID in a fixed order
 * and builds the holder only when every lookup finds a view; otherwise it throws, naming the first
 * view it could not find.
 */
package com.rennotix.zennorio.databinding;

import androidx.viewbinding.ViewBinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.asjd.tx.guopan.R;

public final class ActivityDownloadBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final View layoutProgress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvCurProgress;

  @NonNull
  public final TextView tvProgress;

  public ActivityDownloadBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnContinue,
      @NonNull View layoutProgress, @NonNull ProgressBar progressBar,
      @NonNull TextView tvCurProgress, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.layoutProgress = layoutProgress;
    this.progressBar = progressBar;
    this.tvCurProgress = tvCurProgress;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root comes back detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below, because inflating with
    // attachment would return the parent while bind needs the layout root.
    View root = inflater.inflate(R.layout.activity_download, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadBinding bind(@NonNull View rootView) {
    // Each lookup records its name so the first missing view can be reported.
    String missingId;
    // A break anywhere in this block skips the constructor and falls through to the throw; lookups
    // after the first missing one never run.
    missingId: {
      missingId = "btnContinue";
      TextView btnContinue = rootView.findViewById(R.id.btnContinue);
      if (btnContinue == null) {
        break missingId;
      }

      missingId = "layoutProgress";
      View layoutProgress = rootView.findViewById(R.id.layoutProgress);
      if (layoutProgress == null) {
        break missingId;
      }

      missingId = "progressBar";
      ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
      if (progressBar == null) {
        break missingId;
      }

      missingId = "tvCurProgress";
      TextView tvCurProgress = rootView.findViewById(R.id.tvCurProgress);
      if (tvCurProgress == null) {
        break missingId;
      }

      missingId = "tvProgress";
      TextView tvProgress = rootView.findViewById(R.id.tvProgress);
      if (tvProgress == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new ActivityDownloadBinding((ConstraintLayout) rootView, btnContinue, layoutProgress,
          progressBar, tvCurProgress, tvProgress);
    }
    // With progressBar absent, for example, the message reads Missing required view with ID:
    // progressBar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
