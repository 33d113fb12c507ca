/*
 * Runs the plug-in's script methods through ExampleHost.call and reads two callbacks. answers is
 * passed with each call, and listener, registered by setListener in start, gets the ad events.
 * Recorder.events reads those events back under each ad type's tag. The stub SDK posts its answers
 * to the main looper and call settles that looper, so all of an ad's events have arrived by the
 * time call returns.
 */
package com.lt.plugin.ttad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lt.plugin.BaseActivity;
import com.lt.plugin.ttad.example.ExampleHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** TTAd's set-up and script calls, through the example host as the host app joins them. */
@RunWith(RobolectricTestRunner.class)
public class TTAdTest {

    /**
     * A success answer as text: code 0 and an empty message.
     */
    private static final String OK = "{\"code\":0,\"message\":\"\"}";

    private final ExampleHost host = new ExampleHost();
    private final HostValues.Recorder answers = new HostValues.Recorder();
    private final HostValues.Recorder listener = new HostValues.Recorder();

    private void start() throws Exception {
        host.start(BaseActivity.class);
        // setListener answers on the listener itself, so listener.results starts with that OK
        // answer, not with an event.
        host.call("setListener", "{}", listener);
    }

    @After
    public void tearDown() {
        HostValues.REPLACED.clear();
    }

    private View overlay() {
        return host.activity.getRootLayout().findViewById(111);
    }

    private int overlayTop() {
        return ((ViewGroup.MarginLayoutParams) overlay().getLayoutParams()).topMargin;
    }

    private void showInteraction(int top) throws Exception {
        host.call("interactionExpressAd", "{\"codeId\":\"945\",\"expressWidth\":300,\"expressHeight\":200,\"top\":" + top + "}", answers);
    }

    @Test
    public void initApplicationInitialisesTheSdkFromTheHostsValues() throws Exception {
        start();
        host.call("fullScreenVideoAd", "{\"codeId\":\"947\"}", answers);

        // A successful load answers only through the listener; the call's own callback gets
        // nothing.
        assertTrue(answers.results.isEmpty());
        assertEquals("onFullScreenVideoAdLoad 947 0", listener.events("FullScreenVideoAd").get(0));
    }

    @Test
    @Config(application = HostValues.App.class)
    public void anEmptyAppIdLeavesAdsUninitialisedUntilInitFromScript() throws Exception {
        HostValues.REPLACED.put(R.string.p_ttad_app_id, "");
        start();

        host.call("rewardVideoAd", "{\"codeId\":\"946\"}", answers);
        // Refused before any load reaches the SDK, so the listener gets no load event.
        assertEquals("{\"code\":1,\"message\":\"has not been initialized\"}", answers.last().toString());
        assertTrue(listener.events("RewardVideoAd").isEmpty());

        host.call("init", "{\"appId\":\"5001\",\"appName\":\"demo\"}", answers);
        assertEquals(OK, answers.last().toString());
        // Index 1 is init's answer and index 0 the refused rewardVideoAd; init's answer is not
        // kept alive.
        assertEquals(false, answers.keptAlive.get(1));
        host.call("rewardVideoAd", "{\"codeId\":\"946\"}", answers);
        assertEquals("onRewardVideoAdLoad 946 0", listener.events("RewardVideoAd").get(0));
    }

    @Test
    public void missingOrUnreadableOptionsAnswerMissingParams() throws Exception {
        start();
        // Three kinds of bad input, each answered with missing params: init without appName, an
        // adCount that is not a number, and an orientation that is an object.
        host.call("init", "{\"appId\":\"5001\"}", answers);
        host.call("rewardVideoAd", "{\"adCount\":\"one\"}", answers);
        host.call("fullScreenVideoAd", "{\"orientation\":{}}", answers);

        assertEquals(Collections.nCopies(3, "{\"code\":1,\"message\":\"missing params\"}").toString(), answers.results.toString());
    }

    @Test
    public void theListenerGetsEveryEventUntilRemoved() throws Exception {
        start();
        assertEquals(OK, listener.results.get(0).toString());

        host.call("fullScreenVideoAd", "{\"codeId\":\"947\"}", answers);
        // Load, cached, show, complete and close make five events; with setListener's own answer
        // that is six results, all kept alive.
        assertEquals(5, listener.events("FullScreenVideoAd").size());
        assertEquals(Collections.nCopies(6, true), listener.keptAlive);

        host.call("removeListener", "{}", answers);
        assertEquals(OK, answers.last().toString());
        host.call("fullScreenVideoAd", "{\"codeId\":\"947\"}", answers);
        // Still six: after removeListener no further event reaches it.
        assertEquals(6, listener.results.size());
    }

    @Test
    public void interactionAdShowsInOverlay111AtItsTopMarginAndCloses() throws Exception {
        start();
        showInteraction(40);

        assertEquals(Arrays.asList("onRenderSuccess 945 0", "onAdShow 945 0"), listener.events("InteractionExpressAd"));
        // Robolectric's default screen is mdpi, density 1, so a top of 40 dp is a 40 px margin.
        assertEquals(40, overlayTop());

        host.click("native_close");
        assertNull(overlay());
        assertEquals("onAdClose 945 0", listener.events("InteractionExpressAd").get(2));
    }

    @Test
    public void interactionOverlayTakesNoNegativeMarginAndIsReused() throws Exception {
        start();
        showInteraction(-20);
        // A negative top is raised to 0.
        assertEquals(0, overlayTop());
        View first = overlay();
        int rootChildren = host.activity.getRootLayout().getChildCount();

        showInteraction(60);
        // The second show reuses overlay 111: the same view and a new margin, no extra child in
        // the root layout, and one ad in native_container, so the first ad is replaced.
        assertSame(first, overlay());
        assertEquals(60, overlayTop());
        assertEquals(rootChildren, host.activity.getRootLayout().getChildCount());
        assertEquals(1, ((ViewGroup) first.findViewById(R.id.native_container)).getChildCount());
    }

    @Test
    public void aClickedInteractionAdDismissesItself() throws Exception {
        start();
        showInteraction(40);

        ((ViewGroup) overlay().findViewById(R.id.native_container)).getChildAt(0).performClick();
        // The stub ad's click reports onAdClicked and then onAdDismiss, events 2 and 3 after
        // render success and show; the dismiss must take the overlay away.
        host.settle();

        assertNull(overlay());
        assertEquals(Arrays.asList("onAdClicked 945 0", "onAdDismiss 945 0"), listener.events("InteractionExpressAd").subList(2, 4));
    }

    @Test
    public void removeTakesTheInteractionAdAway() throws Exception {
        start();
        showInteraction(40);

        host.call("interactionExpressAd", "{\"remove\":true}", answers);

        assertNull(overlay());
        assertEquals(OK, answers.last().toString());
        // The remove request has no codeId, so onAdClose carries an empty one and the event text
        // has two spaces.
        assertEquals("onAdClose  0", listener.events("InteractionExpressAd").get(2));
    }

    @Test
    public void rewardVideoPlaysThroughAndReportsTheReward() throws Exception {
        start();
        host.call("rewardVideoAd", "{\"codeId\":\"946\",\"rewardName\":\"coin\",\"rewardAmount\":3,\"adCount\":1}", answers);

        // The verify event's message carries the requested reward: amount 3, name coin.
        assertEquals(Arrays.asList("onRewardVideoAdLoad 946 0", "onRewardVideoCached 946 0", "onAdShow 946 0",
                "onVideoComplete 946 0", "onRewardVerify 946 0 verify:true, amount:3, name:coin", "onAdClose 946 0"),
                listener.events("RewardVideoAd"));
    }

    @Test
    public void fullScreenVideoPlaysThrough() throws Exception {
        start();
        // HORIZONTAL changes no event here, because this stub drops the orientation and plays
        // every full-screen ad the same way.
        host.call("fullScreenVideoAd", "{\"codeId\":\"947\",\"orientation\":\"HORIZONTAL\"}", answers);

        assertEquals(Arrays.asList("onFullScreenVideoAdLoad 947 0", "onFullScreenVideoCached 947 0", "onAdShow 947 0",
                "onVideoComplete 947 0", "onAdClose 947 0"), listener.events("FullScreenVideoAd"));
    }
}
