/*
 * Shows one checkbox bound to the boolean preference stored under URDU_KEYBOARD in the inherited
 * sharedPreferences, writes every toggle straight back, and places a native ad in adContainer.
 */
package com.zendetro.funnymemescreator;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;

public class SettingActivity extends EmilyActivity {
    public static final String URDU_KEYBOARD = "urdu_keyboard";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AppCompatCheckBox cbKeyboardMode = findViewById(R.id.cbKeyboardMode);
        // With no stored value the box starts checked, because the read defaults to true.
        cbKeyboardMode.setChecked(sharedPreferences.getBoolean(URDU_KEYBOARD, true));
        cbKeyboardMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored as soon as it happens, so there is no separate save step
                // and leaving the screen keeps the last state.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(URDU_KEYBOARD, isChecked);
                editor.apply();
                editor.commit();
            }
        });

        AdNativeManager.showNativeAd(this, findViewById(R.id.adContainer) , getString(R.string.app_native_ad_id), true);
    }
}
