// Stand-in for the Facebook Audience Network class com.facebook.ads.AdError; no ad loads.
package com.facebook.ads;

/** Why a load failed; the stand-in only ever reports "no fill". */
public class AdError {

    /**
     * Package-private here, unlike the SDK's public NO_FILL constant.
     */
    static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
