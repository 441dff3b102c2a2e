/*
 * Contract for putting an ad into a given AdView.
 */
package com.dalvedex.portobus.ads;

import com.google.android.gms.ads.AdView;

public interface AdService {
    void show(AdView view);
}
