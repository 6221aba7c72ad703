// Stand-in for the ad SDK's simple consent: one answer for everything.
package com.taltator.addapptr;

public class SimpleConsent implements Consent {

    private final NonIABConsent consent;

    public SimpleConsent(NonIABConsent consent) {
        this.consent = consent;
    }

    @Override
    public String toString() {
        return "SimpleConsent " + consent;
    }
}
