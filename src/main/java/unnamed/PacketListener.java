/*
 * Receives one packet together with its session id, connection id and encryption flag.
 */
package unnamed;

public interface PacketListener {
    void onPacket(PacketBuffer packet, long sessionId, DecoderFormat connectionId, boolean isEncrypted);
}
