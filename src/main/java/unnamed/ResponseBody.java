/*
 * Base for an HTTP response body whose subclasses provide the media type, the length and a
 * buffered source. string reads the whole source as text and then closes it. close shuts the
 * source quietly.
 */
package unnamed;

import java.io.Closeable;
import java.nio.charset.Charset;

import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

public abstract class ResponseBody implements Closeable {
   public ResponseSource responseSource;

   public abstract MediaType contentType();

   public abstract long contentLength();
    public abstract BufferedSource bufferedSource();

   public final String string() {
      BufferedSource source = this.bufferedSource();
      String result;
      try {
         MediaType mediaType = this.contentType();
         Charset charset;
         // Uses the media type's charset and falls back to UTF-8 when there is no media type or it
         // yields none. That charset then goes through readBomAsCharset with the source before the
         // read.
         if (mediaType == null || (charset = mediaType.charset(Charsets.UTF_8)) == null) {
            charset = Charsets.UTF_8;
         }
         result = source.readString(HttpUtil.readBomAsCharset(source, charset));
      } catch (Throwable e) {
         // On failure the source is closed with the error attached and the error is rethrown; on
         // success the source is closed after the read.
         try {
            throw e;
         } finally {
            CloseableKt.closeFinally(source, e);
         }
      }
      CloseableKt.closeFinally(source, null);
      return result;
   }

   @Override
   public final void close() {
      HttpUtil.closeQuietly(this.bufferedSource());
   }
}
