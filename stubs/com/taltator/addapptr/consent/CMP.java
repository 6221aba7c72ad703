// Stand-in for the ad SDK's consent management platform type that a managed consent takes.
// No consent form is drawn here.
package com.taltator.addapptr.consent;

public abstract class CMP {

    /**
     * Loads the consent form: null when it loaded, otherwise the reason it failed.
     */
    public abstract String load();
}
