// Stand-in for the AdMob mediation adapter class com.google.ads.mediation.admob.AdMobAdapter; no ad loads.
package com.google.ads.mediation.admob;

/** Only used as the key class of AdRequest.Builder.addNetworkExtrasBundle. */
public final class AdMobAdapter {
}
