/*
 * Its single method opens a stream for a request and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface StreamOpener {
    OpenedStream open(StreamRequest streamRequest) throws IOException;
}
