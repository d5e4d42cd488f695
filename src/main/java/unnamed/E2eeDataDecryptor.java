/*
 * Decrypts a participant's data packet with the data cryptor of an E2EE manager, fetched from the
 * provider on every call. A missing manager, a closed holder or a null result each end in a thrown
 * error, and every throwable is rethrown unchanged.
 */
package unnamed;

import livekit.org.webrtc.DataPacketCryptor;

public final class E2eeDataDecryptor implements DataPacketDecryptor {
    public final CryptoManagerProvider cryptoManagerProvider;

    public E2eeDataDecryptor(CryptoManagerProvider cryptoManagerProvider) {
        this.cryptoManagerProvider = cryptoManagerProvider;
    }

    @Override
    public final byte[] decrypt(EncryptedPacketData packet, String participantIdentity) {
        try {
            // Throws NullPointerException when packet is null, before any lookup.
            packet.getClass();
            ThrowableFactory throwableFactory = ThrowableFactory.FROM_MESSAGE;
            E2eeManager e2eeManager = (E2eeManager) this.cryptoManagerProvider.invoke();
            if (e2eeManager == null) {
                throw (Throwable) throwableFactory.invoke("Room has no E2EE manager");
            }
            byte[] payload = packet.payload;
            byte[] iv = packet.iv;
            // The mask keeps the low eight bits, so a key index of -1 becomes 255.
            int keyIndex = packet.keyIndex & 255;
            DataCryptorHolder holder = e2eeManager.dataCryptor;
            byte[] decrypted;
            // A closed holder yields no result instead of using the cryptor.
            synchronized (holder) {
                if (holder.closed) {
                    decrypted = null;
                } else {
                    decrypted = holder.cryptor.decrypt(participantIdentity, new DataPacketCryptor.EncryptedPacket(payload, iv, keyIndex));
                }
            }
            // A null result, whether from a closed holder or from the cryptor itself, surfaces as
            // this exception.
            if (decrypted == null) {
                throw new DataDecryptionException("Failed to decrypt data track payload");
            }
            return decrypted;
        } catch (Throwable thrown) {
            // Rethrows the original throwable, so the errors raised above reach callers with their
            // own types.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
