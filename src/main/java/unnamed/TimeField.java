/*
 * Int-backed value whose equality and hash both come from value, so equal instances always hash
 * alike.
 */
package unnamed;

public final class TimeField {
    public final int value;

    public TimeField(int i) {
        this.value = i;
    }

    @Override
    public final boolean equals(Object other) {
        if(other instanceof TimeField) {
            TimeField timeIndex = (TimeField)other;
            if(this.value == timeIndex.value) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return this.value;
    }

    @Override
    public final String toString() {
        // 0 prints Hour, 1 prints Minute, and every other value prints an empty string.
        if(this.value == 0) {
            return "Hour";
        }

        return this.value == 1 ? "Minute" : "";
    }
}
