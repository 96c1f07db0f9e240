package com.applovin.mediation;

/** Stand-in for AppLovin MAX's ad type. */
public interface MaxAd {
}
