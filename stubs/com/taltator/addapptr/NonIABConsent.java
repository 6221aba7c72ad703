// Stand-in for the ad SDK's consent values.
package com.taltator.addapptr;

public enum NonIABConsent {
    OBTAINED,
    UNKNOWN,
    WITHHELD
}
