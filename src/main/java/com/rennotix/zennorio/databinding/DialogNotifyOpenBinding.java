/*
 * Gives typed fields for the dialog_notify_open layout: a LinearLayout root, a button TextView, a
 * close ImageView and a message TextView. Both inflate overloads inflate the layout and hand its
 * root to bind. bind looks each child up by resource ID and returns a binding or throws on the
 * first one absent.
 */
package com.rennotix.zennorio.databinding;

import androidx.viewbinding.ViewBinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asjd.tx.guopan.R;

public final class DialogNotifyOpenBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btRight;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView tvMsg;

  public DialogNotifyOpenBinding(@NonNull LinearLayout rootView, @NonNull TextView btRight,
      @NonNull ImageView btnClose, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.btRight = btRight;
    this.btnClose = btnClose;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNotifyOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are ignored until the view is given layout
    // params by its host.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNotifyOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here means the inflated root is returned and later passed to bind. If
    // attachToParent is true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_notify_open, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNotifyOpenBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing one is named in the exception.
    String missingId;
    missingId: {
      // The resource ID is bt_right, but the name put in the exception below is the field name
      // btRight.
      TextView btRight = (TextView) rootView.findViewById(R.id.bt_right);
      if (btRight == null) {
        missingId = "btRight";
        break missingId;
      }

      ImageView btnClose = (ImageView) rootView.findViewById(R.id.btnClose);
      if (btnClose == null) {
        missingId = "btnClose";
        break missingId;
      }

      // The same applies here: the lookup uses tv_msg while a failure reports tvMsg.
      TextView tvMsg = (TextView) rootView.findViewById(R.id.tv_msg);
      if (tvMsg == null) {
        missingId = "tvMsg";
        break missingId;
      }

      // Unlike most of these bindings, the root is cast to LinearLayout, so the layout's top view
      // must be a LinearLayout.
      return new DialogNotifyOpenBinding((LinearLayout) rootView, btRight, btnClose, tvMsg);
    }
    // missingId holds the field name of the first view not found. For example, a missing bt_right
    // reports btRight, and btnClose and tvMsg are not searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
