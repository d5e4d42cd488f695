/*
 * Pairs a byte Buffer with raw deflate compression or decompression, chosen by kind. For
 * decompression, the buffer is read through a HeaderSource into an InflaterSource. For
 * compression, the buffer is wrapped in a DeflaterSink. The Inflater or Deflater itself is kept in
 * zlib.
 */
package unnamed;

import java.io.Closeable;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class ZlibStream implements Closeable {
   public final boolean syncFlush;
   public final int kind;
   public final Buffer buffer;
   public final Object zlib;
   public final Closeable stream;

   // kind 1 inflates raw deflate data, any other kind deflates it
   public ZlibStream(boolean syncFlush, int kind) {
      this.kind = kind;
      switch (kind) {
         case 1:
            this.syncFlush = syncFlush;
            Buffer inflateBuffer = new Buffer();
            this.buffer = inflateBuffer;
            // Passing true selects raw deflate data, with no zlib header or checksum.
            Inflater inflater = new Inflater(true);
            this.zlib = inflater;
            this.stream = new InflaterSource(new HeaderSource(inflateBuffer), inflater);
            break;
         default:
            this.syncFlush = syncFlush;
            Buffer deflateBuffer = new Buffer();
            this.buffer = deflateBuffer;
            // Level -1 is the default compression level, and true again omits the zlib header and
            // checksum.
            Deflater deflater = new Deflater(-1, true);
            this.zlib = deflater;
            this.stream = new DeflaterSink(deflateBuffer, deflater);
      }
   }

   @Override
   public final void close() {
      // Kind 0 closes the deflate sink, and kind 1 closes the inflate source.
      switch (this.kind) {
         case 0:
            ((DeflaterSink)this.stream).close();
            break;
         default:
            ((InflaterSource)this.stream).close();
      }
   }
}
