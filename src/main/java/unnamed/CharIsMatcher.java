/*
 * Matches exactly one character and renders itself as a Java-style Unicode escape.
 */
package unnamed;

public final class CharIsMatcher implements CharPredicate {
    public final char match;

    public CharIsMatcher(char charValue) {
        this.match = charValue;
    }

    public final boolean matches(char first) {
        return first == match;
    }

    @Override
    public final boolean apply(Object x0) {
        // Unboxes the Character, so a null argument throws a NullPointerException.
        return matches((Character) x0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("CharMatcher.is('");
        char[] cArr = new char[6];
        cArr[0] = '\\';
        cArr[1] = 'u';
        cArr[2] = 0;
        cArr[3] = 0;
        cArr[4] = 0;
        cArr[5] = 0;
        char c2 = this.match;
        int i = 0;
        while (i < 4) {
            cArr[5 - i] = "0123456789ABCDEF".charAt(c2 & 15);
            i++;
            c2 = (char) (c2 >> 4);
        }
        return builder.append(String.copyValueOf(cArr)).append("')").toString();
    }
}
