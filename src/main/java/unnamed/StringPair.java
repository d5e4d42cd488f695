/*
 * Pairs two strings with value equality, keeping the first as returned by ve6.P and the second as
 * given. It also defines two base-36 keys for indexes 0 and 1.
 */
package unnamed;

public final class StringPair {
    public final String first;
    public final String second;
    public static final String KEY_INDEX_0;
    public static final String KEY_INDEX_1;

    static {
        int value = ve6.a;
        // Base 36 turns 0 and 1 into "0" and "1", the same text as decimal for these digits.
        KEY_INDEX_0 = Integer.toString(0, 36);
        KEY_INDEX_1 = Integer.toString(1, 36);
    }

    public StringPair(String str, String str2) {
        this.first = ve6.P(str);
        this.second = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && StringPair.class == obj.getClass()) {
            StringPair stringPair = (StringPair) obj;
            if (ve6.a(this.first, stringPair.first) && ve6.a(this.second, stringPair.second)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // second is dereferenced without a check, so it must be non-null here. A null first
        // contributes 0.
        int hash = this.second.hashCode() * 31;
        String str = this.first;
        return hash + (str != null ? str.hashCode() : 0);
    }
}
