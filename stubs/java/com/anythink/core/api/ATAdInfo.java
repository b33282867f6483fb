// A stand-in of the AnyThink (TopOn) ad SDK for running the app here; facts about a shown ad; never made here since no ad loads.
package com.anythink.core.api;

public class ATAdInfo {
}
