/*
 * Tees data read from an upstream source into a CacheSink while returning it to the caller. open
 * resolves the length from upstream and gives the sink a DataSpec, rebuilt with that length when
 * the request left it unset. read copies each chunk into the sink's current output stream and
 * starts a new stream whenever a fragment fills. close closes upstream and then the sink's stream.
 * A null dataSpec on the sink means reads pass through without caching.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/** A thin {@link StreamOptions} wrapper that writes data to a {@link #cacheSink}. */
public final class CacheDataSource implements StreamOptions {
  public final CacheSink cacheSink;
  public final StreamOptions upstream;
  public long bytesRemaining;
  public boolean opened;

  /**
   * Both arguments are null-checked through getClass, which throws NullPointerException on null.
   */
  public CacheDataSource(StreamOptions upstream, CacheSink cacheSink) {
    upstream.getClass();
    this.upstream = upstream;
    cacheSink.getClass();
    this.cacheSink = cacheSink;
  }

  @Override
  public final long open(DataSpec dataSpec)
      throws UnsupportedEncodingException, SourceOpenException, CacheSinkException, DataSourceException {
    long length;
    length = upstream.open(dataSpec);
    bytesRemaining = length;
    // An empty source never touches the sink and leaves opened false, so close skips the sink as
    // well.
    if (length == 0) {
      return 0;
    }

    if (dataSpec.length == -1 && length != -1) {
      // Rebuild dataSpec so that the sink receives the resolved length.
      if (dataSpec.length != length) {
        dataSpec =
            new DataSpec(
                dataSpec.uri,
                dataSpec.position,
                dataSpec.httpMethod,
                dataSpec.httpBody,
                dataSpec.httpRequestHeaders,
                dataSpec.absoluteStreamPosition,
                length,
                dataSpec.key,
                dataSpec.flags);
      }
    }

    int flags = dataSpec.flags;
    opened = true;
    CacheSink sink = this.cacheSink;
    sink.getClass();
    dataSpec.key.getClass();
    // When the length is unknown and flag bit 2 is set, caching is turned off by clearing the
    // sink's dataSpec.
    if (dataSpec.length == -1 && (flags & 2) == 2) {
      sink.dataSpec = null;
    } else {
      sink.dataSpec = dataSpec;
      // Flag bit 4 splits the cache into pieces of fragmentSize; without it a single stream takes
      // everything.
      sink.dataSpecFragmentSize = (flags & 4) == 4 ? sink.fragmentSize : Long.MAX_VALUE;
      sink.dataSpecBytesWritten = 0L;
      try {
        sink.openNextOutputStream(dataSpec);
      } catch (IOException e) {
        throw new CacheSinkException(e);
      }
    }
    return bytesRemaining;
  }

  @Override
  public final int read(byte[] buffer, int offset, int max) {
    try {
      // The end is reported once a known length is used up; with length -1 the end comes from
      // upstream instead.
      if (bytesRemaining == 0) {
        return -1;
      } else {
        int bytesRead = upstream.read(buffer, offset, max);
        if (bytesRead > 0) {
          CacheSink sink = this.cacheSink;
          DataSpec sinkDataSpec = sink.dataSpec;
          if (sinkDataSpec != null) {
            int bytesWritten = 0;
            while (bytesWritten < bytesRead) {
              try {
                // The stream rolls over when full. For example, with fragment size 100 and 90
                // bytes already written, a 30-byte read writes 10 bytes, closes that stream, and
                // opens the next one for the remaining 20.
                if (sink.outputStreamBytesWritten == sink.dataSpecFragmentSize) {
                  sink.closeCurrentOutputStream();
                  sink.openNextOutputStream(sinkDataSpec);
                }
                int bytesToWrite =
                    (int) Math.min(bytesRead - bytesWritten, sink.dataSpecFragmentSize - sink.outputStreamBytesWritten);
                OutputStream outputStream = sink.outputStream;
                int sdkInt = Util.SDK_INT;
                outputStream.write(buffer, offset + bytesWritten, bytesToWrite);
                bytesWritten += bytesToWrite;
                long written = bytesToWrite;
                sink.outputStreamBytesWritten += written;
                sink.dataSpecBytesWritten += written;
              } catch (IOException e) {
                throw new CacheSinkException(e);
              }
            }
          }
          // An unknown length stays -1 rather than counting below it.
          if (bytesRemaining != -1) {
            bytesRemaining -= bytesRead;
          }
        }
        return bytesRead;
      }
    } catch (Throwable thrown) {
      // Any throwable, checked exceptions included, reaches the caller unwrapped.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final Uri getUri() {
    return upstream.getUri();
  }

  @Override
  public final Map getResponseHeaders() {
    return upstream.getResponseHeaders();
  }

  @Override
  public final void addTransferListener(State2 transferListener) {
    transferListener.getClass();
    upstream.addTransferListener(transferListener);
  }

  @Override
  public final void close() {
    try {
      try {
        // The finally block closes the sink stream even if upstream close throws. Clearing opened
        // makes a repeated close leave the sink alone.
        upstream.close();
      } finally {
        if (opened) {
          opened = false;
          if (cacheSink.dataSpec != null) {
            try {
              cacheSink.closeCurrentOutputStream();
            } catch (IOException e) {
              throw new CacheSinkException(e);
            }
          }
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
