package com.qualerix.glass.mobileapp.host;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import glasses.GlassesStandIn;

/**
 * The start command's session (not a test: StartApp runs it): with the glasses stand-in on, paired
 * with this phone, and the phone on Wi-Fi, it boots the app from its manifest and reads a person's commands on stdin: screen, tap ID|TEXT, hold ID|TEXT, type ID TEXT, slide ID,
 * scroll ID, push FILE PATH, back, wait MS, shot FILE, grant, deny [forever], pick PATH, glasses [answer|hangup|scan|reset], quit; after each it prints the toasts shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession {

    /** The glasses' HTTP port, as Home names it for the unbind call. */
    static final int GLASSES_HTTP_PORT = 8848;

    private GlassesStandIn glasses;

    @Test
    public void session() throws Exception {
        // Paired with this phone after its first start of the app, as binding by QR code does.
        startGlasses(HostApplication.PHONE_SERIAL, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        AppHost.wifi(AppHost.network("QLX-Office", "02:00:00:00:01:01", -65, 2437, "[WPA2-PSK-CCMP][ESS]"),
                AppHost.network("QLX-Office", "02:00:00:00:01:01", -65, 2437, "[WPA2-PSK-CCMP][ESS]"),
                AppHost.network("QLX-Lab", "02:00:00:00:01:02", -50, 5180, "[WPA2-PSK-CCMP][ESS]"),
                AppHost.network("Cafe-Guest", "02:00:00:00:01:03", -78, 2462, "[ESS]"),
                AppHost.network("Far-Away", "02:00:00:00:01:04", -90, 2412, "[WPA2-PSK-CCMP][ESS]"),
                AppHost.network("", "02:00:00:00:01:05", -60, 2412, "[WPA2-PSK-CCMP][ESS]"));
        AppHost host = new AppHost();
        Activity top = host.launch();
        System.out.println("started: " + name(top));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.print("> ");
        System.out.flush();
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            String command = words[0];
            String arg = words.length > 1 ? line.trim().substring(command.length()).trim() : "";
            switch (command) {
                case "screen":
                    for (String view : host.screen()) {
                        System.out.println(view);
                    }
                    break;
                case "tap":
                    System.out.println(host.tap(arg) ? "tapped" : host.find(arg) == null ? "no such view: " + arg : "nothing happened");
                    break;
                case "hold":
                    System.out.println(host.hold(arg) ? "held" : "no such view: " + arg);
                    break;
                case "type":
                    System.out.println(words.length == 3 && host.type(words[1], words[2]) ? "typed" : "no such field");
                    break;
                case "slide":
                    System.out.println(host.slide(arg, 1) ? "slid to the end" : "no such seek bar: " + arg);
                    break;
                case "scroll":
                    System.out.println(host.scroll(arg) ? "scrolled to the end" : "no such view: " + arg);
                    break;
                case "push":
                    try {
                        System.out.println(words.length == 3 && AppHost.push(words[1], words[2]) != null
                                ? "pushed" : "push FILE /sdcard/PATH");
                    } catch (IOException e) {
                        System.out.println("can't push: " + e);
                    }
                    break;
                case "back":
                    host.back();
                    break;
                case "wait":
                    host.waitFor(Long.parseLong(arg));
                    break;
                case "shot":
                    host.shot(arg);
                    System.out.println("saved " + arg);
                    break;
                case "grant":
                case "deny":
                    boolean answered = host.answerPermissions("grant".equals(command), arg.equals("forever"));
                    System.out.println(answered ? "answered" : "no permission request");
                    break;
                case "pick":
                    System.out.println(host.pick(arg) ? "picked " + arg : "no picker open");
                    break;
                case "glasses":
                    System.out.println(glasses(arg, host));
                    host.pump();
                    break;
                case "quit":
                    return;
                case "":
                    break;
                default:
                    System.out.println("commands: screen, tap ID|TEXT, hold ID|TEXT, type ID TEXT, slide ID, scroll ID, push FILE PATH, back, wait MS, shot FILE, grant, deny [forever], pick PATH, glasses [answer|hangup|scan|reset], quit");
            }
            for (String toast : host.toasts()) {
                System.out.println("toast: " + toast);
            }
            System.out.println("on top: " + name(host.top()));
            System.out.print("> ");
            System.out.flush();
        }
    }

    /** Starts the glasses with the start settings (README): their generation and the folder of their files. */
    private void startGlasses(String pairedPhone, long pairTimestamp) throws Exception {
        glasses = new GlassesStandIn(pairedPhone, pairTimestamp);
        glasses.httpPort = GLASSES_HTTP_PORT;
        glasses.generation = Integer.getInteger("glasses.generation", 1);
        String files = System.getProperty("glasses.files", "");
        glasses.filesDir = files.isEmpty() ? null : new File(files);
        glasses.start();
        System.out.println("glasses: online for remote assistance under the number " + glasses.call.number);
    }

    /**
     * The wearer's side: what the glasses show, or the wearer answers or hangs up the call; scan:
     * the glasses read the screen as it shows now; reset: new glasses, out of the box.
     */
    private String glasses(String action, AppHost host) throws Exception {
        switch (action) {
            case "scan":
                Bitmap screen = host.render();
                int[] pixels = new int[screen.getWidth() * screen.getHeight()];
                screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
                return glasses.scan(pixels, screen.getWidth(), screen.getHeight());
            case "reset":
                glasses.stop();
                startGlasses(null, 0);
                return "glasses: out of the box";
            case "":
                return glasses.call.describe();
            case "answer":
                return glasses.call.answer() ? "answered" : "no call rings on the glasses";
            case "hangup":
                return glasses.call.hangUp() ? "hung up" : "no call on the glasses";
            default:
                return "glasses: glasses, glasses answer, glasses hangup, glasses scan, glasses reset";
        }
    }

    private static String name(Activity activity) {
        return activity == null ? "(the app has closed)" : activity.getClass().getSimpleName();
    }
}
