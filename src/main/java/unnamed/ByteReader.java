package unnamed;

/**
 * A component that can read bytes from some source.
 */
public interface ByteReader {

  /**
   * Reads up to {@code max} bytes from some source, storing them into {@code buffer} beginning at
   * index {@code offset}.
   *
   * @param buffer An array into which the data should be written.
   * @param offset The start offset within the array.
   * @param max The maximum number of bytes to read.
   * @return The number of bytes actually read, or -1 at the end of the source.
   */
  int read(byte[] buffer, int offset, int max);
}
