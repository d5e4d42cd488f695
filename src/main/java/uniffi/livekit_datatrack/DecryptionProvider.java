/*
 * Declares a single callback that maps an EncryptedPayload and a string id to bytes.
 */
package uniffi.livekit_datatrack;

public interface DecryptionProvider {
    byte[] decrypt(EncryptedPayload account, String id);
}
