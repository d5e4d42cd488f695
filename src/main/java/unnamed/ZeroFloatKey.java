/*
 * Acts as a key whose instances all equal each other and share one fixed hash code.
 */
package unnamed;

public final class ZeroFloatKey
{
    public final boolean equals(final Object o) {
        // Float.compare(0.0f, 0.0f) is always 0, so equality depends on the class alone.
        return this == o || (o != null && ZeroFloatKey.class == o.getClass() && Float.compare(0.0f, 0.0f) == 0);
    }
    
    public final int hashCode() {
        // floatToIntBits(0.0f) is 0, so the hash is always 16337.
        return Float.floatToIntBits(0.0f) + 16337;
    }
}
