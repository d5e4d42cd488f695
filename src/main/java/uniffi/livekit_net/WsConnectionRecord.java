package uniffi.livekit_net;

/**
 * The result of WsClient.connect: the open connection.
 */
public final class WsConnectionRecord {
    public WsConnectionInterface connection;
}
