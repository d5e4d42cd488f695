/*
 * Holds an immutable width and height pair with value equality, a matching hash and a readable
 * text form.
 */
package unnamed;

public final class Dimensions {
    public final int width;
    public final int height;

    public Dimensions(int i, int i2) {
        this.width = i;
        this.height = i2;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Dimensions)) {
            return false;
        }
        Dimensions dimensions = (Dimensions) obj;
        return this.width == dimensions.width && this.height == dimensions.height;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Multiplies width by 31 and adds height, so equal pairs hash alike. A 3 by 4 pair gives
        // 97, while 4 by 3 gives 127, and large values wrap on int overflow.
        return (this.width * 31) + this.height;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("Dimensions(width=");
        sb.append(this.width);
        sb.append(", height=");
        return ComposeHelpers.appendAndClose(sb, this.height, ')');
    }
}
