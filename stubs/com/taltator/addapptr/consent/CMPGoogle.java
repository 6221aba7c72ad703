// Stand-in for the ad SDK's Google consent platform: it always loads.
package com.taltator.addapptr.consent;

import android.app.Activity;

public class CMPGoogle extends CMP {

    public CMPGoogle(Activity activity) {
    }

    @Override
    public String load() {
        return null;
    }
}
