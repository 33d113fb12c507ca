/*
 * Drives the TTAd plug-in on Robolectric's main looper, both as a command-line runner through main
 * and as the fixture each unit test builds for itself. start must come first, because it sets
 * activity and controller, and call, click, splashWindow and screen all read them. Every action
 * ends in settle or waitMs, which run the looper's due work and then answer any new permission
 * request, so answers the SDK posts arrive before the next line is read.
 */
package com.lt.plugin.ttad.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import com.lt.plugin.BaseActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.ttad.R;
import com.lt.plugin.ttad.TTAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.Arrays;

/**
 * Does the host app's part under Robolectric: one TTAd for the app's life, initApplication at app
 * start, showSplash on the main screen, then the script's lines from a file or standard input:
 * `METHOD {json}` calls TTAd's method of that name, `wait MS` lets MS milliseconds pass, `click
 * NAME` clicks the view with that id name (an ad's own views: that tag). Permission requests are
 * answered as a user tapping Allow would. After each line it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    private final TTAd plugin = new TTAd();
    /**
     * Public so tests can drive the lifecycle and can replace activity after a recreate; both are
     * null until start.
     */
    public BaseActivity activity;
    public ActivityController<? extends BaseActivity> controller;
    /**
     * getLastRequestedPermission keeps returning the last request, so this reference stops it from
     * being granted and reported again on every settle.
     */
    private ShadowActivity.PermissionsRequest answered;

    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader, where this class's statics are not set
        System.setProperty("example.script", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(ExampleHost.class);
        // The exit status is 0 only when the test passed; each failure's trace goes to standard
        // error.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("showSplash: " + start(BaseActivity.class));
        System.out.println(screen());
        PluginCallback printer = (result, keepAlive) -> System.out.println((keepAlive ? "  kept alive: " : "  answer: ") + result);
        String script = System.getProperty("example.script", "");
        // An empty script name, as when main gets no argument, makes the script come from standard
        // input.
        try (BufferedReader in = new BufferedReader(script.isEmpty() ? new InputStreamReader(System.in) : new FileReader(script))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Splits once, at the first whitespace: "wait 500" gives wait and 500, and a
                // method line keeps all its JSON, spaces included, as the second part; a blank
                // line gives one empty part and is skipped.
                String[] parts = line.trim().split("\\s+", 2);
                if (parts[0].isEmpty()) continue;
                System.out.println("> " + line);
                // A method given without JSON gets an empty argument, which JSONObject does not
                // parse, so methods need at least {}.
                String argument = parts.length > 1 ? parts[1] : "";
                if (parts[0].equals("wait")) {
                    waitMs(Long.parseLong(argument));
                } else if (parts[0].equals("click")) {
                    click(argument);
                } else {
                    call(parts[0], argument, printer);
                }
                System.out.println(screen());
            }
        }
    }

    /** App start, then the main screen: a resumed activity that the splash is shown on. */
    public boolean start(Class<? extends BaseActivity> activityClass) {
        plugin.initApplication(RuntimeEnvironment.getApplication());
        // setup takes the activity through create, start and resume and makes it visible, so
        // showSplash gets a resumed screen.
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        boolean shown = plugin.showSplash(activity);
        settle();
        return shown;
    }

    public void call(String method, String json, PluginCallback callback) throws Exception {
        // Found by reflection, so the word must name a public TTAd method taking JSONObject,
        // BaseActivity and PluginCallback; otherwise NoSuchMethodException ends the run, and the
        // method's own exceptions arrive wrapped in InvocationTargetException.
        TTAd.class.getMethod(method, JSONObject.class, BaseActivity.class, PluginCallback.class)
                .invoke(plugin, new JSONObject(json), activity, callback);
        settle();
    }

    public void waitMs(long ms) {
        // Moves the clock in steps of at most 10 ms, so a permission request is answered within 10
        // ms of being made: 25 ms runs as 10, 10 and 5. Zero or less does nothing.
        for (long left = ms; left > 0; left -= 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 10)));
            answerPermissions();
        }
    }

    /** Runs what is due on the main looper. */
    public void settle() {
        // Runs only tasks already due; the clock does not move, so delayed tasks wait for waitMs.
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions();
    }

    private void answerPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        // The permissions are granted in the shadow application first, so permission checks made
        // from the result handler already pass.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void click(String name) {
        // getIdentifier gives 0 for an unknown name, and the view is then looked up by tag
        // instead.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        // The splash window is searched first, so a name found in both clicks the splash's view.
        for (View root : new View[]{splashWindow(), activity.getWindow().getDecorView()}) {
            View view = root == null ? null : id != 0 ? root.findViewById(id) : root.findViewWithTag(name);
            if (view != null) {
                view.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no view " + name + " on the screen");
    }

    /** The splash dialog's window while it is up, else null. */
    public View splashWindow() {
        DialogFragment splash = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("splash");
        return splash == null || splash.getDialog() == null || !splash.getDialog().isShowing()
                ? null : splash.getDialog().getWindow().getDecorView();
    }

    private String screen() {
        View splash = splashWindow();
        View overlay = activity.getRootLayout().findViewById(111);
        return "  screen: splash " + (splash == null ? "closed"
                : "up, container holds " + ((ViewGroup) splash.findViewById(R.id.container)).getChildCount())
                + "; overlay 111 " + (overlay == null || !overlay.isAttachedToWindow() ? "not attached"
                : "attached, top margin " + ((ViewGroup.MarginLayoutParams) overlay.getLayoutParams()).topMargin + "px");
    }
}
