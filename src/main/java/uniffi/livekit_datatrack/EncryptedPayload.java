package uniffi.livekit_datatrack;

/**
 * An encrypted payload: the ciphertext, its iv and the index of the key used.
 */
public final class EncryptedPayload {
    public final byte[] payload;
    public final byte[] iv;
    public final byte keyIndex;

    public EncryptedPayload(byte[] payload, byte[] iv, byte keyIndex) {
        this.payload = payload;
        this.iv = iv;
        this.keyIndex = keyIndex;
    }
}
