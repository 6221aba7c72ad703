/*
 * Checks how consent and location settings in the configuration JSON reach the SDK. Each test
 * initialises or reconfigures through the bridge, then reads the result back from getDebugInfo's
 * text or counts the managed-consent messages Unity received.
 */
package com.taltator.addapptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConsentTest extends BridgeTestBase {

    @Test
    public void reconfigureChangesGeoLocationConsentRequiredAndConsent() {
        initWithTestMode();
        // Type 2 with NonIABConsent 2 should come out as a withheld simple consent; the three
        // lines are adjacent in getDebugInfo, so one check covers all three settings.
        bridge.aatkitReconfigureUsingConfiguration("{\"UseGeoLocation\": true, \"ConsentRequired\": true,"
                + " \"Consent\": {\"Type\": 2, \"NonIABConsent\": 2}}");
        String info = debugInfo();
        assertTrue(info, info.contains("geo-location: true\nconsent required: true\nconsent: SimpleConsent WITHHELD"));

        // The JSON is cut off after a valid first field, and the debug info must stay as it was,
        // so nothing from a configuration that fails to parse is applied.
        bridge.aatkitReconfigureUsingConfiguration("{\"UseGeoLocation\": false, bad");
        assertEquals(info, debugInfo());
        assertTrue(logged("aatkitReconfigureUsingConfiguration call error!"));
    }

    @Test
    public void simpleConsentCodes() {
        initWithTestMode();
        // The last case has no NonIABConsent field, and the conditional drops the comma, giving
        // {"Consent": {"Type": 2}}; like codes 1 and 5, it should read UNKNOWN.
        String[] codes = {"\"NonIABConsent\": 0", "\"NonIABConsent\": 1", "\"NonIABConsent\": 2", "\"NonIABConsent\": 5", ""};
        String[] expected = {"OBTAINED", "UNKNOWN", "WITHHELD", "UNKNOWN", "UNKNOWN"};
        for (int i = 0; i < codes.length; i++) {
            bridge.aatkitReconfigureUsingConfiguration("{\"Consent\": {" + codes[i] + (codes[i].isEmpty() ? "" : ", ") + "\"Type\": 2}}");
            assertTrue(codes[i], debugInfo().contains("consent: SimpleConsent " + expected[i] + "\n"));
        }
    }

    @Test
    public void vendorConsentAnswersForTheAppAndTheObtainedNetworks() {
        bridge.aatkitInit("Game", "{\"Consent\": {\"Type\": 3, \"ConsentForAddapptr\": 0, \"VendorConsentObtainedNetworks\": [1, 9]}}");
        String info = debugInfo();
        assertTrue(info, info.contains("consent: VendorConsent app=OBTAINED ADCOLONY=WITHHELD ADMOB=OBTAINED ADX=WITHHELD"));
        assertTrue(info, info.contains(" FACEBOOK=OBTAINED FLURRY=WITHHELD"));
        // Counts the networks marked obtained, leaving out app: three matches split the text into
        // four pieces, since more text follows the last match, and 4 - 2 = 2.
        assertEquals(2, info.split("=OBTAINED").length - 2);

        // A reconfigure replaces the obtained list rather than adding to it, so FACEBOOK from the
        // first list no longer counts as obtained.
        bridge.aatkitReconfigureUsingConfiguration("{\"Consent\": {\"Type\": 3, \"ConsentForAddapptr\": 2, \"VendorConsentObtainedNetworks\": [2]}}");
        info = debugInfo();
        assertTrue(info, info.contains("consent: VendorConsent app=WITHHELD ADCOLONY=WITHHELD ADMOB=WITHHELD ADX=OBTAINED"));
        assertFalse(info, info.contains("FACEBOOK=OBTAINED"));
    }

    @Test
    public void managedConsentWithGoogleShowsEditsAndReloads() {
        bridge.aatkitInit("Game", "{\"Consent\": {\"Type\": 0}}");
        assertReceived("OnManagedConsentNeedsUserInterface()");
        assertTrue(debugInfo().contains("consent: ManagedConsent CMPGoogle, no answer yet"));

        assertTrue(bridge.aatkitShowConsentDialogIfNeeded());
        assertEquals(1, received("OnManagedConsentCMPFinished()"));
        assertTrue(debugInfo().contains("consent: ManagedConsent CMPGoogle, answered"));
        // Once the dialog is answered, another call still returns true but shows nothing, so the
        // finished count stays at 1; editing shows the dialog regardless.
        assertTrue(bridge.aatkitShowConsentDialogIfNeeded());
        assertEquals(1, received("OnManagedConsentCMPFinished()"));

        bridge.aatkitEditConsentDialog();
        assertEquals(2, received("OnManagedConsentCMPFinished()"));

        // Debug logging is turned on first, since the bridge logs calls only once it is enabled.
        // The reload then asks for the user interface again, and the next show counts as a third
        // finish.
        bridge.aatkitSetDebugEnabled();
        bridge.aatkitReloadConsent();
        assertTrue(logged("aatkitReloadConsent"));
        assertEquals(2, received("OnManagedConsentNeedsUserInterface()"));
        assertTrue(bridge.aatkitShowConsentDialogIfNeeded());
        assertEquals(3, received("OnManagedConsentCMPFinished()"));
    }

    @Test
    public void managedConsentWithOguryNeedsAnAssetKey() {
        bridge.aatkitInit("Game", "{\"Consent\": {\"Type\": 1}}");
        assertReceived("OnManagedConsentCMPFailedToLoad(CMPOgury needs an asset key)");

        // Without an asset key the show call still returns true, but Unity is told the dialog
        // failed to show instead of getting a finish.
        assertTrue(bridge.aatkitShowConsentDialogIfNeeded());
        assertReceived("OnManagedConsentCMPFailedToShow(CMPOgury needs an asset key)");

        bridge.aatkitReconfigureUsingConfiguration("{\"Consent\": {\"Type\": 1, \"AssetKeyCMPOgury\": \"key\"}}");
        assertReceived("OnManagedConsentNeedsUserInterface()");
    }

    @Test
    public void withoutManagedConsentNoDialogShows() {
        bridge.aatkitInit("Game", "{\"Consent\": {\"Type\": 2}}");
        assertFalse(bridge.aatkitShowConsentDialogIfNeeded());
        assertEquals(0, received("OnManagedConsentCMPFinished()"));
    }
}
