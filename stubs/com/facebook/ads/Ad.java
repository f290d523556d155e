// Stand-in for the Facebook Audience Network SDK (not served here): it never has an ad.
package com.facebook.ads;

/** What the listeners are told about: an interstitial or a native banner. */
public interface Ad {
}
