/*
 * Loading bar view that inflates its layout and disables touch on the seek bar. While visible, it
 * advances the bar by a quarter of its maximum on each tick of a four-second countdown that ticks
 * once a second. Showing the view starts the timer and hiding it cancels the timer and zeroes the
 * bar, so progress restarts each time the view appears.
 */
package com.rennotix.zennorio.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.asjd.tx.guopan.R;
import com.rennotix.zennorio.databinding.ViewAdLoadingBinding;

public class AdLoadingView extends LinearLayout {
    public ViewAdLoadingBinding binding;

    public AdLoadingView(Context context) {
        super(context);
        init(context);
    }

    public AdLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // Inflated with attachToRoot false and then added by hand, so the layout root becomes a
        // child of this view.
        binding = ViewAdLoadingBinding.inflate(LayoutInflater.from(getContext()), this, false);
        addView(binding.getRoot());
        // Disabled so the bar moves only with the timer, not with touch input.
        binding.seekBar.setEnabled(false);

        // A view declared hidden starts its timer when it is shown.
        if (getVisibility() == VISIBLE) {
            startTimer();
        }

    }

    public final CountDownTimer countDownTimer = new CountDownTimer(4000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            setProgress(millisUntilFinished);
        }

        @Override
        public void onFinish() {

        }
    };

    public final void startTimer() {
        countDownTimer.start();
    }

    private void setProgress(long millisUntilFinished) {
        // The tick's remaining time is ignored: each tick adds max/4, capped at max. With max 100
        // the bar goes 25, 50, 75, 100; with integer division, max 10 steps by 2.
        int step = binding.seekBar.getMax() / 4;
        int progress = binding.seekBar.getProgress() + step;
        progress = Math.min(progress, binding.seekBar.getMax());
        binding.tvProgress.setText(getContext().getString(R.string.game_config) + progress + "%");

        binding.seekBar.setProgress(progress);
    }

    public final void reset() {
        countDownTimer.cancel();
        // Only the bar is zeroed; tvProgress keeps its last text until the next tick rewrites it.
        binding.seekBar.setProgress(0);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startTimer();
        }
        if (visibility == GONE || visibility == INVISIBLE) {
            reset();
        }
    }
}
