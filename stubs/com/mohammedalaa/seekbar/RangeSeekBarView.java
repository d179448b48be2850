// Replacement for the outside library com.mohammedalaa.seekbar (not served by any registry), written for this app:
// a SeekBar whose listener hears only the user's moves (touch, keys, accessibility), while setValue can
// move it animated. The largest value comes from android:max in the layout or from setMaxValue (default 100).
package com.mohammedalaa.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RangeSeekBarView extends SeekBar {

    public interface ValueChangeListener {
        void onValueChange(int value);
    }

    private ValueChangeListener valueChangeListener;
    private boolean animated;
    private long duration;
    private ValueAnimator animator;

    public RangeSeekBarView(Context context) {
        this(context, null);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && valueChangeListener != null) {
                    valueChangeListener.onValueChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                cancelAnimation();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setValueChangeListener(ValueChangeListener listener) {
        valueChangeListener = listener;
    }

    public void setAnimated(boolean animated, long durationMs) {
        this.animated = animated;
        this.duration = durationMs;
    }

    public void setMaxValue(int maxValue) {
        setMax(maxValue);
    }

    /** Moves to the value without telling the listener, animated when setAnimated(true, ..) was called. */
    public void setValue(int value) {
        cancelAnimation();
        if (!animated || duration <= 0) {
            setProgress(value);
            return;
        }
        animator = ValueAnimator.ofInt(getProgress(), Math.max(0, Math.min(value, getMax())));
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator old = animator;
            animator = null;
            old.cancel();
        }
    }
}
