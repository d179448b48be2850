// Stand-in for the ad service's native ad manager, which is not rebuilt here: it shows nothing.
package com.zendetro.funnymemescreator;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdNativeManager {

    public static void showNativeAd(Activity activity, LinearLayout adContainer, String adUnitId, boolean large) {
    }
}
