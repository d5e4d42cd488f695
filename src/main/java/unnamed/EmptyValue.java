/*
 * Value with no content: every instance equals every other, all share one constant hash code, and
 * each prints as an empty string, so a second instance behaves like INSTANCE.
 */
package unnamed;

public final class EmptyValue extends CategoryBase {
    public static final EmptyValue INSTANCE;

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof EmptyValue);
    }

    @Override
    public final int hashCode() {
        return -2146498873;
    }

    @Override
    public final String toString() {
        return "";
    }

    static {
        EmptyValue emptyValue = new EmptyValue();
        INSTANCE = emptyValue;
    }
}
