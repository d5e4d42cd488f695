/*
 * Converts TaggedExceptionBase subtypes for the FFI boundary. write and sizeOf deal with a bare
 * 4-byte tag from 1 to 4. read takes that tag and then decodes a length-prefixed UTF-8 string to
 * build the matching subtype. lift passes a Rust buffer and this converter to FfiCodec.liftAndFree
 * and casts the result.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import kotlin.text.Charsets;


/**
 * Converter for TaggedExceptionBase.
 */
public final class TaggedExceptionBaseConverter implements FfiConverter {

  public static final TaggedExceptionBaseConverter INSTANCE = new TaggedExceptionBaseConverter();

  /**
   * Matches write, which writes only the 4-byte tag.
   */
  @Override
  public final long sizeOf(Object o) {
    return 4L;
  }

  /**
   * TaggedException maps to 1, TaggedException2 to 2, TaggedException3 to 3 and TaggedException4
   * to 4. Null or any other subtype throws NoWhenBranchMatchedException.
   */
  @Override
  public final void write(Object o, ByteBuffer buf) {
    TaggedExceptionBase value = (TaggedExceptionBase) o;
    if (value instanceof TaggedException) {
      buf.putInt(1);
      return;
    }
    if (value instanceof TaggedException2) {
      buf.putInt(2);
      return;
    }
    if (value instanceof TaggedException3) {
      buf.putInt(3);
      return;
    }
    if (value instanceof TaggedException4) {
      buf.putInt(4);
      return;
    }
    throw new kotlin.NoWhenBranchMatchedException();
  }

  @Override
  public final Object lift(RustBuffer.ByValue value) {
    return (TaggedExceptionBase) FfiCodec.liftAndFree(this, value);
  }

  @Override
  public final Object read(ByteBuffer buf) {
    // Each case reads a 4-byte byte count and then that many bytes. Tags outside 1 to 4 throw
    // IllegalStateException.
    int raw = buf.getInt();
    switch (raw) {
      case 1: {
        int b = buf.getInt();
        byte[] tmp = new byte[b];
        buf.get(tmp);
        Charset forName = Charsets.UTF_8;
        String result = new String(tmp, forName);
        return new TaggedException(result);
      }
      case 2: {
        int b = buf.getInt();
        byte[] tmp = new byte[b];
        buf.get(tmp);
        Charset forName = Charsets.UTF_8;
        String result = new String(tmp, forName);
        return new TaggedException2(result);
      }
      case 3: {
        int b = buf.getInt();
        byte[] tmp = new byte[b];
        buf.get(tmp);
        Charset forName = Charsets.UTF_8;
        String result = new String(tmp, forName);
        return new TaggedException3(result);
      }
      case 4: {
        int b = buf.getInt();
        byte[] tmp = new byte[b];
        buf.get(tmp);
        Charset forName = Charsets.UTF_8;
        String result = new String(tmp, forName);
        return new TaggedException4(result);
      }
      default: {
        throw new IllegalStateException("invalid error enum value, something is very wrong!!");
      }
    }
  }
}
