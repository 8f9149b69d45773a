/*
 * Wraps the activity_cloud_game layout, whose name differs from the class name, with fields for a
 * login button, an AdLoadingView, a background image, a frame and a RelativeLayout. inflate and
 * bind work as in the other holders: bind finds the five views by ID in order and throws on the
 * first one that is missing.
 */
package com.rennotix.zennorio.databinding;

import androidx.viewbinding.ViewBinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.asjd.tx.guopan.R;
import com.rennotix.zennorio.view.AdLoadingView;

public final class ActivityZennoRioBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final AdLoadingView gameLoading;

  @NonNull
  public final ImageView mZennoRioBgIv;

  @NonNull
  public final FrameLayout mZennoRioPlayLl;

  @NonNull
  public final RelativeLayout root;

  public ActivityZennoRioBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull AdLoadingView gameLoading, @NonNull ImageView mZennoRioBgIv,
      @NonNull FrameLayout mZennoRioPlayLl, @NonNull RelativeLayout root) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.gameLoading = gameLoading;
    this.mZennoRioBgIv = mZennoRioBgIv;
    this.mZennoRioPlayLl = mZennoRioPlayLl;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZennoRioBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZennoRioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here root names the inflated layout root, unlike the field and the bind local of the same
    // name.
    View root = inflater.inflate(R.layout.activity_cloud_game, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZennoRioBinding bind(@NonNull View rootView) {
    // Each lookup records its name so the first missing view can be reported.
    String missingId;
    // Breaking out skips the constructor; the throw then reports whichever name was set last.
    missingId: {
      missingId = "btnLogin";
      Button btnLogin = rootView.findViewById(R.id.btnLogin);
      if (btnLogin == null) {
        break missingId;
      }

      missingId = "gameLoading";
      AdLoadingView gameLoading = rootView.findViewById(R.id.gameLoading);
      if (gameLoading == null) {
        break missingId;
      }

      missingId = "mZennoRioBgIv";
      ImageView mZennoRioBgIv = rootView.findViewById(R.id.mZennoRioBgIv);
      if (mZennoRioBgIv == null) {
        break missingId;
      }

      missingId = "mZennoRioPlayLl";
      FrameLayout mZennoRioPlayLl = rootView.findViewById(R.id.mZennoRioPlayLl);
      if (mZennoRioPlayLl == null) {
        break missingId;
      }

      missingId = "root";
      // This local is the RelativeLayout child, not the rootView parameter it is searched under.
      RelativeLayout root = rootView.findViewById(R.id.root);
      if (root == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityZennoRioBinding((ConstraintLayout) rootView, btnLogin, gameLoading,
          mZennoRioBgIv, mZennoRioPlayLl, root);
    }
    // If mZennoRioBgIv is missing, the message ends in mZennoRioBgIv and the frame and
    // RelativeLayout are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
