/*
 * Keeps a socket connection alive: each run sends one ping, but if the previous ping is still
 * unanswered, it fails the connection with a timeout instead. The counters are read and updated
 * under the connection's lock, while the frame write and the failure happen outside it.
 */
package unnamed;

import java.io.IOException;
import java.net.SocketTimeoutException;

public final class PingTimeoutTask extends ScheduledTask {
  public final PingingWebSocket connection;
  public final long pingIntervalNanos;

  public PingTimeoutTask(String name, PingingWebSocket connection, long pingIntervalNanos) {
    super(name, true);
    this.connection = connection;
    this.pingIntervalNanos = pingIntervalNanos;
  }

  /** Sends a ping, or fails the connection if the previous ping got no pong. */
  @Override
  public long runPing() {
    int failedPingCount;
    SocketFrameWriter writer;

    PingingWebSocket connection = this.connection;
    synchronized (connection) {
      if (connection.failed) return pingIntervalNanos;
      writer = connection.writer;
      if (writer == null) return pingIntervalNanos;
      // -1 means the last ping was answered. Otherwise the sent count is kept for the message: for
      // example, pingsSent 3 with a pong still awaited reports 2 successful ping/pongs.
      failedPingCount = connection.awaitingPong ? connection.pingsSent : -1;
      connection.pingsSent++;
      connection.awaitingPong = true;
    }

    if (failedPingCount != -1) {
      connection.failConnection(
          new SocketTimeoutException(
              "sent ping but didn't receive pong within "
                  + connection.pingIntervalMillis
                  + "ms (after "
                  + (failedPingCount - 1)
                  + " successful ping/pongs)"),
          null);
    } else {
      try {
                writer.writeFrame(9,
                        ByteSequence.PING_PAYLOAD);
      } catch (IOException e) {
        connection.failConnection(e, null);
      }
    }
    // The same interval is returned on every path, including after the connection has been failed.
    return pingIntervalNanos;
  }
}
