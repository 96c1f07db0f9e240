/*
 * Collects the ids of visitors whose state changed into a set, from one id or many; duplicates
 * collapse to one entry.
 */
package vchat.common.event;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Visitors of the user changed: a new visit, or visits marked read. */
public class VisitorChangeEvent {
    public final Set<Long> userIds = new HashSet<>();

    public VisitorChangeEvent(long userId) {
        userIds.add(userId);
    }

    public VisitorChangeEvent(Collection<Long> userIds) {
        this.userIds.addAll(userIds);
    }
}
