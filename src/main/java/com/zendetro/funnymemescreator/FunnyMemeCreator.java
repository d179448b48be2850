/*
 * Sets up the app's ad managers once per process, before any activity starts: banner manager with
 * its key and two banner unit ids, the app-open manager, then the interstitial manager.
 */
package com.zendetro.funnymemescreator;

import android.app.Application;

public class FunnyMemeCreator extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AdBannerManager.init(this, "24D14C3C46CC07E7514BD53CE0E4547F");
        AdBannerManager.addBannerAdUnitIds(getString(R.string.emily_admob_banner_id), getString(R.string.emily_gallery_banner_id));

        AdAppOpenManager.init(this);

        AdInterstitialManager.getInstance().init(
                getString(R.string.emily_admob_interstitial_id),
                getString(R.string.emily_assts_interstitial_id)
        );
    }
}
