// Stand-in for the ad service's banner and splash manager, which is not rebuilt here: it keeps the
// ad unit ids and shows no ads. The splash is the app's own layout, shown for a moment.
package com.zendetro.funnymemescreator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdBannerManager {

    public static final List<String> BANNER_AD_UNITS = new ArrayList<>();
    public static final long SPLASH_MILLIS = 2000;

    private final Activity activity;

    public AdBannerManager(Activity activity) {
        this.activity = activity;
    }

    public static void init(Context context, String testDeviceId) {
    }

    public static void addBannerAdUnitIds(String... adUnitIds) {
        BANNER_AD_UNITS.addAll(Arrays.asList(adUnitIds));
    }

    public void showBanner(LinearLayout adContainer, List<String> adUnitIds) {
    }

    /**
     * Shows the layout full screen over the activity and takes it away after SPLASH_MILLIS.
     */
    public void showSplash(int layoutId) {
        final Dialog splash = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splash.setContentView(layoutId);
        splash.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) splash.dismiss();
            }
        }, SPLASH_MILLIS);
    }
}
