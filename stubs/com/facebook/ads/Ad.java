// Stand-in for the Facebook Audience Network class com.facebook.ads.Ad; no ad loads.
package com.facebook.ads;

/** Any ad object; callbacks hand it back so callers can compare it with theirs. */
public interface Ad {
}
