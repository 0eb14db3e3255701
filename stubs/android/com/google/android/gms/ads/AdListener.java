// Stand-in for Google Mobile Ads' AdListener: never called, since no ad loads.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }
}
