package com.zendetro.gradientgenrator;

import android.graphics.drawable.GradientDrawable;

/**
 * A rectangle filled with a two-colour gradient from top-left to bottom-right.
 */
public class WebGradientDrawable extends GradientDrawable {

    public WebGradientDrawable(int startColor, int endColor) {
        super(Orientation.TL_BR, new int[]{startColor, endColor});
    }
}
