/*
 * Converts StreamException subtypes to and from the FFI byte layout. Each subtype has a fixed
 * 4-byte tag from 1 to 15. Some carry payloads: a length-prefixed UTF-8 string for the reason and
 * message variants, and two encryption-type values for WrappedStreamException. sizeOf, write and
 * read each branch on the same subtypes and must stay in step, because read trusts only the tag to
 * decide what follows. lift passes a Rust buffer and this converter to FfiCodec.liftAndFree and
 * casts the result. The shared INSTANCE keeps no state.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import kotlin.ULong;
import kotlin.text.Charsets;


/**
 * Converter for StreamException, the data-stream errors.
 */
public final class StreamExceptionConverter implements FfiConverter {

  /**
   * One shared instance is enough, since the converter has no fields.
   */
  public static final StreamExceptionConverter INSTANCE = new StreamExceptionConverter();

  /**
   * Byte count that write may need for the value. Every variant starts with a 4-byte tag. A string
   * reserves 3 bytes per UTF-16 char, the most UTF-8 needs for one char, plus a 4-byte length. A
   * 10-char reason therefore gives 4 + 10*3 + 4 = 38.
   */
  @Override
  public final long sizeOf(Object o) {
    StreamException value = (StreamException) o;
    // A null value fails every instanceof check and reaches the throw at the end.
    if (value instanceof EmptyMessageException3) {
      return 4L;
    }
    if (value instanceof ReasonException2) {
      String r = ((ReasonException2) value).reason;
      return (((long) r.length() * 3L + 4L) + 4L);
    }
    if (value instanceof ReasonException) {
      String b = ((ReasonException) value).reason;
      return (((long) b.length() * 3L + 4L) + 4L);
    }
    if (value instanceof UnknownStreamException) {
      return 4L;
    }
    if (value instanceof StreamStateException) {
      return 4L;
    }
    if (value instanceof StreamEmptyException) {
      return 4L;
    }
    if (value instanceof EmptyMessageException5) {
      return 4L;
    }
    if (value instanceof StreamFinishedException) {
      return 4L;
    }
    if (value instanceof StreamMessageException) {
      String b = ((StreamMessageException) value).message;
      return (((long) b.length() * 3L + 4L) + 4L);
    }
    if (value instanceof InvalidStreamException) {
      return 4L;
    }
    if (value instanceof WrappedStreamException) {
      // The 8 bytes are the two 4-byte EncryptionType values, so this variant totals 12 with its
      // tag.
      long sizeof = (8L);
      return (sizeof + 4L);
    }
    if (value instanceof EmptyMessageException4) {
      return 4L;
    }
    if (value instanceof BlankMessageException) {
      return 4L;
    }
    if (value instanceof DecompressionException) {
      return 4L;
    }
    if (value instanceof StreamAbortedException) {
      return 4L;
    }
    // Any subtype not listed above, or null, ends here.
    throw new kotlin.NoWhenBranchMatchedException();
  }

  /**
   * Writes a 4-byte tag from 1 to 15, then any payload. Tags must agree with the cases in read and
   * the branches in sizeOf. A new subtype needs adding to all three.
   */
  @Override
  public final void write(Object o, ByteBuffer buf) {
    StreamException value = (StreamException) o;
    // Checks run in a fixed order and each branch returns at once, so exactly one tag is written.
    if (value instanceof EmptyMessageException3) {
      buf.putInt(1);
      return;
    }
    if (value instanceof ReasonException2) {
      ReasonException2 value2 = (ReasonException2) value;
      buf.putInt(2);
      String r = value2.reason;
      FfiConverterString.write(r, buf);
      return;
    }
    if (value instanceof ReasonException) {
      ReasonException value2 = (ReasonException) value;
      buf.putInt(3);
      String b = value2.reason;
      FfiConverterString.write(b, buf);
      return;
    }
    if (value instanceof UnknownStreamException) {
      buf.putInt(4);
      return;
    }
    if (value instanceof StreamStateException) {
      buf.putInt(5);
      return;
    }
    if (value instanceof StreamEmptyException) {
      buf.putInt(6);
      return;
    }
    if (value instanceof EmptyMessageException5) {
      buf.putInt(7);
      return;
    }
    if (value instanceof StreamFinishedException) {
      buf.putInt(8);
      return;
    }
    if (value instanceof StreamMessageException) {
      StreamMessageException value2 = (StreamMessageException) value;
      buf.putInt(9);
      String b = value2.message;
      FfiConverterString.write(b, buf);
      return;
    }
    if (value instanceof InvalidStreamException) {
      buf.putInt(10);
      return;
    }
    if (value instanceof WrappedStreamException) {
      WrappedStreamException value2 = (WrappedStreamException) value;
      buf.putInt(11);
      EncryptionType b = value2.firstType;
      // Both types are written inline as ordinal plus one, the same encoding
      // EncryptionTypeConverter uses, first type before second.
      buf.putInt(b.ordinal() + 1);
      EncryptionType c = value2.secondType;
      buf.putInt(c.ordinal() + 1);
      return;
    }
    if (value instanceof EmptyMessageException4) {
      buf.putInt(12);
      return;
    }
    if (value instanceof BlankMessageException) {
      buf.putInt(13);
      return;
    }
    if (value instanceof DecompressionException) {
      buf.putInt(14);
      return;
    }
    if (value instanceof StreamAbortedException) {
      buf.putInt(15);
      return;
    }
    // A null value or unlisted subtype writes nothing and throws.
    throw new kotlin.NoWhenBranchMatchedException();
  }

  @Override
  public final Object lift(RustBuffer.ByValue value) {
    return (StreamException) FfiCodec.liftAndFree(this, value);
  }

  /**
   * Reads the tag, then the payload in the order write wrote it. A negative length prefix throws
   * NegativeArraySizeException, and too few remaining bytes throw BufferUnderflowException.
   * Malformed UTF-8 is decoded with replacement characters, not rejected.
   */
  @Override
  public final Object read(ByteBuffer buf) {
    // The tag picks the subtype. Tags 1, 4 to 8, 10 and 12 to 15 need no further bytes.
    int raw = buf.getInt();
    switch (raw) {
      case 1: {
        return new EmptyMessageException3();
      }
      case 2: {
        // The length counts UTF-8 bytes, not chars, so it can be smaller than the 3-per-char bound
        // in sizeOf.
        int reason = buf.getInt();
        byte[] tmp = new byte[reason];
        buf.get(tmp);
        Charset forName = Charsets.UTF_8;
        String result = new String(tmp, forName);
        return new ReasonException2(result);
      }
      case 3: {
        int b = buf.getInt();
        byte[] tmp = new byte[b];
        buf.get(tmp);
        Charset forName = Charsets.UTF_8;
        String result = new String(tmp, forName);
        return new ReasonException(result);
      }
      case 4: {
        return new UnknownStreamException();
      }
      case 5: {
        return new StreamStateException();
      }
      case 6: {
        return new StreamEmptyException();
      }
      case 7: {
        return new EmptyMessageException5();
      }
      case 8: {
        return new StreamFinishedException();
      }
      case 9: {
        int b = buf.getInt();
        byte[] tmp = new byte[b];
        buf.get(tmp);
        Charset forName = Charsets.UTF_8;
        String result = new String(tmp, forName);
        return new StreamMessageException(result);
      }
      case 10: {
        return new InvalidStreamException();
      }
      // The two values are read in write's order. A value of 0 or one above the constant count
      // becomes a RuntimeException that wraps the index error.
      case 11: {
        EncryptionType b;
        try {
          b = EncryptionType.values()[buf.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
          throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
        EncryptionType c;
        try {
          c = EncryptionType.values()[buf.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
          throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
        return new WrappedStreamException(b, c);
      }
      case 12: {
        return new EmptyMessageException4();
      }
      case 13: {
        return new BlankMessageException();
      }
      case 14: {
        return new DecompressionException();
      }
      case 15: {
        return new StreamAbortedException();
      }
      // An unknown tag means the stream is out of step with this layout, so reading stops.
      default: {
        throw new IllegalStateException("invalid error enum value, something is very wrong!!");
      }
    }
  }
}
