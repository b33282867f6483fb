package com.kto.gysg;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import stubserver.BackendServer;

/** The start command: the stand-in server on 127.0.0.1, the app's server setting pointed at it, two TVs to cast to, the app on Robolectric. */
public class LaunchMain {
    public static void main(String[] args) {
        BackendServer server = BackendServer.start();
        // This is set before any test starts so that the app's server setting resolves to the
        // local stub.
        System.setProperty("app.servers", server.baseUrl());
        System.setProperty("dlna.devices", "客厅电视,卧室电视");
        Result r = JUnitCore.runClasses(StartApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The server is closed before System.exit, because nothing after exit runs.
        server.close();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
