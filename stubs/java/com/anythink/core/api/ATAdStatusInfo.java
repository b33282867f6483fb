// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; an ad's status; never ready here.
package com.anythink.core.api;

public class ATAdStatusInfo {
    public boolean isReady() { return false; }
}
