/*
 * Checks how fullscreen and rewarded ads are shown, how banners are placed on the content frame,
 * how their margins follow offsets, and how auto reload stops and restarts around view removal and
 * pause.
 */
package com.taltator.addapptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;

public class PlacementsTest extends BridgeTestBase {

    @Test
    public void fullscreenAndRewardedAdsShowOnce() {
        initWithTestMode();
        bridge.aatkitCreatePlacement("full", 3);
        bridge.aatkitCreatePlacement("reward", 7);
        bridge.aatkitReloadPlacement("full");
        bridge.aatkitReloadPlacement("reward");

        assertTrue(bridge.aatkitHasAdForPlacement("reward"));
        // Before any show the cap is not reached; one impression reaches it, and the spent ad
        // cannot be shown again.
        assertFalse(bridge.aatkitIsFrequencyCapReachedForPlacement("full"));
        assertTrue(bridge.aatkitShowPlacement("full"));
        assertTrue(bridge.aatkitShowPlacement("reward"));

        for (String name : new String[] {"full", "reward"}) {
            assertReceived("OnPauseForAd(" + name + ")");
            assertReceived("OnResumeAfterAd(" + name + ")");
            assertFalse(bridge.aatkitShowPlacement(name));
            assertTrue(bridge.aatkitIsFrequencyCapReachedForPlacement(name));
        }
        assertReceived("OnUserEarnedIncentive(reward)");
        assertEquals(0, received("OnUserEarnedIncentive(full)"));
    }

    @Test
    public void multiSizeBannerGoesBottomCentreAndIsReplacedByTheNextAd() {
        initWithTestMode();
        bridge.aatkitCreatePlacement("multi", 6);
        // A multi-size banner has no view until an ad arrives with one; that view is then placed
        // bottom centre by default.
        assertNull(contentView("multi"));

        bridge.aatkitReloadPlacement("multi");
        assertReceived("OnHaveAdOnMultiSizeBanner(multi)");
        View first = contentView("multi");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, layoutOf("multi").gravity);

        // Alignment 2 is top right: x = -10 becomes a right margin of 10 and y = 20 a top margin
        // of 20. These settings carry over to the view the next ad brings, which replaces the
        // first instead of adding a second.
        bridge.aatkitSetMultiSizeAlignmentWithOffset("multi", 2, -10, 20);
        bridge.aatkitReloadPlacement("multi");

        assertEquals(1, content().getChildCount());
        assertNotSame(first, contentView("multi"));
        FrameLayout.LayoutParams lp = layoutOf("multi");
        assertEquals(Gravity.TOP | Gravity.RIGHT, lp.gravity);
        assertEquals(10, lp.rightMargin);
        assertEquals(20, lp.topMargin);

        // A plain alignment applies at once to the view on screen and clears the earlier offset,
        // so the top margin returns to 0.
        bridge.aatkitSetMultiSizeAlignment("multi", 3);
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, layoutOf("multi").gravity);
        assertEquals(0, layoutOf("multi").topMargin);
    }

    @Test
    public void multiSizePositionSetBeforeTheAdApplies() {
        initWithTestMode();
        bridge.aatkitCreatePlacement("multi", 6);
        bridge.aatkitSetMultiSizeAlignment("multi", 0);
        // Alignment and position given before any ad are kept and applied to the ad's view when it
        // arrives; a later position change moves the view already shown.
        bridge.aatkitSetMultiSizePosition("multi", 15, 25);
        bridge.aatkitReloadPlacement("multi");

        FrameLayout.LayoutParams lp = layoutOf("multi");
        assertEquals(Gravity.TOP | Gravity.LEFT, lp.gravity);
        assertEquals(15, lp.leftMargin);
        assertEquals(25, lp.topMargin);

        bridge.aatkitSetMultiSizePosition("multi", 5, 6);
        assertEquals(5, layoutOf("multi").leftMargin);
    }

    @Test
    public void bannerPositionAndAlignment() {
        initWithTestMode();
        bridge.aatkitCreatePlacement("banner", 0);

        bridge.aatkitSetPlacementPosition("banner", 30, 40);
        FrameLayout.LayoutParams lp = layoutOf("banner");
        assertEquals(Gravity.TOP | Gravity.LEFT, lp.gravity);
        assertEquals(30, lp.leftMargin);
        assertEquals(40, lp.topMargin);

        // Alignment codes 0 to 5 run top left, top centre and top right, then the same along the
        // bottom. Each clears the margins the position set, and a code past 5, such as 9, leaves
        // the gravity unspecified.
        int[] gravities = {
                Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
                Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};
        for (int alignment = 0; alignment < gravities.length; alignment++) {
            bridge.aatkitSetPlacementAlignment("banner", alignment);
            assertEquals("alignment " + alignment, gravities[alignment], layoutOf("banner").gravity);
            assertEquals(0, layoutOf("banner").leftMargin);
        }
        bridge.aatkitSetPlacementAlignment("banner", 9);
        assertEquals(FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY, layoutOf("banner").gravity);

        // With an offset the sign picks the side: x = 12 gives a left margin of 12 and y = -8 a
        // bottom margin of 8, then x = -12 gives a right margin of 12 and y = 8 a top margin of 8.
        bridge.aatkitSetPlacementAlignmentWithOffset("banner", 4, 12, -8);
        lp = layoutOf("banner");
        assertEquals(12, lp.leftMargin);
        assertEquals(0, lp.rightMargin);
        assertEquals(8, lp.bottomMargin);
        assertEquals(0, lp.topMargin);
        bridge.aatkitSetPlacementAlignmentWithOffset("banner", 0, -12, 8);
        assertEquals(12, layoutOf("banner").rightMargin);
        assertEquals(8, layoutOf("banner").topMargin);

        // An unknown name throws here, where the reload and has-ad calls return false.
        assertThrows(NullPointerException.class, () -> bridge.aatkitSetPlacementAlignment("nobody", 0));
    }

    @Test
    public void removingAndAddingTheViewStopsAndRestartsRememberedAutoReload() {
        initWithTestMode();
        bridge.aatkitCreatePlacement("banner", 0);
        bridge.aatkitStartPlacementAutoReload("banner");

        // Removing the view stops auto reload but keeps the ad. Adding it back restarts the
        // reload, which brings a second OnHaveAd after the one that starting auto reload gave.
        bridge.aatkitRemovePlacementFromView("banner");
        assertNull(contentView("banner"));
        assertTrue(debugInfo().contains("banner: Banner320x53, ad: true, auto reload: off"));

        bridge.aatkitAddPlacementToView("banner");
        assertEquals(1, content().getChildCount());
        assertEquals(2, received("OnHaveAd(banner)"));
    }

    @Test
    public void pauseAndResumeRestartExactlyTheRememberedAutoReloads() {
        initWithTestMode();
        bridge.aatkitCreatePlacement("kept", 0);
        bridge.aatkitCreatePlacement("timed", 0);
        bridge.aatkitCreatePlacement("stopped", 0);
        bridge.aatkitStartPlacementAutoReload("kept");
        bridge.aatkitStartPlacementAutoReloadWithSeconds("timed", 30);
        bridge.aatkitStartPlacementAutoReload("stopped");
        bridge.aatkitStopPlacementAutoReload("stopped");
        // Starting auto reload reloads at once, so each started placement has one OnHaveAd before
        // the pause.
        assertReceived("OnHaveAd(timed)");
        assertTrue(debugInfo().contains("timed: Banner320x53, ad: true, auto reload: on every 30 s"));

        bridge.aatkitOnPause();
        assertTrue(debugInfo().contains("kept: Banner320x53, ad: true, auto reload: off"));
        bridge.aatkitOnResume();

        // The counts show which placements resume restarts: only kept gets a second ad, while
        // timed and stopped stay at the one from their start.
        assertEquals(2, received("OnHaveAd(kept)"));
        assertEquals(1, received("OnHaveAd(timed)"));
        assertEquals(1, received("OnHaveAd(stopped)"));
        assertTrue(debugInfo().contains("kept: Banner320x53, ad: true, auto reload: on"));
    }
}
