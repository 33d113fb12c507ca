/*
 * Checks the splash dialog that showSplash puts up: how long it stays, and what closes it early (a
 * load error, skip, a click on the ad). It also covers how the host's splash id and bottom setting
 * change it, the permission request made before the ad loads, and teardown or recreation of the
 * screen while the splash runs. Each test starts its own ExampleHost, and REPLACED is cleared
 * after each one.
 */
package com.lt.plugin.ttad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lt.plugin.BaseActivity;
import com.lt.plugin.ttad.example.ExampleHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

/** The splash that the host shows on its main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {

    private final ExampleHost host = new ExampleHost();

    @After
    public void tearDown() {
        HostValues.REPLACED.clear();
    }

    private SplashFragment splash() {
        return (SplashFragment) host.activity.getSupportFragmentManager().findFragmentByTag("splash");
    }

    private ViewGroup container() {
        return host.splashWindow().findViewById(R.id.container);
    }

    @Test
    public void theSplashShowsItsAdPastTheTimerUntilTimeOver() throws Exception {
        assertTrue(host.start(BaseActivity.class));
        // Not cancelable, so a back press cannot close the splash before the ad ends it.
        assertFalse(splash().isCancelable());

        host.waitMs(5500);
        assertEquals(1, container().getChildCount());
        assertEquals(View.VISIBLE, host.splashWindow().findViewById(R.id.bottom).getVisibility());

        host.waitMs(TTSplashAd.DISPLAY_MS);
        assertNull(host.splashWindow());
    }

    /**
     * The replaced app id only takes effect with HostValues.App as the application; the load then
     * fails, and that failure must close the splash.
     */
    @Test
    @Config(application = HostValues.App.class)
    public void aLoadErrorClosesTheSplash() throws Exception {
        HostValues.REPLACED.put(R.string.p_ttad_app_id, "");
        assertTrue(host.start(BaseActivity.class));

        host.waitMs(200);
        assertNull(host.splashWindow());
    }

    @Test
    public void skipClosesTheSplash() throws Exception {
        host.start(BaseActivity.class);
        host.waitMs(200);

        host.click("skip");
        assertNull(host.splashWindow());
    }

    @Test
    public void aClickOnTheAdClosesTheSplash() throws Exception {
        host.start(BaseActivity.class);
        host.waitMs(200);

        container().getChildAt(0).performClick();
        host.settle();
        assertNull(host.splashWindow());
    }

    @Test
    public void anEmptySplashIdShowsNoSplash() {
        HostValues.REPLACED.put(R.string.p_ttad_splash_id, "");

        // With HostValues.Activity as the screen, the replaced splash id takes effect; showSplash
        // then answers false and adds no fragment.
        assertFalse(host.start(HostValues.Activity.class));
        assertNull(splash());
    }

    @Test
    public void theBottomFollowsTheHostsSetting() {
        HostValues.REPLACED.put(R.bool.p_ttad_bottom, false);
        host.start(HostValues.Activity.class);

        assertEquals(View.GONE, host.splashWindow().findViewById(R.id.bottom).getVisibility());
    }

    @Test
    public void theAdLoadsOnceThePermissionRequestIsAnswered() {
        host.start(BaseActivity.class);
        // Moves the clock without waitMs or settle, so the permission request is left unanswered
        // and can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertNotNull(request);
        // A request made from a support fragment carries the fragment's index in the upper 16
        // bits; the low 16 hold the splash's own code, 1024.
        assertEquals(1024, request.requestCode & 0xffff);
        assertEquals(splash().getRequiredPermissions(), Arrays.asList(request.requestedPermissions));
        assertEquals(0, container().getChildCount());

        host.settle();
        assertEquals(1, container().getChildCount());
    }

    @Test
    public void leavingTheScreenWhileTheSplashRunsDoesNotCrash() {
        host.start(BaseActivity.class);
        // The screen is destroyed while the splash still runs; its posted work must then meet the
        // destroyed activity without throwing.
        host.controller.pause().stop().destroy();
        host.waitMs(200);

        host.start(BaseActivity.class);
        host.waitMs(200);
        // Second case: the state is saved and the screen stopped while the ad shows, then the
        // display time runs out; the test passes if nothing throws.
        host.controller.pause().saveInstanceState(new Bundle()).stop();
        host.waitMs(TTSplashAd.DISPLAY_MS);
    }

    @Test
    public void aRecreatedSplashLoadsItsAd() {
        host.start(BaseActivity.class);
        // recreate gives a new activity, and the host must point at it because splashWindow looks
        // the fragment up there.
        host.activity = host.controller.recreate().get();

        host.waitMs(200);
        assertEquals(1, container().getChildCount());
    }
}
