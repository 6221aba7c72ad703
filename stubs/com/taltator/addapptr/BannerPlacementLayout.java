// Stand-in for the ad SDK's multi-size banner view: a plain frame that holds no real ad.
package com.taltator.addapptr;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BannerPlacementLayout extends FrameLayout {

    public BannerPlacementLayout(Context context) {
        super(context);
    }

    /**
     * Takes the banner off the screen.
     */
    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
