// Stand-in for the ad service's interstitial manager, which is not rebuilt here: it shows nothing.
package com.zendetro.funnymemescreator;

public class AdInterstitialManager {

    private static final AdInterstitialManager INSTANCE = new AdInterstitialManager();

    public static AdInterstitialManager getInstance() {
        return INSTANCE;
    }

    public void init(String... adUnitIds) {
    }
}
