/*
 * Immutable value holding four int insets, with field-wise equality, a hash and readable text.
 */
package unnamed;

public final class InsetsValues {
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    /**
     * Arguments run left, top, right, bottom, which differs from the field declaration order.
     */
    public InsetsValues(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsValues)) {
            return false;
        }
        InsetsValues values = (InsetsValues) obj;
        return this.left == values.left && this.top == values.top && this.right == values.right && this.bottom == values.bottom;
    }

    @Override
    public final int hashCode() {
        // For (1, 2, 3, 4) the hash is ((1*31+2)*31+3)*31+4 = 31810.
        return (((((this.left * 31) + this.top) * 31) + this.right) * 31) + this.bottom;
    }

    @Override
    public final String toString() {
        StringBuilder l = new StringBuilder("InsetsValues(left=");
        l.append(this.left);
        l.append(", top=");
        l.append(this.top);
        l.append(", right=");
        l.append(this.right);
        l.append(", bottom=");
        // The bottom value and the closing parenthesis are handed to ComposeHelpers.closeWith to
        // finish the string.
        return ComposeHelpers.closeWith(l, this.bottom, ')');
    }
}
