/*
 * Checks init in its JSON and older forms, the refusal of calls made before init or with no
 * activity, and the sizes, views and ad messages that come from creating and reloading placements.
 */
package com.taltator.addapptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class InitAndLoadTest extends BridgeTestBase {

    @Test
    public void initFromJsonReportsRulesAndHappensOnce() {
        bridge.aatkitInit("Game", "{\"InitialRules\": \"rules\", \"TestModeAccountId\": 74, \"AlternativeBundleId\": \"\"}");
        // The second init is ignored, so only one ObtainedAdRules arrives, true because the
        // initial rules are not empty; an empty AlternativeBundleId is expected to be stored as
        // null.
        bridge.aatkitInit("Game", "{}");

        assertEquals(1, received("ObtainedAdRules(true)"));
        assertEquals(0, received("ObtainedAdRules(false)"));
        assertTrue(debugInfo().contains("alternative bundle id: null"));
    }

    @Test
    public void olderInitsConfigureTheSdk() {
        bridge.aatkitInit("Game");
        assertReceived("ObtainedAdRules(false)");
        assertTrue(debugInfo().contains("test mode account id: 0"));
        // Each older init is followed by a destroy, because a second init without one would be
        // ignored.
        bridge.aatkitOnDestroy();

        bridge.aatkitInitWithTestMode("Game", 74);
        assertTrue(debugInfo().contains("test mode account id: 74"));
        bridge.aatkitOnDestroy();

        bridge.aatkitInitWithRulesCaching("Game", true, "saved rules");
        assertReceived("ObtainedAdRules(true)");
        assertTrue(debugInfo().contains("initial rules: saved rules, rule caching: true"));
    }

    @Test
    public void callsBeforeInitOrWithoutActivityAreRefused() {
        assertNull(bridge.aatkitCreatePlacement("banner", 0));
        assertFalse(bridge.aatkitReloadPlacement("banner"));
        assertTrue(logged("aatkit is not initialized"));

        // With no current activity, init must leave the SDK uninitialised and log the reason.
        UnityPlayer.currentActivity = null;
        bridge.aatkitInit("Game", "{}");
        assertFalse(AATKit.isInitialized());
        assertTrue(logged("Activity is null"));
    }

    @Test
    public void initWithWrongTypeInJsonFails() {
        bridge.aatkitInit("Game", "{\"TestModeAccountId\": \"many\"}");
        assertFalse(AATKit.isInitialized());
        assertNull(bridge.aatkitCreatePlacement("banner", 0));
    }

    @Test
    public void placementsReportTheirPixelSizeAndBannersGoOnScreen() {
        initWithTestMode();
        // Sizes are in pixels, and on the default device one dp is one pixel. Codes 5 to 7 report
        // 0x0, and only codes 0, 1, 2 and the auto code 10 should add a view, giving four
        // children.
        int[] codes = {0, 1, 2, 3, 5, 6, 7};
        String[] expected = {"320x53", "768x90", "300x250", "320x470", "0x0", "0x0", "0x0"};
        for (int i = 0; i < codes.length; i++) {
            assertEquals("code " + codes[i], expected[i], bridge.aatkitCreatePlacement("p" + codes[i], codes[i]));
        }
        assertEquals("320x53", bridge.aatkitCreatePlacement("auto", 10));

        assertEquals(4, content().getChildCount());
        for (String banner : new String[] {"p0", "p1", "p2", "auto"}) {
            assertNotNull(banner, contentView(banner));
        }
    }

    @Test
    @Config(qualifiers = "sw768dp-w1024dp-h768dp-land")
    public void autoBannerOnAWideTabletIs768x90() {
        initWithTestMode();
        // AATKit's portrait rule, min(1024, 768) = 768, and its landscape rule, max = 1024, both
        // reach the 768 dp needed for the wide banner.
        assertEquals("768x90", bridge.aatkitCreatePlacement("auto", 10));
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-port")
    public void autoBannerOnANarrowTabletIs320x53() {
        initWithTestMode();
        // Here the two rules differ: min(600, 960) = 600 is below 768 and gives 320x53, while max
        // = 960 would give 768x90, so the expected size follows the portrait rule.
        assertEquals("320x53", bridge.aatkitCreatePlacement("auto", 10));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerSizesScaleWithDensity() {
        initWithTestMode();
        // xhdpi doubles each dp: 300x250 becomes 600x500 and 320x53 becomes 640x106.
        assertEquals("600x500", bridge.aatkitCreatePlacement("mrect", 2));
        assertEquals("640x106", bridge.aatkitCreatePlacement("banner", 0));
    }

    @Test
    public void unknownSizeCodeGivesNull() {
        initWithTestMode();
        assertNull(bridge.aatkitCreatePlacement("odd", 8));
    }

    @Test
    public void reloadBringsAnAd() {
        initWithTestMode();
        bridge.aatkitCreatePlacement("banner", 0);
        bridge.aatkitCreatePlacement("full", 3);

        assertFalse(bridge.aatkitHasAdForPlacement("banner"));
        assertTrue(bridge.aatkitReloadPlacement("banner"));
        assertTrue(bridge.aatkitReloadPlacementForced("full", true));

        assertReceived("OnHaveAd(banner)");
        assertReceived("OnHaveAd(full)");
        assertTrue(bridge.aatkitHasAdForPlacement("banner"));
    }

    @Test
    public void withoutTestModeNoAdComes() {
        bridge.aatkitInit("Game", "{}");
        bridge.aatkitCreatePlacement("banner", 0);

        // With test-mode account id 0 a reload still succeeds but brings no ad; because the banner
        // has a view, Unity also hears that it shows empty.
        assertTrue(bridge.aatkitReloadPlacement("banner"));

        assertReceived("OnNoAd(banner)");
        assertReceived("OnShowingEmpty(banner)");
        assertFalse(bridge.aatkitHasAdForPlacement("banner"));
    }

    @Test
    public void unknownPlacementNameFailsTheCall() {
        initWithTestMode();
        assertFalse(bridge.aatkitReloadPlacement("nobody"));
        assertFalse(bridge.aatkitHasAdForPlacement("nobody"));
    }
}
