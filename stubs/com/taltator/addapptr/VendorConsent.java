// Stand-in for the ad SDK's vendor consent: its delegate answers for the app and each network.
package com.taltator.addapptr;

public class VendorConsent implements Consent {

    public interface VendorConsentDelegate {
        NonIABConsent getConsentForNetwork(AdNetwork network);

        NonIABConsent getConsentForAddapptr();
    }

    private final VendorConsentDelegate delegate;

    public VendorConsent(VendorConsentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("VendorConsent app=" + delegate.getConsentForAddapptr());
        for (AdNetwork network : AdNetwork.values()) {
            text.append(' ').append(network).append('=').append(delegate.getConsentForNetwork(network));
        }
        return text.toString();
    }
}
