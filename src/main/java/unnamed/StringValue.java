/*
 * Serializable wrapper around one string whose equality, hash and text form are those of the
 * string, with DEFAULT wrapping "DEF". equals and hashCode call methods on value, so a null value
 * makes them throw.
 */
package unnamed;

import java.io.Serializable;

public final class StringValue implements Serializable {
    public static final StringValue DEFAULT = new StringValue("DEF");
    public final String value;

    public StringValue(String str) {
        this.value = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof StringValue) {
            return this.value.equals(((StringValue) obj).value);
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
