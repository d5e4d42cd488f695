/*
 * Abstract base that combines AutoCloseable with the WsClient interface and adds no members.
 */
package uniffi.livekit_net;


public abstract class FfiObject implements AutoCloseable, WsClient {
}
