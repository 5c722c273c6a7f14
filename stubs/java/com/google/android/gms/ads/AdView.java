/*
 * Stand-in for Google Mobile Ads' banner (no registry serves it; see the README): an empty view
 * that takes the banner's place in the layout; no ad ever loads into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
