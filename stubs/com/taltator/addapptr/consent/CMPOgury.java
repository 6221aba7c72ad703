// Stand-in for the ad SDK's Ogury consent platform: it loads only with an asset key.
package com.taltator.addapptr.consent;

import android.app.Activity;

public class CMPOgury extends CMP {

    private final String assetKey;

    public CMPOgury(Activity activity, String assetKey) {
        this.assetKey = assetKey;
    }

    @Override
    public String load() {
        return assetKey == null || assetKey.isEmpty() ? "CMPOgury needs an asset key" : null;
    }
}
