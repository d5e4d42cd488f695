/*
 * Immutable serializable pair of a Date and a Payload, whose equality and hash both come from the
 * two fields together.
 */
package unnamed;

import j$.util.Objects;

import java.io.Serializable;
import java.util.Date;

public final class DatedValue implements Serializable {
    public final Date timestamp;
    public final Payload value;

    public DatedValue(Date timestamp, Payload value) {
        this.timestamp = timestamp;
        this.value = value;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.timestamp, this.value);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DatedValue)) {
            return false;
        } else {
            DatedValue other = (DatedValue) o;
            return Objects.equals(this.timestamp, other.timestamp) && Objects.equals(this.value, other.value);
        }
    }
}
