// Stand-in for the ad SDK's placement sizes. The bridge uses its size codes as ordinals, so the
// order is fixed: 0 to 3 as named, 4 a size the bridge never names, 5 native, 6 multi-size banner.
package com.taltator.addapptr;

public enum PlacementSize {
    Banner320x53,
    Banner768x90,
    Banner300x250,
    Fullscreen,
    Banner468x60,
    NativeAd,
    MultiSizeBanner
}
