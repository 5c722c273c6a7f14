/*
 * Stand-in for Google Mobile Ads (no registry serves it; see the README): a request carries
 * nothing, since no ad ever loads here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
