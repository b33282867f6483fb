// Stand-in of the DLNA casting library (com.yanbo.lib_screen) for running the app here: no network
// discovery; a search finds the TVs named by the setting dlna.devices (a Java system property, the
// names comma-separated), and the device list keeps them with the device chosen to cast to.
package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.entity.ClingDevice;

import java.util.ArrayList;
import java.util.List;

public final class DeviceManager {
    public static final String DEVICES_PROPERTY = "dlna.devices";
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final List<ClingDevice> devices = new ArrayList<>();
    private ClingDevice current;

    private DeviceManager() {}

    public static DeviceManager getInstance() { return INSTANCE; }

    /** The devices found so far (a copy), after a search for those the setting names. */
    public synchronized List<ClingDevice> getClingDeviceList() {
        for (String name : System.getProperty(DEVICES_PROPERTY, "").split(",")) {
            if (!name.trim().isEmpty() && devices.stream()
                    .noneMatch(d -> d.getDevice().getDetails().getFriendlyName().equals(name.trim()))) {
                devices.add(new ClingDevice(name.trim()));
            }
        }
        return new ArrayList<>(devices);
    }

    public synchronized void setCurrClingDevice(ClingDevice device) { current = device; }

    public synchronized ClingDevice getCurrClingDevice() { return current; }
}
