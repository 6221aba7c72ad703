// Stand-in for the ad SDK (an ad service, not rebuilt here): it keeps what it is told, serves
// test ads only (a reload fills when a test-mode account id was set), shows nothing, reaches no
// network and runs no timers. getDebugInfo() lists what it holds.
package com.taltator.addapptr;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import com.taltator.addapptr.ad.VASTAdData;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AATKit {

    public interface Delegate {
        void aatkitHaveAd(int placementId);

        void aatkitHaveVASTAd(int placementId, VASTAdData vastAdData);

        void aatkitNoAd(int placementId);

        void aatkitUserEarnedIncentive(int placementId);

        void aatkitPauseForAd(int placementId);

        void aatkitResumeAfterAd(int placementId);

        void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerPlacementLayout);

        void aatkitShowingEmpty(int placementId);

        void aatkitObtainedAdRules(boolean rulesEnabled);

        void aatkitUnknownBundleId();
    }

    private static class Placement {
        final String name;
        final PlacementSize size;
        final boolean rewarded;
        final View view;
        boolean hasAd;
        boolean shown;
        boolean autoReload;
        int autoReloadSeconds;
        Map<String, List<String>> targeting;
        Integer contentGravity;

        Placement(String name, PlacementSize size, boolean rewarded, View view) {
            this.name = name;
            this.size = size;
            this.rewarded = rewarded;
            this.view = view;
        }
    }

    private static final String VERSION = "1.0-stand-in";

    private static AATKitConfiguration configuration;
    private static boolean paused;
    private static boolean debugScreen;
    private static int lastPlacementId;
    private static final Map<Integer, Placement> placements = new LinkedHashMap<>();
    private static final Set<AdNetwork> disabledNetworks = EnumSet.noneOf(AdNetwork.class);
    private static final Set<AdNetwork> keywordTargetingNetworks = EnumSet.noneOf(AdNetwork.class);
    private static Map<String, List<String>> targeting;

    public static void init(AATKitConfiguration config) {
        configuration = config;
        debugScreen = config.useDebugShake;
        config.delegate.aatkitObtainedAdRules(config.initialRules != null && !config.initialRules.isEmpty());
        if (config.testModeAccountId == 0) {
            // No server knows the app here, only test mode serves ads.
            config.delegate.aatkitUnknownBundleId();
        }
    }

    public static boolean isInitialized() {
        return configuration != null;
    }

    public static void reconfigure(AATKitRuntimeConfiguration runtimeConfiguration) {
        configuration.useGeoLocation = runtimeConfiguration.useGeoLocation;
        configuration.consentRequired = runtimeConfiguration.consentRequired;
        configuration.consent = runtimeConfiguration.consent;
    }

    public static void destroy() {
        configuration = null;
        paused = false;
        debugScreen = false;
        placements.clear();
        disabledNetworks.clear();
        keywordTargetingNetworks.clear();
        targeting = null;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void onActivityResume(Activity activity) {
        paused = false;
    }

    public static void onActivityPause(Activity activity) {
        paused = true;
    }

    public static boolean isTablet(Activity activity) {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static PlacementSize maximumBannerSizePortrait(Activity activity) {
        Configuration screen = activity.getResources().getConfiguration();
        return bannerSizeFor(Math.min(screen.screenWidthDp, screen.screenHeightDp));
    }

    public static PlacementSize maximumBannerSizeLandscape(Activity activity) {
        Configuration screen = activity.getResources().getConfiguration();
        return bannerSizeFor(Math.max(screen.screenWidthDp, screen.screenHeightDp));
    }

    private static PlacementSize bannerSizeFor(int widthDp) {
        return widthDp >= 768 ? PlacementSize.Banner768x90 : PlacementSize.Banner320x53;
    }

    /**
     * Fixed-size banners get a view of their own; multi-size banners get a new view with each ad,
     * and the other kinds none.
     */
    public static int createPlacement(String name, PlacementSize size) {
        View view = null;
        if (size != PlacementSize.Fullscreen && size != PlacementSize.NativeAd && size != PlacementSize.MultiSizeBanner) {
            view = new FrameLayout(configuration.application);
            view.setContentDescription(name);
        }
        return addPlacement(new Placement(name, size, false, view));
    }

    public static int createRewardedVideoPlacement(String name) {
        return addPlacement(new Placement(name, PlacementSize.Fullscreen, true, null));
    }

    private static int addPlacement(Placement placement) {
        placements.put(++lastPlacementId, placement);
        return lastPlacementId;
    }

    public static View getPlacementView(int placementId) {
        Placement placement = placements.get(placementId);
        return placement == null ? null : placement.view;
    }

    public static boolean reloadPlacement(int placementId) {
        return reloadPlacement(placementId, false);
    }

    /**
     * Forced or not, a reload asks at once, as no timer runs here.
     */
    public static boolean reloadPlacement(int placementId, boolean forced) {
        Placement placement = placements.get(placementId);
        if (placement == null) {
            return false;
        }
        Delegate delegate = configuration.delegate;
        // The delegate hears the result before reloadPlacement returns in this stub, unlike the
        // SDK, which loads over the network and reports through the delegate later.
        if (configuration.testModeAccountId != 0) {
            placement.hasAd = true;
            if (placement.size == PlacementSize.MultiSizeBanner) {
                BannerPlacementLayout layout = new BannerPlacementLayout(configuration.application);
                layout.setContentDescription(placement.name);
                delegate.aatkitHaveAdForPlacementWithBannerView(placementId, layout);
            } else {
                delegate.aatkitHaveAd(placementId);
            }
        } else {
            delegate.aatkitNoAd(placementId);
            if (placement.view != null || placement.size == PlacementSize.MultiSizeBanner) {
                delegate.aatkitShowingEmpty(placementId);
            }
        }
        return true;
    }

    public static boolean hasAdForPlacement(int placementId) {
        Placement placement = placements.get(placementId);
        return placement != null && placement.hasAd;
    }

    /**
     * A fullscreen or rewarded ad is shown once: the game pauses for it, a rewarded one earns the
     * incentive, and the game resumes.
     */
    public static boolean showPlacement(int placementId) {
        Placement placement = placements.get(placementId);
        if (placement == null || placement.size != PlacementSize.Fullscreen || !placement.hasAd) {
            return false;
        }
        Delegate delegate = configuration.delegate;
        delegate.aatkitPauseForAd(placementId);
        if (placement.rewarded) {
            delegate.aatkitUserEarnedIncentive(placementId);
        }
        delegate.aatkitResumeAfterAd(placementId);
        placement.hasAd = false;
        placement.shown = true;
        return true;
    }

    /**
     * The cap here is one impression a placement.
     */
    public static boolean isFrequencyCapReachedForPlacement(int placementId) {
        Placement placement = placements.get(placementId);
        return placement != null && placement.shown;
    }

    public static void startPlacementAutoReload(int placementId) {
        startPlacementAutoReload(placementId, 0);
    }

    public static void startPlacementAutoReload(int placementId, int seconds) {
        Placement placement = placements.get(placementId);
        if (placement != null) {
            placement.autoReload = true;
            placement.autoReloadSeconds = seconds;
            reloadPlacement(placementId);
        }
    }

    public static void stopPlacementAutoReload(int placementId) {
        Placement placement = placements.get(placementId);
        if (placement != null) {
            placement.autoReload = false;
        }
    }

    public static void setTargetingInfo(int placementId, Map<String, List<String>> info) {
        Placement placement = placements.get(placementId);
        if (placement != null) {
            placement.targeting = info;
        }
    }

    public static void setTargetingInfo(Map<String, List<String>> info) {
        targeting = info;
    }

    public static void setPlacementContentGravity(int placementId, int gravity) {
        Placement placement = placements.get(placementId);
        if (placement != null) {
            placement.contentGravity = gravity;
        }
    }

    public static void addAdNetworkForKeywordTargeting(AdNetwork network) {
        keywordTargetingNetworks.add(network);
    }

    public static void removeAdNetworkForKeywordTargeting(AdNetwork network) {
        keywordTargetingNetworks.remove(network);
    }

    public static void setNetworkEnabled(AdNetwork network, boolean enabled) {
        if (enabled) {
            disabledNetworks.remove(network);
        } else {
            disabledNetworks.add(network);
        }
    }

    public static boolean isNetworkEnabled(AdNetwork network) {
        return !disabledNetworks.contains(network);
    }

    public static void enableDebugScreen() {
        debugScreen = true;
    }

    public static void disableDebugScreen() {
        debugScreen = false;
    }

    /**
     * Plain text, one line a setting or placement.
     */
    public static String getDebugInfo() {
        StringBuilder info = new StringBuilder("AATKit stand-in " + VERSION + "\n");
        if (configuration == null) {
            return info.append("not initialized\n").toString();
        }
        AATKitConfiguration c = configuration;
        info.append("test mode account id: ").append(c.testModeAccountId).append('\n')
                .append("alternative bundle id: ").append(c.alternativeBundleId)
                .append(", reports use it: ").append(c.shouldReportUsingAlternativeBundleId).append('\n')
                .append("initial rules: ").append(c.initialRules)
                .append(", rule caching: ").append(c.shouldCacheRules).append('\n')
                .append("debug shake: ").append(c.useDebugShake).append('\n')
                .append("geo-location: ").append(c.useGeoLocation).append('\n')
                .append("consent required: ").append(c.consentRequired).append('\n')
                .append("consent: ").append(c.consent).append('\n')
                .append("plug-ins: ").append(PluginVersioningTool.plugins).append('\n')
                .append("activity: ").append(paused ? "paused" : "resumed").append('\n')
                .append("debug screen: ").append(debugScreen ? "on" : "off").append('\n')
                .append("disabled networks: ").append(disabledNetworks).append('\n')
                .append("keyword targeting networks: ").append(keywordTargetingNetworks).append('\n')
                .append("targeting: ").append(targeting).append('\n');
        for (Map.Entry<Integer, Placement> entry : placements.entrySet()) {
            Placement p = entry.getValue();
            info.append("placement ").append(entry.getKey()).append(' ').append(p.name)
                    .append(": ").append(p.rewarded ? "RewardedVideo" : p.size)
                    .append(", ad: ").append(p.hasAd)
                    .append(", auto reload: ").append(p.autoReload ? "on" : "off");
            if (p.autoReload && p.autoReloadSeconds > 0) {
                info.append(" every ").append(p.autoReloadSeconds).append(" s");
            }
            info.append(", targeting: ").append(p.targeting)
                    .append(", content gravity: ").append(p.contentGravity).append('\n');
        }
        return info.toString();
    }
}
