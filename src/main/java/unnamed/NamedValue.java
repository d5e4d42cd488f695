/*
 * Wraps a non-null string compared by its value, with NONE holding the string none; equals,
 * hashCode and toString all use that string.
 */
package unnamed;

import j$.util.Objects;

import java.io.Serializable;

public class NamedValue implements Serializable {
    public static final NamedValue NONE;
    public final String value;

    static {
        NONE = new NamedValue("none");
    }

    public NamedValue(String str) {
        Objects.requireNonNull(str);
        this.value = str;
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof also treats a subclass instance holding the same string as equal.
        if (obj instanceof NamedValue) {
            return this.value.equals(((NamedValue) obj).value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
