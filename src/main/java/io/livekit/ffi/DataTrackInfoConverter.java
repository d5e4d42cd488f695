/*
 * Converts DataTrackInfo records to and from the byte layout used across the Rust FFI boundary.
 * sizeOf, write and read must handle the fields in the same order: sid, name, the usesE2ee flag,
 * an optional schema, then an optional frame encoding. sizeOf gives the byte count that write may
 * fill, string lengths included. lift passes a Rust buffer and this converter to
 * FfiCodec.liftAndFree and casts the result. No state is shared between calls.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import kotlin.ULong;
import kotlin.text.Charsets;


/**
 * Converter for DataTrackInfo.
 */
public final class DataTrackInfoConverter implements FfiConverter {

  /**
   * Shared instance; the converter has no fields, so one object can serve every caller.
   */
  public static final DataTrackInfoConverter INSTANCE = new DataTrackInfoConverter();

  /**
   * Each string counts 3 bytes per UTF-16 char plus a 4-byte length, and each flag or option
   * marker counts 1 byte. For sid "TR_1", name "cam", no schema and FirstFrameEncoding the total
   * is 16 + 13 + 1 + 1 + (4 + 1) = 36.
   */
  @Override
  public final long sizeOf(Object o) {
    DataTrackInfo value = (DataTrackInfo) o;
    long _sid = (((long) value.sid.length() * 3L + 4L));
    long _value2 = ((((long) value.name.length() * 3L + 4L))
        + _sid);
    // Starts at 1, the marker byte for a null encoding, and is replaced below when an encoding is
    // present.
    long _frameEncoding = 1L;
    // The added byte is the usesE2ee flag.
    long _value3 = (_value2 + 1L);
    DataTrackSchemaId schema = value.schema;
    long _schema;
    if (schema == null) {
      _schema = 1L;
    } else {
      long _schemaName = (((long) schema.name.length() * 3L + 4L));
      // A present schema costs its marker byte, its length-prefixed name and whatever the
      // encoding's enum converter reports.
      _schema = ((uniffi.livekit_datatrack.EnumTypeConverter.size(schema.encoding) + _schemaName)
          + 1L);
    }
    long _value4 = (_value3 + _schema);
    FrameEncoding frameEncoding = value.frameEncoding;
    if (frameEncoding != null) {
      long _variant = 4L;
      // The eight fixed variants keep the 4-byte tag alone. CustomFrameEncoding adds its name, so
      // "abc" gives 4 + 13 = 17, and 18 with the marker. Any other subtype throws
      // NoWhenBranchMatchedException, as it does in write.
      if (!(frameEncoding instanceof FirstFrameEncoding) && !(frameEncoding instanceof SecondFrameEncoding)
          && !(frameEncoding instanceof ThirdFrameEncoding) && !(frameEncoding instanceof FourthFrameEncoding)
          && !(frameEncoding instanceof FifthFrameEncoding) && !(frameEncoding instanceof SixthFrameEncoding)
          && !(frameEncoding instanceof SeventhFrameEncoding) && !(frameEncoding instanceof EighthFrameEncoding)) {
        if (frameEncoding instanceof CustomFrameEncoding) {
          _variant = (
              ((long) ((CustomFrameEncoding) frameEncoding).name.length() * 3L + 4L) + 4L);
        } else {
          throw new kotlin.NoWhenBranchMatchedException();
        }
      }
      _frameEncoding = (_variant + 1L);
    }
    return (_value4 + _frameEncoding);
  }

  /**
   * Field order must match read and sizeOf: sid, name, usesE2ee, schema, frame encoding. An optional
   * field is a single 0 byte when null, or a 1 byte followed by the value.
   */
  @Override
  public final void write(Object o, ByteBuffer buf) {
    DataTrackInfo value = (DataTrackInfo) o;
    String r = value.sid;
    FfiConverterString.write(r, buf);
    String r1 = value.name;
    FfiConverterString.write(r1, buf);
    buf.put((byte) (value.usesE2ee ? 1 : 0));
    DataTrackSchemaId c = value.schema;
    if (c == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      String r2 = c.name;
      FfiConverterString.write(r2, buf);
      uniffi.livekit_datatrack.EnumTypeConverter.write(c.encoding, buf);
    }
    FrameEncoding d = value.frameEncoding;
    if (d == null) {
      buf.put((byte) 0);
      return;
    }
    buf.put((byte) 1);
    // Tags 1 to 8 stand for the fixed variants and 9 for the custom one. read maps the same
    // numbers back, so a tag changed here must change there too.
    if (d instanceof FirstFrameEncoding) {
      buf.putInt(1);
    } else if (d instanceof SecondFrameEncoding) {
      buf.putInt(2);
    } else if (d instanceof ThirdFrameEncoding) {
      buf.putInt(3);
    } else if (d instanceof FourthFrameEncoding) {
      buf.putInt(4);
    } else if (d instanceof FifthFrameEncoding) {
      buf.putInt(5);
    } else if (d instanceof SixthFrameEncoding) {
      buf.putInt(6);
    } else if (d instanceof SeventhFrameEncoding) {
      buf.putInt(7);
    } else if (d instanceof EighthFrameEncoding) {
      buf.putInt(8);
    } else {
      if (!(d instanceof CustomFrameEncoding)) {
        throw new kotlin.NoWhenBranchMatchedException();
      }
      buf.putInt(9);
      String r3 = ((CustomFrameEncoding) d).name;
      FfiConverterString.write(r3, buf);
    }
  }

  @Override
  public final Object lift(RustBuffer.ByValue value) {
    return (DataTrackInfo) FfiCodec.liftAndFree(this, value);
  }

  @Override
  public final Object read(ByteBuffer buf) {
    // Each string is a 4-byte byte count followed by that many UTF-8 bytes. A negative count
    // throws NegativeArraySizeException, and a short buffer throws BufferUnderflowException.
    int reason = buf.getInt();
    byte[] tmp = new byte[reason];
    buf.get(tmp);
    Charset forName = Charsets.UTF_8;
    String result = new String(tmp, forName);
    String sid = result;
    int b = buf.getInt();
    byte[] tmp2 = new byte[b];
    buf.get(tmp2);
    String result2 = new String(tmp2, forName);
    String name = result2;
    // Any nonzero byte reads as true, not only the 1 that write emits.
    boolean usesE2ee = buf.get() != 0;
    // The schema's name and encoding are decoded by DataTrackSchemaIdConverter.
    DataTrackSchemaId schema = (buf.get() == 0) ? null : DataTrackSchemaIdConverter.INSTANCE.read(buf);
    FrameEncoding frameEncoding = null;
    // A zero marker means no frame encoding; any other value means a 4-byte tag follows.
    if (buf.get() != 0) {
      switch (buf.getInt()) {
        case 1:
          // Tags 1 to 8 reuse the shared singleton instances instead of creating new objects.
          frameEncoding = FirstFrameEncoding.INSTANCE;
          break;
        case 2:
          frameEncoding = SecondFrameEncoding.INSTANCE;
          break;
        case 3:
          frameEncoding = ThirdFrameEncoding.INSTANCE;
          break;
        case 4:
          frameEncoding = FourthFrameEncoding.INSTANCE;
          break;
        case 5:
          frameEncoding = FifthFrameEncoding.INSTANCE;
          break;
        case 6:
          frameEncoding = SixthFrameEncoding.INSTANCE;
          break;
        case 7:
          frameEncoding = SeventhFrameEncoding.INSTANCE;
          break;
        case 8:
          frameEncoding = EighthFrameEncoding.INSTANCE;
          break;
        case 9: {
          byte[] tmp3 = new byte[buf.getInt()];
          buf.get(tmp3);
          String result3 = new String(tmp3, forName);
          frameEncoding = new CustomFrameEncoding(result3);
          break;
        }
        default:
          // A tag outside 1 to 9 means the bytes do not follow this layout.
          throw new IllegalStateException("invalid enum value, something is very wrong!!");
      }
    }
    return new DataTrackInfo(sid, name, usesE2ee, schema, frameEncoding);
  }
}
