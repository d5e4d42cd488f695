/*
 * Singleton category value: equals is true for any OtherType, hashCode is a matching fixed
 * constant, and toString returns "Other".
 */
package unnamed;

public final class OtherType extends CategoryBase {
    public static final OtherType INSTANCE = new OtherType();

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OtherType)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1819387294;
    }

    @Override
    public final String toString() {
        return "Other";
    }
}
