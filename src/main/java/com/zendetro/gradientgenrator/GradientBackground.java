/*
 * Holds a start colour and an end colour, read from a bundle under the two keys, and builds a
 * top-left to bottom-right WebGradientDrawable from them. toBundle writes the same keys, so a
 * bundle it makes can be fed straight back into setGradientBundle.
 */
package com.zendetro.gradientgenrator;

import android.content.Context;
import android.os.Bundle;

/**
 * Turns the bundle made by GradientCustomFragment into a drawable.
 */
public class GradientBackground {

    /** Bundle keys of the custom gradient's colours. */
    public static final String KEY_START_COLOR = "start_color";
    public static final String KEY_END_COLOR = "end_color";

    private int startColor, endColor;

    public GradientBackground(Context context) {
    }

    public void setGradientBundle(Bundle bundle) {
        // A missing key reads as Bundle.getInt's default, 0, which is fully transparent black.
        startColor = bundle.getInt(KEY_START_COLOR);
        endColor = bundle.getInt(KEY_END_COLOR);
    }

    public static Bundle toBundle(int startColor, int endColor) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_START_COLOR, startColor);
        bundle.putInt(KEY_END_COLOR, endColor);
        return bundle;
    }

    /**
     * Uses the colours from the last setGradientBundle call; before any such call both colours are
     * 0.
     */
    public WebGradientDrawable generate() {
        return new WebGradientDrawable(startColor, endColor);
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }
}
