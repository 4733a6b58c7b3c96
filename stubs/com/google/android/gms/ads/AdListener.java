// Stand-in for Google Mobile Ads' AdListener: callers override what they need. No ad ever loads,
// so onAdLoaded is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
