/*
 * Base for an HTTP request body: subclasses supply the media type, the length and how to write the
 * bytes to a sink. The static create overloads build bodies from byte arrays, strings, files or
 * byte sources. The media-type-first overloads are deprecated and forward to the same helpers or
 * constructors as the content-first ones. One-shot and duplex both default to false, and
 * subclasses may override them.
 */
package unnamed;

import java.io.File;

import kotlin.DeprecationLevel;
import kotlin.ReplaceWith;
import kotlin.jvm.JvmName;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.JvmStatic;

public abstract class RequestBody {
   /**
    * Shared helper instance, passed to the helper that fills in byte-array defaults.
    */
   public static final RequestBodies Companion = new RequestBodies();

   @kotlin.Deprecated(level = DeprecationLevel.WARNING, message = "Moved to extension function. Put the 'content' argument first to fix Java", replaceWith = @ReplaceWith(expression = "content.toRequestBody(contentType, offset, byteCount)", imports = {"okhttp3.RequestBody.Companion.toRequestBody"}))
   @JvmOverloads
   @JvmStatic
   public static final RequestBody create(MediaType contentType, byte[] content, int offset, int byteCount) {
      return RequestBodies.fromBytes(contentType, content, offset, byteCount);
   }

   @kotlin.Deprecated(level = DeprecationLevel.WARNING, message = "Moved to extension function. Put the 'content' argument first to fix Java", replaceWith = @ReplaceWith(expression = "content.toRequestBody(contentType, offset, byteCount)", imports = {"okhttp3.RequestBody.Companion.toRequestBody"}))
   @JvmOverloads
   @JvmStatic
   public static final RequestBody create(MediaType contentType, byte[] content, int offset) {
      return RequestBodies.fromBytes(contentType, content, offset, content.length);
   }

   @kotlin.Deprecated(level = DeprecationLevel.WARNING, message = "Moved to extension function. Put the 'content' argument first to fix Java", replaceWith = @ReplaceWith(expression = "content.toRequestBody(contentType, offset, byteCount)", imports = {"okhttp3.RequestBody.Companion.toRequestBody"}))
   @JvmOverloads
   @JvmStatic
   public static final RequestBody create(MediaType contentType, byte[] content) {
      // Sends the whole array, starting at index 0.
      return RequestBodies.fromBytes(contentType, content, 0, content.length);
   }

   @kotlin.Deprecated(level = DeprecationLevel.WARNING, message = "Moved to extension function. Put the 'content' argument first to fix Java", replaceWith = @ReplaceWith(expression = "content.toRequestBody(contentType)", imports = {"okhttp3.RequestBody.Companion.toRequestBody"}))
   @JvmStatic
   public static final RequestBody create(MediaType contentType, Base64Source content) {
      // kind 1 wraps a byte source
      return new ContentRequestBody(contentType, content, 1);
   }

   @kotlin.Deprecated(level = DeprecationLevel.WARNING, message = "Moved to extension function. Put the 'file' argument first to fix Java", replaceWith = @ReplaceWith(expression = "file.asRequestBody(contentType)", imports = {"okhttp3.RequestBody.Companion.asRequestBody"}))
   @JvmStatic
   public static final RequestBody create(MediaType contentType, File file) {
      // kind 0 wraps a file
      return new ContentRequestBody(contentType, file, 0);
   }

   @kotlin.Deprecated(level = DeprecationLevel.WARNING, message = "Moved to extension function. Put the 'content' argument first to fix Java", replaceWith = @ReplaceWith(expression = "content.toRequestBody(contentType)", imports = {"okhttp3.RequestBody.Companion.toRequestBody"}))
   @JvmStatic
   public static final RequestBody create(MediaType contentType, String content) {
      // The helper takes content first and media type second, the same as the content-first
      // overload.
      return RequestBodies.fromString(content, contentType);
   }

   @JvmStatic
   @JvmName(
      name = "create"
   )
   public static final RequestBody create(String content, MediaType contentType) {
      return RequestBodies.fromString(content, contentType);
   }

   @JvmStatic
   @JvmName(
      name = "create"
   )
   public static final RequestBody create(Base64Source content, MediaType contentType) {
      // Content-first form of the deprecated source overload; both build the same body.
      return new ContentRequestBody(contentType, content, 1);
   }

   @JvmStatic
   @JvmName(
      name = "create"
   )
   public static final RequestBody create(File file, MediaType contentType) {
      // Content-first form of the deprecated file overload; both build the same body.
      return new ContentRequestBody(contentType, file, 0);
   }

   @JvmStatic
   @JvmName(
      name = "create"
   )
   @JvmOverloads
   public static final RequestBody create(byte[] content, MediaType contentType, int offset, int byteCount) {
      return RequestBodies.fromBytes(contentType, content, offset, byteCount);
   }

   @JvmStatic
   @JvmName(
      name = "create"
   )
   @JvmOverloads
   public static final RequestBody create(byte[] content, MediaType contentType, int offset) {
      // Only content, media type and offset are given, and byteCount is left to the helper.
      return RequestBodies.fromBytesWithDefaults(RequestBody.Companion, content, contentType, offset, 4);
   }

   @JvmStatic
   @JvmName(
      name = "create"
   )
   @JvmOverloads
   public static final RequestBody create(byte[] content, MediaType contentType) {
      // Offset is fixed at 0, and the helper supplies the byte count.
      return RequestBodies.fromBytesWithDefaults(RequestBody.Companion, content, contentType, 0, 6);
   }

   @JvmStatic
   @JvmName(
      name = "create"
   )
   @JvmOverloads
   public static final RequestBody create(byte[] content) {
      // No media type, so null is passed along with offset 0.
      return RequestBodies.fromBytesWithDefaults(RequestBody.Companion, content, null, 0, 7);
   }

   public abstract MediaType contentType();

   public abstract void writeTo(BufferedSink sink);

   public abstract long contentLength();

   /**
    * The base always answers false; a subclass overrides it to report a body that can be written
    * only once.
    */
   public boolean isOneShot() {
      return false;
   }

   public boolean isDuplex() {
      return false;
   }
}
