// Stand-in for the ad SDK's managed consent: it loads its CMP when made and on reload, and a
// show counts as the user's answer. No consent form is drawn.
package com.taltator.addapptr;

import android.app.Activity;

import com.taltator.addapptr.consent.CMP;

public class ManagedConsent implements Consent {

    public interface ManagedConsentDelegate {
        void managedConsentNeedsUserInterface(ManagedConsent sender);

        void managedConsentCMPFinished();

        void managedConsentCMPFailedToLoad(ManagedConsent sender, String errorMessage);

        void managedConsentCMPFailedToShow(ManagedConsent sender, String errorMessage);
    }

    private final CMP cmp;
    private final ManagedConsentDelegate delegate;
    private String loadError;
    private boolean answered;

    public ManagedConsent(CMP cmp, Activity activity, ManagedConsentDelegate delegate) {
        this.cmp = cmp;
        this.delegate = delegate;
        reload(activity);
    }

    public void reload(Activity activity) {
        answered = false;
        loadError = cmp.load();
        if (loadError != null) {
            delegate.managedConsentCMPFailedToLoad(this, loadError);
        } else {
            delegate.managedConsentNeedsUserInterface(this);
        }
    }

    public void showIfNeeded(Activity activity) {
        if (!answered) {
            editConsent(activity);
        }
    }

    public void editConsent(Activity activity) {
        if (loadError != null) {
            delegate.managedConsentCMPFailedToShow(this, loadError);
        } else {
            answered = true;
            delegate.managedConsentCMPFinished();
        }
    }

    @Override
    public String toString() {
        String state = loadError != null ? "failed to load: " + loadError : answered ? "answered" : "no answer yet";
        return "ManagedConsent " + cmp.getClass().getSimpleName() + ", " + state;
    }
}
