/*
 * Wraps a packet cryptor built from the key provider in the given options. On each call it
 * repackages an encrypted packet's payload, IV and key index into the cryptor's own packet type,
 * then passes that with a key id to the cryptor and returns the byte array it gives back.
 */
package unnamed;

import livekit.org.webrtc.DataPacketCryptor;
import livekit.org.webrtc.DataPacketCryptorFactory;
import livekit.org.webrtc.FrameCryptorKeyProvider;

public final class PacketDecryptor {
    public final DataPacketCryptor cryptor;
    public boolean disposed;

    public PacketDecryptor(CryptorConfig options) {
        DataPacketCryptor cryptor = DataPacketCryptorFactory.a((FrameCryptorKeyProvider) options.keyProvider);
        this.cryptor = cryptor;
    }

    /**
     * Synchronized, so calls on one instance never use the cryptor concurrently. While disposed is
     * true, it returns null without touching the cryptor.
     */
    public final synchronized byte[] decrypt(String keyId, EncryptedPacketData encryptedPacket) {
        DataPacketCryptor.EncryptedPacket packet;
        if (this.disposed) {
            return null;
        }
        DataPacketCryptor dataPacketCryptor = this.cryptor;
        byte[] payload = (byte[]) encryptedPacket.payload;
        byte[] iv = (byte[]) encryptedPacket.iv;
        packet = new DataPacketCryptor.EncryptedPacket(payload, iv, encryptedPacket.keyIndex);
        return dataPacketCryptor.b(keyId, packet);
    }
}
