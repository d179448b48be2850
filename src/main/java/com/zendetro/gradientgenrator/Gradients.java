package com.zendetro.gradientgenrator;

import java.util.ArrayList;
import java.util.List;

/**
 * The one table of two-colour gradients, used both as text shaders and as web gradient backgrounds.
 */
public class Gradients {

    /** Start and end colour of each gradient, in ARGB. */
    static final int[][] COLORS = {
            {0xFFFF00FF, 0xFF00FFFF},
            {0xFFFF5F6D, 0xFFFFC371},
            {0xFF2193B0, 0xFF6DD5ED},
            {0xFF11998E, 0xFF38EF7D},
            {0xFFFC4A1A, 0xFFF7B733},
            {0xFF8E2DE2, 0xFF4A00E0},
            {0xFFEE0979, 0xFFFF6A00},
            {0xFF00B4DB, 0xFF0083B0},
            {0xFFF953C6, 0xFFB91D73},
            {0xFF56AB2F, 0xFFA8E063},
            {0xFF000000, 0xFF434343},
            {0xFFFFE259, 0xFFFFA751},
    };

    public static List<LinearGradientShader> getTwoColorGradients() {
        List<LinearGradientShader> list = new ArrayList<>();
        for (int[] pair : COLORS) {
            list.add(new LinearGradientShader(pair[0], pair[1]));
        }
        return list;
    }

    /** The i-th gradient as a drawable; i must be from 0 to COLORS.length - 1. */
    public static WebGradientDrawable getWebGradientDrawable(int i) {
        return new WebGradientDrawable(COLORS[i][0], COLORS[i][1]);
    }
}
