package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' request (19.x API). */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
