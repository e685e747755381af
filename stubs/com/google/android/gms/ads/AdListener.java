// Stand-in for Google Mobile Ads' listener (the SDK is served by no reachable registry).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
