// Stand-in for the ad service's app-open ad manager, which is not rebuilt here: it shows nothing.
package com.zendetro.funnymemescreator;

import android.app.Application;

public class AdAppOpenManager {

    public static void init(Application application) {
    }
}
