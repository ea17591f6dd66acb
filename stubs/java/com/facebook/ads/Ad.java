// Stand-in for Facebook Audience Network SDK (com.facebook.ads): no ad is ever loaded here.
package com.facebook.ads;

/** What the listeners are handed: the banner, interstitial or native ad concerned. */
public interface Ad {
}
