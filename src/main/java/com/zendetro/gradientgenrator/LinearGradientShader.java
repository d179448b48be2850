package com.zendetro.gradientgenrator;

import android.graphics.LinearGradient;
import android.graphics.Shader;

/**
 * Two colours that become a left-to-right LinearGradient across a box.
 */
public class LinearGradientShader {

    private final int startColor, endColor;

    public LinearGradientShader(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /** Runs from the left edge (start colour) to the right edge (end colour) of a width x height box. */
    public Shader getTextShader(float width, float height) {
        return new LinearGradient(0, 0, Math.max(width, 1), 0, startColor, endColor, Shader.TileMode.CLAMP);
    }
}
