/*
 * Declares a labeled filter holding four ID sets: allowed, blocked, hidden and muted. Its setters
 * take HashSet, and its getters return Set.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public interface TopicFilter {
    String getLabel();

    void setAllowedIds(HashSet hashSet);

    void setBlockedIds(HashSet hashSet);

    void setHiddenIds(HashSet hashSet);

    void setLabel(String str);

    void setMutedIds(HashSet hashSet);

    Set getAllowedIds();

    Set getBlockedIds();

    Set getHiddenIds();

    Set getMutedIds();
}
