// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; a native ad's content (title, images...); never made here.
package com.anythink.nativead.api;

public interface ATNativeMaterial {
}
