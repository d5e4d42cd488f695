/*
 * Holds two Provider2 values side by side, exposed unchanged as first and second.
 */
package unnamed;

public final class SerializerPair {
    public final Provider2 first;
    public final Provider2 second;

    public SerializerPair(final Provider2 first, final Provider2 second) {
        this.first = first;
        this.second = second;
    }
}
