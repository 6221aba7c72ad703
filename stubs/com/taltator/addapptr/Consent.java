// Stand-in for the ad SDK's consent type that a configuration takes; each kind of consent
// describes itself for the debug text through toString().
package com.taltator.addapptr;

public interface Consent {
}
