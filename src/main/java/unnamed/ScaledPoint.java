/*
 * Immutable integer point with value equality, printed by toString as thousandths of its stored
 * coordinates.
 */
package unnamed;

public final class ScaledPoint {
    public final int x;
    public final int y;

    public ScaledPoint(int i, int i2) {
        this.x = i;
        this.y = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ScaledPoint)) {
            return false;
        }
        ScaledPoint scaledPoint = (ScaledPoint) obj;
        return this.x == scaledPoint.x && this.y == scaledPoint.y;
    }

    @Override
    public final int hashCode() {
        // The hash is x*65537 + 1 + y; for example, (2, 3) gives 131074 + 1 + 3 = 131078. Overflow
        // wraps silently, which changes only the hash spread, not equality.
        return this.x * 65537 + 1 + this.y;
    }

    @Override
    public final String toString() {
        // For example, (1500, -250) prints as "[1.5:-0.25]".
        return "[" + (this.x / 1000.0f) + ":" + (this.y / 1000.0f) + "]";
    }
}
