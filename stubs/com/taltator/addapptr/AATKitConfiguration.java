// Stand-in for the ad SDK's configuration, given to AATKit.init.
package com.taltator.addapptr;

import android.app.Application;

public class AATKitConfiguration extends AATKitRuntimeConfiguration {

    final Application application;
    AATKit.Delegate delegate;
    int testModeAccountId;
    String alternativeBundleId;
    boolean shouldReportUsingAlternativeBundleId;
    String initialRules;
    boolean shouldCacheRules;
    boolean useDebugShake;

    public AATKitConfiguration(Application application) {
        this.application = application;
    }

    public void setDelegate(AATKit.Delegate delegate) {
        this.delegate = delegate;
    }

    public void setTestModeAccountId(int testModeAccountId) {
        this.testModeAccountId = testModeAccountId;
    }

    public void setAlternativeBundleId(String alternativeBundleId) {
        this.alternativeBundleId = alternativeBundleId;
    }

    public void setShouldReportUsingAlternativeBundleId(boolean shouldReportUsingAlternativeBundleId) {
        this.shouldReportUsingAlternativeBundleId = shouldReportUsingAlternativeBundleId;
    }

    public void setInitialRules(String initialRules) {
        this.initialRules = initialRules;
    }

    public void setShouldCacheRules(boolean shouldCacheRules) {
        this.shouldCacheRules = shouldCacheRules;
    }

    public void setUseDebugShake(boolean useDebugShake) {
        this.useDebugShake = useDebugShake;
    }
}
