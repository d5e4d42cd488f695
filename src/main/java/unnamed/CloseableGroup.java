/*
 * Groups a cache entry's key, sequence number, journal and open streams so that one close call
 * releases them all, passing each stream to ue6.c in list order.
 */
package unnamed;

import java.io.Closeable;
import java.util.ArrayList;

/** The streams of one cache entry, closed together. */
public final class CloseableGroup implements Closeable {
  public final lg1 journal;
  public final String key;
  public final long sequenceNumber;
  public final ArrayList streams;

	public CloseableGroup(
      lg1 specifiedJournal,
      String key,
      long sequenceNumber,
      ArrayList streams,
      long[] lengths) {
    this.journal = specifiedJournal;
    this.key = key;
    this.sequenceNumber = sequenceNumber;
    this.streams = streams;
    // lengths is only null-checked: getClass throws NullPointerException on null. It is not
    // stored.
    lengths.getClass();
  }

  @Override
	public void close() {
    int size = streams.size();
    for (int i = 0; i < size; i++) {
      ue6.c((bp5) streams.get(i));
    }
  }
}
