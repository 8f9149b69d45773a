/*
 * Wraps the activity_settings layout in an object with a final field for each of its fourteen
 * looked-up views: a checkbox, two Buttons, four clickable TextViews, three text inputs, a frame,
 * a clear icon and two lists. inflate builds the view tree and hands its root to bind, and bind
 * can also be called alone on a tree inflated elsewhere. bind looks the views up in declaration
 * order and returns the holder only if all fourteen are found; otherwise it throws with the first
 * missing field name.
 */
package com.rennotix.zennorio.databinding;

import androidx.viewbinding.ViewBinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.asjd.tx.guopan.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CheckBox btnAutoNext;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final Button btnImport;

  @NonNull
  public final TextView btnImportFromFile;

  @NonNull
  public final TextView btnImportFromInput;

  @NonNull
  public final TextView btnPaste;

  @NonNull
  public final EditText etAppid;

  @NonNull
  public final EditText etJson;

  @NonNull
  public final EditText etPadcode;

  @NonNull
  public final FrameLayout flImport;

  @NonNull
  public final ImageView ivEtClear;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ListView listView2;

  /**
   * Stores the views as given without checking them; only bind guarantees that none is null.
   */
  public ActivitySettingsBinding(@NonNull FrameLayout rootView, @NonNull CheckBox btnAutoNext,
      @NonNull TextView btnClear, @NonNull Button btnEnter, @NonNull Button btnImport,
      @NonNull TextView btnImportFromFile, @NonNull TextView btnImportFromInput,
      @NonNull TextView btnPaste, @NonNull EditText etAppid, @NonNull EditText etJson,
      @NonNull EditText etPadcode, @NonNull FrameLayout flImport, @NonNull ImageView ivEtClear,
      @NonNull ListView listView, @NonNull ListView listView2) {
    this.rootView = rootView;
    this.btnAutoNext = btnAutoNext;
    this.btnClear = btnClear;
    this.btnEnter = btnEnter;
    this.btnImport = btnImport;
    this.btnImportFromFile = btnImportFromFile;
    this.btnImportFromInput = btnImportFromInput;
    this.btnPaste = btnPaste;
    this.etAppid = etAppid;
    this.etJson = etJson;
    this.etPadcode = etPadcode;
    this.flImport = flImport;
    this.ivEtClear = ivEtClear;
    this.listView = listView;
    this.listView2 = listView2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, so the returned view is always the layout
    // root that bind expects.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its name so the first missing view can be reported.
    String missingId;
    // Each break jumps past the constructor to the throw, carrying the name set just before it.
    missingId: {
      missingId = "btnAutoNext";
      // Resource IDs use underscores while the recorded names use the field spelling, so a missing
      // btn_auto_next is reported as btnAutoNext.
      CheckBox btnAutoNext = rootView.findViewById(R.id.btn_auto_next);
      if (btnAutoNext == null) {
        break missingId;
      }

      missingId = "btnClear";
      TextView btnClear = rootView.findViewById(R.id.btn_clear);
      if (btnClear == null) {
        break missingId;
      }

      missingId = "btnEnter";
      Button btnEnter = rootView.findViewById(R.id.btn_enter);
      if (btnEnter == null) {
        break missingId;
      }

      missingId = "btnImport";
      Button btnImport = rootView.findViewById(R.id.btn_import);
      if (btnImport == null) {
        break missingId;
      }

      missingId = "btnImportFromFile";
      TextView btnImportFromFile = rootView.findViewById(R.id.btn_import_from_file);
      if (btnImportFromFile == null) {
        break missingId;
      }

      missingId = "btnImportFromInput";
      TextView btnImportFromInput = rootView.findViewById(R.id.btn_import_from_input);
      if (btnImportFromInput == null) {
        break missingId;
      }

      missingId = "btnPaste";
      TextView btnPaste = rootView.findViewById(R.id.btn_paste);
      if (btnPaste == null) {
        break missingId;
      }

      missingId = "etAppid";
      EditText etAppid = rootView.findViewById(R.id.et_appid);
      if (etAppid == null) {
        break missingId;
      }

      missingId = "etJson";
      EditText etJson = rootView.findViewById(R.id.et_json);
      if (etJson == null) {
        break missingId;
      }

      missingId = "etPadcode";
      EditText etPadcode = rootView.findViewById(R.id.et_padcode);
      if (etPadcode == null) {
        break missingId;
      }

      missingId = "flImport";
      FrameLayout flImport = rootView.findViewById(R.id.fl_import);
      if (flImport == null) {
        break missingId;
      }

      missingId = "ivEtClear";
      ImageView ivEtClear = rootView.findViewById(R.id.iv_et_clear);
      if (ivEtClear == null) {
        break missingId;
      }

      missingId = "listView";
      ListView listView = rootView.findViewById(R.id.listView);
      if (listView == null) {
        break missingId;
      }

      missingId = "listView2";
      // Last lookup: passing this check means all fourteen views were found.
      ListView listView2 = rootView.findViewById(R.id.listView2);
      if (listView2 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ActivitySettingsBinding((FrameLayout) rootView, btnAutoNext, btnClear, btnEnter,
          btnImport, btnImportFromFile, btnImportFromInput, btnPaste, etAppid, etJson, etPadcode,
          flImport, ivEtClear, listView, listView2);
    }
    // If et_json is missing, btnAutoNext through etAppid were found, missingId holds etJson, the
    // message ends with etJson, and etPadcode onward are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
