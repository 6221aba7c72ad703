// Stand-in for the ad SDK's runtime configuration: what can change after init.
package com.taltator.addapptr;

public class AATKitRuntimeConfiguration {

    boolean useGeoLocation;
    boolean consentRequired;
    Consent consent;

    public void setUseGeoLocation(boolean useGeoLocation) {
        this.useGeoLocation = useGeoLocation;
    }

    public void setConsentRequired(boolean consentRequired) {
        this.consentRequired = consentRequired;
    }

    public void setConsent(Consent consent) {
        this.consent = consent;
    }
}
