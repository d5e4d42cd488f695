package uniffi.livekit_net;

/**
 * One HTTP or WebSocket header.
 */
public final class Header {
    public String name;
    public String value;
}
