/*
 * Binds the view_ad_live_play layout to final typed fields: a RelativeLayout root, a DragTextView
 * and a PlayerContainer. inflate creates the layout and delegates to bind. bind looks up both
 * children by ID and throws when either is absent, so every binding it returns holds non-null
 * views.
 */
package com.rennotix.zennorio.databinding;

import androidx.viewbinding.ViewBinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.asjd.tx.guopan.R;
import com.caldalor.player.coreview.PlayerContainer;
import com.rennotix.zennorio.view.DragTextView;

public final class ViewAdLivePlayBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final DragTextView mADPlayDelayTv;

    @NonNull
    public final PlayerContainer mPlayerContainer;

    public ViewAdLivePlayBinding(@NonNull RelativeLayout rootView,
            @NonNull DragTextView mADPlayDelayTv, @NonNull PlayerContainer mPlayerContainer) {
        this.rootView = rootView;
        this.mADPlayDelayTv = mADPlayDelayTv;
        this.mPlayerContainer = mPlayerContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAdLivePlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAdLivePlayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToRoot) {
        // The parent only provides layout parameters here. Attachment happens through addView
        // below, which requires parent to be non-null when attachToRoot is true.
        View root = inflater.inflate(R.layout.view_ad_live_play, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAdLivePlayBinding bind(@NonNull View rootView) {
        String missingId;
        // A missing view leaves this block with its ID name for the exception message.
        // mADPlayDelayTv is checked first, so it is the one named when both views are missing.
        missingId: {
            DragTextView mADPlayDelayTv = (DragTextView) rootView.findViewById(R.id.mADPlayDelayTv);
            if (mADPlayDelayTv == null) {
                missingId = "mADPlayDelayTv";
                break missingId;
            }

            PlayerContainer mPlayerContainer = (PlayerContainer) rootView.findViewById(R.id.mPlayerContainer);
            if (mPlayerContainer == null) {
                missingId = "mPlayerContainer";
                break missingId;
            }

            // The root is cast to RelativeLayout, so binding a view with another root type throws
            // ClassCastException.
            return new ViewAdLivePlayBinding((RelativeLayout) rootView, mADPlayDelayTv,
                    mPlayerContainer);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
