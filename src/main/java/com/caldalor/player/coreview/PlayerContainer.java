/*
 * Hosts at most one PlayerView, which fills this FrameLayout, is created on demand in a given
 * mode, and receives the container's pause and resume calls.
 */
package com.caldalor.player.coreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PlayerContainer extends FrameLayout {

    public PlayerView playerView;

    public PlayerContainer(@NonNull Context context) {
        super(context);
    }

    public PlayerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void ensurePlayerViewAbsent() {
        if (playerView != null) {
            throw new IllegalStateException("mPlayerView is not null");
        }
    }

    /**
     * Throws IllegalStateException when a view already exists, and nothing here clears playerView,
     * so a second call on the same container throws unless the public field is set back to null.
     */
    public void createPlayerView(PlayerView.Mode mode) {
        ensurePlayerViewAbsent();
        // Drops any existing children before the new view is added at full width and height.
        removeAllViews();
        playerView = new PlayerView(getContext());
        playerView.init(mode);
        addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Pause and resume do nothing until createPlayerView has run.
     */
    public void onPause() {
        if (playerView != null) {
            playerView.onPause();
        }
    }

    public void onResume() {
        if (playerView != null) {
            playerView.onResume();
        }
    }
}
