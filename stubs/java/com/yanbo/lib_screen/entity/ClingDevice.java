// Stand-in of the DLNA casting library (com.yanbo.lib_screen) for running the app here: a cast
// target that is only a name (getDevice().getDetails().getFriendlyName()).
package com.yanbo.lib_screen.entity;

public class ClingDevice {
    private final Device device;

    public ClingDevice(String friendlyName) { device = new Device(new Details(friendlyName)); }

    public Device getDevice() { return device; }

    public static final class Device {
        private final Details details;

        Device(Details details) { this.details = details; }

        public Details getDetails() { return details; }
    }

    public static final class Details {
        private final String friendlyName;

        Details(String friendlyName) { this.friendlyName = friendlyName; }

        public String getFriendlyName() { return friendlyName; }
    }

    @Override public String toString() { return "ClingDevice{" + device.details.friendlyName + "}"; }
}
