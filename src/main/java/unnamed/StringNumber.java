/*
 * Presents numeric text as a Number and parses it again on every conversion instead of storing a
 * parsed value. Equality, hash and toString use the raw text, so "1.0" and "1" are not equal.
 */
package unnamed;

public final class StringNumber extends Number {
    public final String value;

    public StringNumber(final String value) {
        this.value = value;
    }

    @Override
    public double doubleValue() {
        // Throws NumberFormatException for text that isn't a number.
        return Double.parseDouble(this.value);
    }

    @Override
    public boolean equals(final Object o) {
        return this == o || (o instanceof StringNumber && this.value.equals(((StringNumber)o).value));
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(this.value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public int intValue() {
        final String value = this.value;
        try {
            // Tries int first, then long narrowed to int, so "4294967297" (2^32 + 1) becomes 1;
            // anything else goes to ComposableBox.parseNumber.
            return Integer.parseInt(value);
        }
        catch (final NumberFormatException ex) {
            long long1;
            try {
                long1 = Long.parseLong(value);
            }
            catch (final NumberFormatException ex2) {
                return ComposableBox.parseNumber(value).intValue();
            }
            return (int)long1;
        }
    }

    @Override
    public long longValue() {
        final String value = this.value;
        long long1;
        try {
            long1 = Long.parseLong(value);
        }
        catch (final NumberFormatException ex) {
            // Text that isn't a plain long, such as "1.5", falls back to
            // ComposableBox.parseNumber.
            long1 = ComposableBox.parseNumber(value).longValue();
        }
        return long1;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
