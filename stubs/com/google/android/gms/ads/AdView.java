// Stand-in for Google Mobile Ads' banner view: there is no ad server here, so no ad ever loads and
// the banner stays hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(AdRequest adRequest) {
  }

  public void setAdListener(AdListener adListener) {
  }
}
