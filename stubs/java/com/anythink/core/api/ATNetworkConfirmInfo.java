// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; what a download-confirm callback carries; never made here.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
