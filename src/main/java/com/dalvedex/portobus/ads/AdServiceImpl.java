/*
 * Implements AdService by building a default AdRequest with no extra options and asking the given
 * AdView to load it.
 */
package com.dalvedex.portobus.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads a banner ad into the given AdView.
 */
public class AdServiceImpl implements AdService {

    @Override
    public void show(AdView view) {
        AdRequest adRequest = generateBannerAdRequest();
        view.loadAd(adRequest);
    }

    private AdRequest generateBannerAdRequest() {
        return new AdRequest.Builder().build();
    }

}
