/*
 * Holds one ad slot's config as parsed data: an ordered list of ad entries and a cache time, read
 * only through getters.
 */
package vchat.common.entity;

import java.util.List;

/** One ad slot of the config: the ads to try in order, and how long a loaded one is kept (s). */
public class Ads {
    private List<AdItem> ad_load_list;
    private int ad_cache_time;

    public List<AdItem> getAd_load_list() {
        return ad_load_list;
    }

    public int getAd_cache_time() {
        return ad_cache_time;
    }
}
