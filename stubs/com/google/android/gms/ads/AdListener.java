/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: each callback does nothing until
 * overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
