/*
 * Wraps a name so that keys differing only in letter case compare equal, hash alike and print as
 * the original text.
 */
package unnamed;

import java.io.Serializable;
import java.util.Locale;

public final class CaseInsensitiveKey implements Serializable {
    public final String name;

    public CaseInsensitiveKey(String name) {
        this.name = name;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof CaseInsensitiveKey) {
            String otherName = ((CaseInsensitiveKey) other).name;
            return this.name.equalsIgnoreCase(otherName);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashing the lower-cased name keeps hashCode in step with equalsIgnoreCase, so "Room" and
        // "ROOM" both hash as "room". A null name throws a NullPointerException here and in
        // equals.
        String lowerName = this.name.toLowerCase(Locale.ROOT);
        int hash = lowerName.hashCode();
        return hash;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
