/*
 * Matches a candidate only when none of the listed style selectors match it, so an empty rules
 * list matches everything.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public final class NotPredicate implements unnamed.Matcher2 {

    /**
     * Must be set before matches runs; a null list throws NullPointerException on iteration.
     */
    public List rules;

    @Override
    public final boolean matches(unnamed.Candidate candidate) {
        Iterator it = this.rules.iterator();
        while (it.hasNext()) {
            if (unnamed.StyleRules.selectorMatches((StyleSelector) it.next(), candidate)) {
                // Stops at the first selector that matches, without checking the rest.
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        return "not(" + this.rules + ")";
    }
}
