/*
 * Lets the user pick a gradient from a two-tab pager, Templates and Custom, and returns the choice
 * to the caller as an activity result. The template tab's fragment reports a gradient id and the
 * custom tab's fragment reports a Bundle. Both values are only stored in fields until OK is
 * pressed. The result carries the selected tab index so the caller can tell which of the two
 * values to use. The custom tab starts from the start and end colors stored in the base activity's
 * sharedPreferences.
 */
package com.zendetro.funnymemescreator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zendetro.gradientgenrator.GradientCustomFragment;
import com.zendetro.gradientgenrator.GradientTemplatesFragment;
import com.google.android.material.tabs.TabLayout;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;

public class GradientActivity extends EmilyActivity implements GradientCustomFragment.OnGradientCreateListener, GradientTemplatesFragment.OnGradientClickListener {

    private Bundle gradientBundle;
    /**
     * selectedTab starts at 0, the Templates page, and changes only when a tab is selected;
     * gradientId stays 0 until a template is clicked.
     */
    private int selectedTab, gradientId;

    private int startColor = Color.WHITE, endColor = Color.WHITE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradient_genrator);

        // Fixed fallback colors apply when nothing is stored under these keys; the values only
        // seed the Custom fragment.
        startColor = sharedPreferences.getInt("startColor", Color.parseColor("#FFff00ff"));
        endColor = sharedPreferences.getInt("endColor", Color.parseColor("#FF00ffff"));

        initTabs();

        adBannerManager.showBanner(findViewById(R.id.adContainer), AdBannerManager.BANNER_AD_UNITS);
    }

    private void initTabs(){

        ViewPager viewPager = findViewById(R.id.view_pager);

        GradientPagerAdapter adapter = new GradientPagerAdapter(getSupportFragmentManager());
        // Page order sets the index sent back as "index": 0 is Templates and 1 is Custom.
        adapter.addFragment(new GradientTemplatesFragment(), "Templates");
        adapter.addFragment(GradientCustomFragment.newInstance(startColor, endColor), "Custom");
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void onGradientOption(View v){
        switch (v.getId()){
            case R.id.btnBack:
                onBackPressed();
                break;
            // Both the bundle and the id are sent whatever the tab, so the one from an unused tab
            // may still be null or 0.
            case R.id.btnOk:
                Intent result = new Intent();
                result.putExtra("index", selectedTab);
                result.putExtra("bundle", gradientBundle);
                result.putExtra("gradientId", gradientId);
                setResult(RESULT_OK, result);
                finish();
                break;
        }
    }

    private void openColorPicker(int id) {
        ColorPickerDialog.newBuilder()
                .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                .setDialogId(id)
                .setAllowCustom(true)
                .setShowAlphaSlider(true)
                .show(this);
    }

    @Override
    public void onGradientCreated(Bundle gradientBundle) {
        this.gradientBundle = gradientBundle;
    }

    @Override
    public void onGradientClick(int gradientId) {
        this.gradientId = gradientId;
    }
}
