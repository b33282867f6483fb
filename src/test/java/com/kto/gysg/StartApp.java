package com.kto.gysg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The device for the start command (LaunchMain): launches the app, then reads commands from
 * standard input, one a line, and prints the top Activity and the visible texts after each:
 * tap NAME (a view's text or id name, or a link's text), type FIELD TEXT, back, pull NAME, swipe NAME,
 * wait [MS] (time passes for the app too), screen, shot PATH. It ends when the app has no Activity left.
 * Surefire's default includes don't match this name, so `mvn test` doesn't run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        Device device = new Device().launch();
        System.out.println(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // The split is limited to three parts so that the TEXT of "type" keeps its inner
            // spaces.
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    // tap, pull and swipe take the rest of the line after the command word, so a
                    // name may contain spaces.
                    case "tap": device.tap(line.trim().substring(4).trim()); break;
                    case "type": device.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": device.back(); break;
                    case "pull": device.drag(line.trim().substring(5).trim(), true); break;
                    case "swipe": device.drag(line.trim().substring(6).trim(), false); break;
                    // With no argument, one second passes. A non-numeric MS throws
                    // NumberFormatException, which is caught below.
                    case "wait": device.elapse(w.length > 1 ? Long.parseLong(w[1]) : 1000); break;
                    case "shot": System.out.println("saved " + device.screenshot(w[1]).getAbsolutePath()); break;
                    // These fall through so that only the screen is printed after the switch.
                    case "screen": case "": break;
                    default: System.out.println("commands: tap NAME | type FIELD TEXT | back | pull NAME | swipe NAME | wait [MS] | screen | shot PATH");
                }
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
            System.out.println(device.screen());
            // The loop stops once the last Activity is gone, for example after backing out of it.
            // End of input also stops it.
            if (device.top() == null) break;
        }
    }
}
