/*
 * Reads an HTTP/1 response body sent in chunks, handing out no more than the bytes left in the
 * current chunk on each read and parsing the next size line once a chunk is used up. hasMoreChunks
 * stays true until a chunk of size 0 arrives. At that point the trailing header lines are
 * collected, stored on the codec and passed to receiveHeaders with the client's cookie jar, and
 * the body is finished. close tries to drain unread chunks, and if that fails it stops the carrier
 * from taking new exchanges.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

public final class ChunkedSource extends ResponseBodySource {
    public long bytesRemaining;
    public boolean hasMoreChunks;

    public final Http1StreamCodec connection;
    public final HttpUrl trailers;

    public ChunkedSource(Http1StreamCodec connection, HttpUrl trailers) {
        super(connection);

        trailers.getClass();
        this.connection = connection;
        this.trailers = trailers;
        // -1 means no size line has been read yet. read tells it apart from 0, which means the
        // previous chunk is used up and its line ending must be skipped first.
        this.bytesRemaining = -1L;
        this.hasMoreChunks = true;
    }

    @Override
    public final void close() {
        if (this.closed) {
            return;
        }

        if (this.hasMoreChunks) {
            byte[] emptyBytes = HttpUtil.EMPTY_BYTES;
            TimeUnit.MILLISECONDS.getClass();

            boolean discarded;
            try {
                // Makes the IOException handler below legal for the compiler
                if (false) {
                    throw (IOException) null;
                }
                // Tries to skip the rest of the body, passing a limit of 100. A false result or an
                // IOException means the body was not fully consumed, so the connection is barred
                // from further exchanges.
                discarded = HttpUtil.discard(this, 100);
            } catch (IOException e) {
                discarded = false;
            }

            if (!discarded) {
                this.connection.carrier.noNewExchanges();
                finishBody();
            }
        }

        this.closed = true;
    }

    @Override
    public final long read(Buffer2 output, long byteCount) {
        try {
            output.getClass();

            if (byteCount < 0) {
                ThrowHelper.throwIllegalArgumentFromValue(InteropUtils.appendLong(byteCount, "byteCount < 0: "));
                return 0L;
            }

            if (this.closed) {
                ThrowHelper.throwIllegalStateMessage("closed");
                return 0L;
            }

            if (!this.hasMoreChunks) {
                return -1L;
            }

            if (this.bytesRemaining == 0L || this.bytesRemaining == -1L) {
                long bytesRemaining = this.bytesRemaining;
                BufferedSourceReader source = this.connection.source;
                // Before every chunk except the first, the line ending left after the previous
                // chunk's data is read and dropped, so the next readHexLong starts at a size line.
                if (bytesRemaining != -1L) {
                    source.readLine();
                }

                try {
                    this.bytesRemaining = source.readHexLong();
                    String chunkSizeLine = StringsKt.trim(source.readLine()).toString();

                    // A negative size, or a non-empty rest of the line that fails the StringsKt.d0
                    // check against ";", becomes a ProtocolException quoting both. A
                    // NumberFormatException from parsing is converted to a ProtocolException as
                    // well.
                    if (this.bytesRemaining < 0L || (chunkSizeLine.length() > 0 && !StringsKt.d0(chunkSizeLine, ";"))) {
                        throw new ProtocolException("expected chunk size and optional extensions but was \"" +
                                this.bytesRemaining + chunkSizeLine + "\"");
                    }
                } catch (NumberFormatException e) {
                    throw new ProtocolException(e.getMessage());
                }

                if (this.bytesRemaining == 0L) {
                    this.hasMoreChunks = false;
                    Http1StreamCodec connection = this.connection;
                    HeadersReader headersReader = connection.headersReader;
                    headersReader.getClass();

                    HeadersBuilder builder = new HeadersBuilder(1);
                    while (true) {
                        // Each trailer line is read against the reader's shared size limit, which
                        // shrinks by that line's length. The first empty line ends the trailer
                        // block.
                        String line = ((BufferedSourceReader) headersReader.source).readLineLimited(headersReader.remainingLimit);
                        headersReader.remainingLimit -= line.length();
                        if (line.length() == 0) {
                            break;
                        }

                        builder.addLine(line);
                    }

                    connection.trailers = builder.build();
                    HttpClient client = connection.client;
                    client.getClass();

                    ContentLambda2 cookieJar = client.cookieJar;
                    ParameterMap headers = connection.trailers;
                    headers.getClass();

                    HttpHeaderUtil.receiveHeaders(cookieJar, this.trailers, headers);
                    finishBody();
                }

                if (!this.hasMoreChunks) {
                    return -1L;
                }
            }

            // The read never crosses into the next chunk. For example, a request for 8192 bytes
            // with 10 left in the chunk asks for only 10.
            long bytesRead = super.read(output, Math.min(byteCount, this.bytesRemaining));
            // End of stream inside a chunk means the body was cut short. The connection takes no
            // new exchanges and the body is finished before the error is thrown.
            if (bytesRead == -1L) {
                this.connection.carrier.noNewExchanges();
                ProtocolException protocolException = new ProtocolException("unexpected end of stream");
                finishBody();
                throw protocolException;
            }

            this.bytesRemaining -= bytesRead;
            return bytesRead;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
