/*
 * Immutable holder of three optional one-argument callbacks, compared by the identity of each
 * callback.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class CallbackTriple {
    /**
     * Mask 63 sets every default bit, so the shared instance holds three nulls.
     */
    public static final CallbackTriple defaultInstance = new CallbackTriple(null, null, null, 63);
    public final Function1 onFirst;
    public final Function1 onSecond;
    public final Function1 onThird;

    // Bits set in mask mark arguments that fall back to their default (null).
    public CallbackTriple(Function1 first, Function1 second, Function1 third, int mask) {
        // Only bits 1, 4 and 16 are read; e.g. mask 4 keeps first and third and nulls second.
        Function1 firstValue = (mask & 1) != 0 ? null : first;
        Function1 secondValue = (mask & 4) != 0 ? null : second;
        Function1 thirdValue = (mask & 16) != 0 ? null : third;
        this.onFirst = firstValue;
        this.onSecond = secondValue;
        this.onThird = thirdValue;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallbackTriple)) {
            return false;
        }
        CallbackTriple other = (CallbackTriple) o;
        Function1 onFirst = other.onFirst;
        // Callbacks are compared with ==, so two triples built from distinct but equivalent
        // lambdas are unequal.
        if (this.onFirst != onFirst || this.onSecond != other.onSecond || this.onThird != other.onThird) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Function1 onFirst = this.onFirst;
        // 961 is 31 squared and a null callback counts as 0, so the result is ((h1*961 + h2)*961 +
        // h3)*31.
        int hash = (onFirst != null ? onFirst.hashCode() : 0) * 961;
        Function1 onSecond = this.onSecond;
        int hash2 = (hash + (onSecond != null ? onSecond.hashCode() : 0)) * 961;
        Function1 onThird = this.onThird;
        return (hash2 + (onThird != null ? onThird.hashCode() : 0)) * 31;
    }
}
