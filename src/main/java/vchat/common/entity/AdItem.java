/*
 * A plain holder read through getters; platform is a numeric code, and placementId is exposed
 * alongside ad_id.
 */
package vchat.common.entity;

/** One ad to try: its unit id, type ("interstitial", "native_interstitial") and platform. */
public class AdItem {
    private String ad_id;
    private String type;
    /** 1 Audience Network, 2 Google, 4 AppLovin. */
    private int platform;
    private String placementId;

    public String getAd_id() {
        return ad_id;
    }

    public String getType() {
        return type;
    }

    public int getPlatform() {
        return platform;
    }

    public String getPlacementId() {
        return placementId;
    }
}
