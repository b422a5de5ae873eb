/*
 * Carries the two id sets from a connectivity lookup: terminal ids and the vids of their
 * components. The fields are final, but the sets are the caller's own.
 */
package model;

import java.util.Set;

/** 与某个接线点相通的所有接线点 id 及其元件 vid */
public class LinkUpdateResult {
    private final Set<String> allUpdateInputeIds;
    private final Set<String> allUpdateCompVids;

    public LinkUpdateResult(Set<String> allUpdateInputeIds, Set<String> allUpdateCompVids) {
        this.allUpdateInputeIds = allUpdateInputeIds;
        this.allUpdateCompVids = allUpdateCompVids;
    }

    public Set<String> getAllUpdateInputeIds() {
        return allUpdateInputeIds;
    }

    public Set<String> getAllUpdateCompVids() {
        return allUpdateCompVids;
    }
}
