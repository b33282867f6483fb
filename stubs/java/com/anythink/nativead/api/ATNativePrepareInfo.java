// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; the views a self-rendered native ad binds to; holds nothing here.
package com.anythink.nativead.api;

public class ATNativePrepareInfo {
}
