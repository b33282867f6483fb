/*
 * Marker exception: when it escapes the main loop, CrashHandler stops restarting Looper.loop.
 */
package com.welvovel.base.util.crash;

final class LooperExitException extends RuntimeException {


}
