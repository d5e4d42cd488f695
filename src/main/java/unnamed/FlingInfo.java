/*
 * An immutable value holding a fling's initial velocity, distance and duration, with field-wise
 * equality, a matching hash and a readable string form.
 */
package unnamed;

public final class FlingInfo {
    public final float initialVelocity;
    public final float distance;
    public final long duration;

    public FlingInfo(float initialVelocity, float distance, long duration) {
        this.initialVelocity = initialVelocity;
        this.distance = distance;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FlingInfo)) return false;

        FlingInfo otherInfo = (FlingInfo) other;

        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike ==.
        // This keeps equals consistent with the bit-based hash.
        if (Float.compare(this.initialVelocity, otherInfo.initialVelocity) != 0) return false;
        if (Float.compare(this.distance, otherInfo.distance) != 0) return false;
        return this.duration == otherInfo.duration;
    }

    @Override
    public final int hashCode() {
        // Starts from the raw float bits of initialVelocity, the same bits Float.compare relies
        // on.
        int result = Float.floatToIntBits(this.initialVelocity);
        result = HashUtils.mixFloat(31 * result, 31, this.distance);
        // Folds the 64-bit duration into an int by XORing its high and low halves, the same way
        // Long.hashCode does.
        result = result + ((int) (this.duration ^ (this.duration >>> 32)));
        return result;
    }

    @Override
    public final String toString() {
        return "FlingInfo(initialVelocity=" + this.initialVelocity +
                ", distance=" + this.distance +
                ", duration=" + this.duration + ")";
    }
}
