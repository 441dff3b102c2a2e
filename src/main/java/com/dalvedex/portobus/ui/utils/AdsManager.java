package com.dalvedex.portobus.ui.utils;

import android.app.Activity;

import com.dalvedex.portobus.R;
import com.dalvedex.portobus.di.ServiceLocator;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The older screens' entry to the ads.
 */
public class AdsManager {

    public static void ShowBannerAds(AdView adView) {
        ServiceLocator.getAdService().show(adView);
    }

    /**
     * Returns an interstitial that starts loading at once; it can be shown once it has loaded.
     */
    public static InterstitialAd GetInterstitialAd(Activity activity) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }
}
