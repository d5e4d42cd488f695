/*
 * Holds two values with null-safe equality, hashing and a Pair{a b} string form.
 */
package unnamed;

import j$.util.Objects;

public final class Pair2 {
    public final Object first;
    public final Object second;

    public Pair2(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof Pair2)) {
            return false;
        }
        Pair2 pair2 = (Pair2) obj;
        return Objects.equals(pair2.first, this.first) && Objects.equals(pair2.second, this.second);
    }

    /**
     * XORs the two hashes, counting null as 0, so swapped pairs hash alike and a pair of two equal
     * values hashes to 0.
     */
    public final int hashCode() {
        Object obj = this.first;
        int hashCode = obj == null ? 0 : obj.hashCode();
        Object obj2 = this.second;
        return hashCode ^ (obj2 != null ? obj2.hashCode() : 0);
    }

    public final String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
