/*
 * Stand-in for Google Mobile Ads (no registry serves it; see the README): the banner size, which
 * matters to no one here, since no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
