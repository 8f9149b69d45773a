/*
 * Wraps the view_ad_loading layout, a LinearLayout root holding a SeekBar and a TextView, and
 * exposes the three as final fields. Instances come from inflate, which inflates the layout and
 * then calls bind, or from bind on an existing view, which checks that both children exist before
 * constructing.
 */
package com.rennotix.zennorio.databinding;

import androidx.viewbinding.ViewBinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.asjd.tx.guopan.R;

public final class ViewAdLoadingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView tvProgress;

    public ViewAdLoadingBinding(@NonNull LinearLayout rootView, @NonNull SeekBar seekBar,
            @NonNull TextView tvProgress) {
        this.rootView = rootView;
        this.seekBar = seekBar;
        this.tvProgress = tvProgress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAdLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAdLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToRoot) {
        // The view is inflated unattached and added manually afterwards, so a null parent with
        // attachToRoot true fails at addView.
        View root = inflater.inflate(R.layout.view_ad_loading, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAdLoadingBinding bind(@NonNull View rootView) {
        // missingId is assigned on every path that reaches the throw, so the message names the
        // first absent view: seekBar is checked before tvProgress.
        String missingId;
        missingId: {
            SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
            if (seekBar == null) {
                missingId = "seekBar";
                break missingId;
            }

            TextView tvProgress = (TextView) rootView.findViewById(R.id.tvProgress);
            if (tvProgress == null) {
                missingId = "tvProgress";
                break missingId;
            }

            // The cast requires a LinearLayout root; any other root type throws
            // ClassCastException.
            return new ViewAdLoadingBinding((LinearLayout) rootView, seekBar, tvProgress);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
