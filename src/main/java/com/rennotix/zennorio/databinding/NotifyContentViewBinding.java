/*
 * Holds typed references to the six child views of the notify_content_view layout, whose root is a
 * RelativeLayout. Callers get an instance either from inflate, which inflates the layout and then
 * calls bind, or from bind on a view that is already inflated. bind looks up each child by ID and
 * throws on the first one it cannot find. The fields are final and set only in the constructor, so
 * a binding keeps the views that were found at bind time.
 */
package com.rennotix.zennorio.databinding;

import androidx.viewbinding.ViewBinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asjd.tx.guopan.R;

public final class NotifyContentViewBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView btnDownLoad;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ProgressBar notificationProgress;

    @NonNull
    public final TextView tvAppName;

    @NonNull
    public final TextView tvOp;

    @NonNull
    public final TextView tvProgressStatus;

    /**
     * Stores the views without checking them, so bind is the only path that verifies each view
     * exists.
     */
    public NotifyContentViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnDownLoad,
            @NonNull ImageView imageView, @NonNull ProgressBar notificationProgress,
            @NonNull TextView tvAppName, @NonNull TextView tvOp, @NonNull TextView tvProgressStatus) {
        this.rootView = rootView;
        this.btnDownLoad = btnDownLoad;
        this.imageView = imageView;
        this.notificationProgress = notificationProgress;
        this.tvAppName = tvAppName;
        this.tvOp = tvOp;
        this.tvProgressStatus = tvProgressStatus;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotifyContentViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater does not resolve the root's XML layout_* attributes
        // against any parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false lets the parent supply layout parameters while deferring
     * attachment. The manual addView below needs a non-null parent whenever attachToRoot is true.
     */
    @NonNull
    public static NotifyContentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.notify_content_view, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotifyContentViewBinding bind(@NonNull View rootView) {
        String missingId;
        // Each failed lookup records the ID name and breaks to the throw, so only the first
        // missing view in lookup order is reported. For example, if tvOp and tvProgressStatus are
        // both absent, the message names tvOp.
        missingId: {
            ImageView btnDownLoad = (ImageView) rootView.findViewById(R.id.btnDownLoad);
            if (btnDownLoad == null) {
                missingId = "btnDownLoad";
                break missingId;
            }

            ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
            if (imageView == null) {
                missingId = "imageView";
                break missingId;
            }

            ProgressBar notificationProgress = (ProgressBar) rootView.findViewById(R.id.notificationProgress);
            if (notificationProgress == null) {
                missingId = "notificationProgress";
                break missingId;
            }

            TextView tvAppName = (TextView) rootView.findViewById(R.id.tvAppName);
            if (tvAppName == null) {
                missingId = "tvAppName";
                break missingId;
            }

            TextView tvOp = (TextView) rootView.findViewById(R.id.tvOp);
            if (tvOp == null) {
                missingId = "tvOp";
                break missingId;
            }

            TextView tvProgressStatus = (TextView) rootView.findViewById(R.id.tvProgressStatus);
            if (tvProgressStatus == null) {
                missingId = "tvProgressStatus";
                break missingId;
            }

            // The cast requires a RelativeLayout root; any other root type throws
            // ClassCastException after all six lookups succeed.
            return new NotifyContentViewBinding((RelativeLayout) rootView, btnDownLoad, imageView,
                    notificationProgress, tvAppName, tvOp, tvProgressStatus);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
