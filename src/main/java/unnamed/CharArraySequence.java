/*
 * Exposes a char array as a CharSequence and builds its String form only once, on the first
 * toString call.
 */
package unnamed;

public final class CharArraySequence implements CharSequence {
    public char[] chars;
    public String cachedString;

    public CharArraySequence() {
    }

    @Override
    public char charAt(final int n) {
        return this.chars[n];
    }

    @Override
    public int length() {
        return this.chars.length;
    }

    @Override
    public CharSequence subSequence(final int start, final int end) {
        // end is exclusive, so subSequence(1, 3) on "abcd" copies two chars, "bc".
        return new String(this.chars, start, end - start);
    }

    @Override
    public String toString() {
        // Once filled, the cache is never cleared, so toString keeps returning the text of the
        // array it first saw.
        if (this.cachedString == null) {
            this.cachedString = new String(this.chars);
        }
        return this.cachedString;
    }
}
