// Stand-in for the AdMob SDK's interstitial ad, which is not rebuilt here: no ad is fetched. A load
// completes later on the main thread, as the real service calls back, and show() writes to the log
// under the tag "AdMob".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    public static final String TAG = "AdMob";

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "interstitial " + adUnitId + " requested");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        Log.i(TAG, "interstitial " + adUnitId + " shown");
    }
}
