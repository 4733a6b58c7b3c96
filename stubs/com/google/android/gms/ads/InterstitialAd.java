// Stand-in for Google Mobile Ads' InterstitialAd: with no ad service nothing loads, so the
// listener is never told and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "interstitial " + adUnitId + ": no ad service, nothing loaded");
    }

    public void show() {
        Log.d("Ads", "interstitial " + adUnitId + ": not loaded, not shown");
    }
}
