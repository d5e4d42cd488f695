/*
 * Wraps a key function and a second ordering. Compare applies the function to both values and lets
 * the wrapped ordering decide, and equality, the hash and the string form are all built from that
 * same pair.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

// Orders values by comparing the results of a key function with another ordering.
public final class KeyedOrdering extends BaseOrdering implements Serializable {
    public final KeyFunction keyFunction;
    public final BaseOrdering ordering;

    @Override
    public final int compare(Object left, Object right) {
        // The key function runs on both values on every comparison, and nothing is cached between
        // calls.
        return this.ordering.compare(this.keyFunction.apply(left), this.keyFunction.apply(right));
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof KeyedOrdering) {
            KeyedOrdering that = (KeyedOrdering) object;
            return this.keyFunction.equals(that.keyFunction) && this.ordering.equals(that.ordering);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as equals, so equal orderings get equal hashes.
        return Arrays.hashCode(new Object[]{this.keyFunction, this.ordering});
    }

    @Override
    public final String toString() {
        // If the ordering prints as O and the key function as K, the result is O.onResultOf(K).
        return this.ordering + ".onResultOf(" + this.keyFunction + ")";
    }

    public KeyedOrdering(KeyFunction keyFunction, BaseOrdering ordering) {
        super(0);
        this.keyFunction = keyFunction;
        this.ordering = ordering;
    }
}
