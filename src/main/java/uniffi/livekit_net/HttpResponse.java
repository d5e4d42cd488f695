package uniffi.livekit_net;

import java.util.ArrayList;

/**
 * The answer to an HttpClient request; status is an unsigned 16-bit value.
 */
public final class HttpResponse {
    public short status;
    public ArrayList headers;
    public byte[] body;
}
