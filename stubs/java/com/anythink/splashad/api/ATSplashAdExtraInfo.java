// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; what a splash dismiss carries; never made here.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
