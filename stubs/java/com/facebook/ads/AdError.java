// Stand-in for Facebook Audience Network SDK (com.facebook.ads): no ad is ever loaded here.
package com.facebook.ads;

/** Passed to onError; no instance is ever made by these stand-ins. */
public class AdError {
}
