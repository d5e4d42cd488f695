/*
 * Value holder for five Dp measurements stored as raw floats. Equality and hashing go field by
 * field through the Dp helpers, so two instances with the same five values compare equal and hash
 * alike.
 */
package unnamed;

import androidx.compose.ui.unit.Dp;

public final class DpQuintuple {
    public final float first;
    public final float second;
    public final float third;
    public final float fourth;
    public final float fifth;

    public DpQuintuple(float first, float second, float third, float fourth, float fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof DpQuintuple)) {
            return false;
        }
        DpQuintuple dpQuintuple = (DpQuintuple) obj;
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (!Dp.equals_impl0(this.first, dpQuintuple.first)) {
            return false;
        }
        if (!Dp.equals_impl0(this.second, dpQuintuple.second)) {
            return false;
        }
        if (!Dp.equals_impl0(this.third, dpQuintuple.third) || !Dp.equals_impl0(this.fourth, dpQuintuple.fourth)) {
            return false;
        }
        if (Dp.equals_impl0(this.fifth, dpQuintuple.fifth)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from first's hash times 31, folds in second, third and fourth in turn through
        // HashUtils.combine, then adds fifth's hash at the end. Equal fields therefore always give
        // equal hashes.
        return Dp.hashCode_impl(this.fifth) + HashUtils.combine(HashUtils.combine(HashUtils.combine(Dp.hashCode_impl(this.first) * 31, 31, this.second), 31, this.third), 31, this.fourth);
    }
}
