package com.zendetro.gradientgenrator;

import android.graphics.drawable.GradientDrawable;

/**
 * A rectangle filled with a two-colour gradient from top-left to bottom-right.
 */
public class WebGradientDrawable extends GradientDrawable {

    private final int startColor, endColor;

    public WebGradientDrawable(int startColor, int endColor) {
        super(Orientation.TL_BR, new int[]{startColor, endColor});
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }
}
