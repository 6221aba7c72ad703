/*
 * Checks that targeting, content gravity, network switches, debug settings, version and lifecycle
 * calls reach the SDK, reading them back from getDebugInfo or from the bridge's own answers.
 */
package com.taltator.addapptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SettingsTest extends BridgeTestBase {

    @Test
    public void targetingReachesPlacementsAndTheSdk() {
        initWithTestMode();
        bridge.aatkitCreatePlacement("top", 0);
        bridge.aatkitCreatePlacement("middle", 0);
        bridge.aatkitCreatePlacement("bottom", 0);
        HashMap<String, List<String>> keywords = new HashMap<>();
        keywords.put("key", Arrays.asList("a", "b"));

        bridge.aatkitSetTargetingInfo("top", keywords);
        // An unknown placement name is ignored without an error; the call without a name sets the
        // SDK-wide targeting, which shows on its own line.
        bridge.aatkitSetTargetingInfo("nobody", keywords);
        bridge.aatkitSetTargetingInfo(keywords);
        // Networks are given by code: adding 1 and 9 and then removing 1 leaves only FACEBOOK.
        bridge.aatkitAddAdNetworkForKeywordTargeting(1);
        bridge.aatkitAddAdNetworkForKeywordTargeting(9);
        bridge.aatkitRemoveAdNetworkForKeywordTargeting(1);
        // The expected values are Android Gravity constants: code 0 gives 48 (TOP), 2 gives 17
        // (CENTER) and 1 gives 80 (BOTTOM), which the later code 3 leaves unchanged.
        bridge.aatkitSetPlacementContentGravity("top", 0);
        bridge.aatkitSetPlacementContentGravity("middle", 2);
        bridge.aatkitSetPlacementContentGravity("bottom", 1);
        bridge.aatkitSetPlacementContentGravity("bottom", 3);
        bridge.aatkitSetPlacementContentGravity("nobody", 1);

        String info = debugInfo();
        assertTrue(info, info.contains("top: Banner320x53, ad: false, auto reload: off, targeting: {key=[a, b]}, content gravity: 48"));
        assertTrue(info, info.contains("middle: Banner320x53, ad: false, auto reload: off, targeting: null, content gravity: 17"));
        assertTrue(info, info.contains("bottom: Banner320x53, ad: false, auto reload: off, targeting: null, content gravity: 80"));
        assertTrue(info, info.contains("\ntargeting: {key=[a, b]}"));
        assertTrue(info, info.contains("keyword targeting networks: [FACEBOOK]"));
    }

    @Test
    public void networksCanBeTurnedOffAndOn() {
        initWithTestMode();
        bridge.aatkitSetNetworkEnabled(1, false);
        assertFalse(bridge.aatkitIsNetworkEnabled(1));
        assertTrue(bridge.aatkitIsNetworkEnabled(9));

        bridge.aatkitSetNetworkEnabled(1, true);
        assertTrue(bridge.aatkitIsNetworkEnabled(1));
    }

    @Test
    public void debugLogShakeVersionAndInfo() {
        bridge.aatkitInit("Game", "{\"AlternativeBundleId\": \"com.example.game\", \"ShouldReportUsingAlternativeBundleId\": true,"
                + " \"UseDebugShake\": true, \"ShouldCacheRules\": true}");
        // Debug logging is off until aatkitSetDebugEnabled, so only the second creation is logged.
        bridge.aatkitCreatePlacement("quiet", 0);
        assertFalse(logged("createPlacement"));
        bridge.aatkitSetDebugEnabled();
        bridge.aatkitCreatePlacement("loud", 0);
        assertTrue(logged("createPlacement: loud"));

        String info = debugInfo();
        assertTrue(info, info.contains("alternative bundle id: com.example.game, reports use it: true"));
        assertTrue(info, info.contains("rule caching: true"));
        assertTrue(info, info.contains("debug shake: true"));
        // The bridge registers itself as the Unity plug-in at version 2.18.0, and its own version
        // string adds the SDK's version in brackets.
        assertTrue(info, info.contains("plug-ins: {Unity=2.18.0}"));

        // The debug shake switch turns the SDK's debug screen off and on.
        bridge.aatkitSetDebugShakeEnabled(false);
        assertTrue(debugInfo().contains("debug screen: off"));
        bridge.aatkitSetDebugShakeEnabled(true);
        assertTrue(debugInfo().contains("debug screen: on"));

        assertEquals("2.18.0 (internal " + AATKit.getVersion() + ")", bridge.aatkitGetVersion());
    }

    @Test
    public void pauseResumeAndDestroy() {
        initWithTestMode();
        bridge.aatkitOnPause();
        assertTrue(debugInfo().contains("activity: paused"));
        bridge.aatkitOnResume();
        assertTrue(debugInfo().contains("activity: resumed"));

        bridge.aatkitCreatePlacement("banner", 0);
        // After destroy the SDK is uninitialised and calls are refused. A new init starts afresh,
        // so the name banner can be created again.
        bridge.aatkitOnDestroy();
        assertFalse(AATKit.isInitialized());
        assertNull(bridge.aatkitCreatePlacement("banner", 0));
        assertFalse(bridge.aatkitReloadPlacement("banner"));

        initWithTestMode();
        assertEquals("320x53", bridge.aatkitCreatePlacement("banner", 0));
        assertTrue(bridge.aatkitReloadPlacement("banner"));
        assertReceived("OnHaveAd(banner)");
    }
}
