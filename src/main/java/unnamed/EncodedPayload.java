/*
 * Pairs a kind tag and a completeness flag with payload bytes, keeping the array reference as
 * passed.
 */
package unnamed;

public final class EncodedPayload {
    public final int kind;
    public final byte[] payload;
    public final boolean complete;

    public EncodedPayload(int kind, boolean complete, byte[] payload) {
        this.kind = kind;
        this.payload = payload;
        this.complete = complete;
    }
}
