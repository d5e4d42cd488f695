/*
 * Singleton category value whose instances all compare equal to each other and share one fixed
 * hash code, which keeps equals and hashCode consistent.
 */
package unnamed;

public final class EmptyValue2 extends CategoryBase {
    public static final EmptyValue2 INSTANCE = new EmptyValue2();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any EmptyValue2, not just INSTANCE, counts as equal.
        if (!(other instanceof EmptyValue2)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -2146494569;
    }

    @Override
    public final String toString() {
        return "";
    }
}
