/*
 * Wraps the item_list layout, a LinearLayout root holding one TextView found under tv_padcode.
 * inflate builds the tree and passes it to bind, which finds that single view or throws.
 */
package com.rennotix.zennorio.databinding;

import androidx.viewbinding.ViewBinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asjd.tx.guopan.R;

public final class ItemListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvPadcode;

  public ItemListBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPadcode) {
    this.rootView = rootView;
    this.tvPadcode = tvPadcode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not applied at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater returns the root itself because attach is false. parent must be non-null when
    // attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListBinding bind(@NonNull View rootView) {
    // With a single view there is no labeled block; a failed lookup throws at once. The resource
    // ID is tv_padcode, but the message uses the field name tvPadcode.
    TextView tvPadcode = (TextView) rootView.findViewById(R.id.tv_padcode);
    if (tvPadcode == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("tvPadcode"));
    }
    // The root must be a LinearLayout, and the found view a TextView, or the casts throw
    // ClassCastException.
    return new ItemListBinding((LinearLayout) rootView, tvPadcode);
  }
}
