// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; an ad error; every load reports one of these (no fill).
package com.anythink.core.api;

public class AdError {
    private final String code, platformMSG;

    public AdError(String code, String platformMSG) {
        this.code = code;
        this.platformMSG = platformMSG;
    }

    /** The no-fill error each load reports here. */
    public static AdError noFill() { return new AdError("4001", "no fill: the ad SDK is a stand-in here"); }

    public String getPlatformMSG() { return platformMSG; }

    @Override
    public String toString() { return "AdError{code=" + code + ", msg=" + platformMSG + "}"; }
}
