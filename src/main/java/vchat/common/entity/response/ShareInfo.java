/*
 * Plain share config: two lists of the same entry type, one for the app list and one for contacts,
 * each entry carrying its lineId, texts, link and image.
 */
package vchat.common.entity.response;

import java.util.List;

/** What sharing the app sends: entries by channel (lineId), for the app list and for contacts. */
public class ShareInfo {
    public List<BaseShare> list;
    public List<BaseShare> contactList;

    public static class BaseShare {
        public int lineId;
        public String title;
        public String desc;
        public String link;
        public String image;
    }
}
