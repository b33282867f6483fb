// Stand-in of the DLNA casting library (com.yanbo.lib_screen) for running the app here: no network
// discovery; the device list holds what addDevice(name) put there, plus the device chosen to cast to.
package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.entity.ClingDevice;

import java.util.ArrayList;
import java.util.List;

public final class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final List<ClingDevice> devices = new ArrayList<>();
    private ClingDevice current;

    private DeviceManager() {}

    public static DeviceManager getInstance() { return INSTANCE; }

    /** For tests and start scripts: makes a TV with this name "discovered". */
    public static ClingDevice addDevice(String friendlyName) {
        ClingDevice d = new ClingDevice(friendlyName);
        synchronized (INSTANCE) { INSTANCE.devices.add(d); }
        return d;
    }

    /** For tests: forgets all devices and the current one. */
    public static void clearDevices() {
        synchronized (INSTANCE) {
            INSTANCE.devices.clear();
            INSTANCE.current = null;
        }
    }

    /** The devices found so far (a copy). */
    public synchronized List<ClingDevice> getClingDeviceList() { return new ArrayList<>(devices); }

    public synchronized void setCurrClingDevice(ClingDevice device) { current = device; }

    public synchronized ClingDevice getCurrClingDevice() { return current; }
}
