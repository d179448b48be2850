package com.zendetro.gradientgenrator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Turns the bundle made by GradientCustomFragment into a drawable. Without a bundle it uses the
 * colours last saved in the default preferences.
 */
public class GradientBackground {

    /** Bundle keys of the custom gradient's colours. */
    public static final String KEY_START_COLOR = "start_color";
    public static final String KEY_END_COLOR = "end_color";

    /** Preference keys and defaults of the last custom gradient. */
    public static final String PREF_START_COLOR = "startColor";
    public static final String PREF_END_COLOR = "endColor";
    public static final int DEFAULT_START_COLOR = 0xFFFF00FF;
    public static final int DEFAULT_END_COLOR = 0xFF00FFFF;

    private int startColor, endColor;

    public GradientBackground(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        startColor = preferences.getInt(PREF_START_COLOR, DEFAULT_START_COLOR);
        endColor = preferences.getInt(PREF_END_COLOR, DEFAULT_END_COLOR);
    }

    /** A null bundle, or a missing key, keeps the saved colour. */
    public void setGradientBundle(Bundle bundle) {
        if (bundle != null) {
            startColor = bundle.getInt(KEY_START_COLOR, startColor);
            endColor = bundle.getInt(KEY_END_COLOR, endColor);
        }
    }

    public static Bundle toBundle(int startColor, int endColor) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_START_COLOR, startColor);
        bundle.putInt(KEY_END_COLOR, endColor);
        return bundle;
    }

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
