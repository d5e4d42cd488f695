/*
 * Holds ten Compose colors packed as longs and returns one of eight of them by two flags. Equality
 * and hashing compare all ten through Color's helpers.
 */
package unnamed;

import androidx.compose.ui.graphics.Color;

public final class br5 {
    
    /**
     * Neither selector returns a or f; they count only in equals and hashCode.
     */
    public final long a;
    public final long b;
    public final long c;
    public final long d;
    public final long e;
    public final long f;
    public final long g;
    public final long h;
    public final long i;
    public final long j;

    public br5(
            final long a,
            final long b,
            final long c,
            final long d,
            final long e,
            final long f,
            final long g,
            final long h,
            final long i,
            final long j
    ) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
    }
    
    
    /**
     * enabled and active pick one of c, e, h or j. For example, a(true, false) gives e, and
     * a(false, true) gives h.
     */
    public final long a(final boolean enabled, final boolean active) {
        return enabled ? (active ? this.c : this.e) : (active ? this.h : this.j);
    }

    /**
     * Same pattern over b, d, g and i. For example, b(true, true) gives b, and b(false, false)
     * gives i.
     */
    public final long b(final boolean enabled, final boolean active) {
        return enabled ? (active ? this.b : this.d) : (active ? this.g : this.i);
    }

    /**
     * Equal only to another br5 whose ten colors all match pairwise under Color.equals_impl0; null
     * gives false.
     */
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof br5)) {
            return false;
        }
        br5 other = (br5) obj;
        if (!Color.equals_impl0(this.a, other.a) || !Color.equals_impl0(this.b, other.b) || !Color.equals_impl0(this.c, other.c) || !Color.equals_impl0(this.d, other.d) || !Color.equals_impl0(this.e, other.e) || !Color.equals_impl0(this.f, other.f) || !Color.equals_impl0(this.g, other.g) || !Color.equals_impl0(this.h, other.h) || !Color.equals_impl0(this.i, other.i) || !Color.equals_impl0(this.j, other.j)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the ten color hashes in field order, multiplying the running total by 31 before adding
     * each one, and lets int overflow wrap. Because it uses the same fields as equals, equal
     * objects hash alike.
     */
    public final int hashCode() {
        int i = Color.hashCode_impl(this.a) * 31;
        int i2 = Color.hashCode_impl(this.b);
        int i3 = (i + i2) * 31;
        i2 = Color.hashCode_impl(this.c);
        i3 = (i3 + i2) * 31;
        i2 = Color.hashCode_impl(this.d);
        i3 = (i3 + i2) * 31;
        i2 = Color.hashCode_impl(this.e);
        i3 = (i3 + i2) * 31;
        i2 = Color.hashCode_impl(this.f);
        i3 = (i3 + i2) * 31;
        i2 = Color.hashCode_impl(this.g);
        i3 = (i3 + i2) * 31;
        i2 = Color.hashCode_impl(this.h);
        i3 = (i3 + i2) * 31;
        i2 = Color.hashCode_impl(this.i);
        i3 = (i3 + i2) * 31;
        i2 = Color.hashCode_impl(this.j);
        return i3 + i2;
    }
}
