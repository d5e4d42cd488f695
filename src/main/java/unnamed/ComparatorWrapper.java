/*
 * Wraps a Comparator so it can be passed as a ComparatorBase. Comparison, equality, hashing and
 * text all delegate to the wrapped instance.
 */
package unnamed;

import java.io.Serializable;
import java.util.Comparator;

public final class ComparatorWrapper extends ComparatorBase implements Serializable {

    public final Comparator comparator;

    public ComparatorWrapper(Comparator comparator) {
        super(0);
        // getClass on null throws NullPointerException, so a null comparator fails here.
        comparator.getClass();
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object first, Object second) {
        return comparator.compare(first, second);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Two wrappers are equal when their comparators are equal, which keeps equals consistent
        // with hashCode below.
        return (other instanceof ComparatorWrapper) && comparator.equals(((ComparatorWrapper) other).comparator);
    }

    @Override
    public final int hashCode() {
        return comparator.hashCode();
    }

    @Override
    public final String toString() {
        return comparator.toString();
    }
}
