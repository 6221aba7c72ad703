package com.taltator.addapptr;

/**
 * A native ad held for Unity. Native ads are not handled yet, so it holds nothing.
 */
public class AATKitNativeAd {
}
