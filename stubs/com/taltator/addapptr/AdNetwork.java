// Stand-in for the ad SDK's list of ad networks: the names that the bridge maps to.
package com.taltator.addapptr;

public enum AdNetwork {
    ADCOLONY,
    ADMOB,
    ADX,
    AMAZONHB,
    APPLOVIN,
    APPNEXUS,
    CRITEOSDK,
    DFP,
    EMPTY,
    FACEBOOK,
    FLURRY,
    GENERICVAST,
    HUAWEI,
    INMOBI,
    MOPUB,
    OGURY,
    ONEBYAOL,
    PUBNATIVE,
    RUBICON,
    SMAATO,
    SMARTAD,
    SPOTX,
    TEADS,
    UNITYADS,
    YANDEX
}
