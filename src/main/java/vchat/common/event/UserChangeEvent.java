/*
 * Gathers the changed user ids into a set, so a duplicate id in the passed collection is kept
 * once.
 */
package vchat.common.event;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Stored users changed. */
public class UserChangeEvent {
    public final Set<Long> userIds = new HashSet<>();

    public UserChangeEvent(long userId) {
        userIds.add(userId);
    }

    public UserChangeEvent(Collection<Long> userIds) {
        this.userIds.addAll(userIds);
    }
}
