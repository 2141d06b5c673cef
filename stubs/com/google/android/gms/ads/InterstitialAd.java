// Stand-in for Google Mobile Ads' interstitial: there is no ad server here, so no ad ever loads,
// isLoaded() is false and the screens that check it finish at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void loadAd(AdRequest adRequest) {
  }

  public void setAdListener(AdListener adListener) {
  }

  public boolean isLoaded() {
    return false;
  }

  public void show() {
  }
}
