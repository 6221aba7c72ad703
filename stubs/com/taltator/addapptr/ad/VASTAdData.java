// Stand-in for the ad SDK's VAST ad data: the bridge only names the type.
package com.taltator.addapptr.ad;

public class VASTAdData {
}
