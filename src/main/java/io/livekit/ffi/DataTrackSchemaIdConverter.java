/*
 * Converts a DataTrackSchemaId to and from a byte buffer as a length-prefixed UTF-8 name followed
 * by an encoding value. sizeOf gives the byte count to reserve before write, and read decodes the
 * fields in the same order that write puts them. DataTrackInfoConverter reads a present schema
 * through this converter.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import kotlin.ULong;
import kotlin.text.Charsets;

import uniffi.livekit_datatrack.AppLog;
import uniffi.livekit_datatrack.MessageAppLog;
import uniffi.livekit_datatrack.NoOpRule;
import uniffi.livekit_datatrack.FifthAppLog;
import uniffi.livekit_datatrack.FirstAppLog;
import uniffi.livekit_datatrack.FourthAppLog;
import uniffi.livekit_datatrack.SecondAppLog;
import uniffi.livekit_datatrack.DefaultPolicy;
import uniffi.livekit_datatrack.SixthAppLog;
import uniffi.livekit_datatrack.ThirdAppLog;

/**
 * Converter for DataTrackSchemaId.
 */
public final class DataTrackSchemaIdConverter implements FfiConverter {

  /**
   * Stateless, so this one instance is shared, including by DataTrackInfoConverter.
   */
  public static final DataTrackSchemaIdConverter INSTANCE = new DataTrackSchemaIdConverter();

  /**
   * Name as a string (3 bytes per char plus a 4-byte length) plus what
   * uniffi.livekit_datatrack.EnumTypeConverter.size gives for the encoding.
   */
  @Override
  public final long sizeOf(Object o) {
    DataTrackSchemaId value = (DataTrackSchemaId) o;
    // A 3-char name such as "abc" reserves 3*3 + 4 = 13 bytes before the encoding's size is added.
    long _name = (((long) value.name.length() * 3L + 4L));
    return (uniffi.livekit_datatrack.EnumTypeConverter.size(value.encoding) + _name);
  }

  /**
   * Name first, then encoding; read and the schema handling in DataTrackInfoConverter depend on this order.
   */
  @Override
  public final void write(Object o, ByteBuffer buf) {
    DataTrackSchemaId value = (DataTrackSchemaId) o;
    String r = value.name;
    FfiConverterString.write(r, buf);
    uniffi.livekit_datatrack.EnumTypeConverter.write(value.encoding, buf);
  }

  @Override
  public final Object lift(RustBuffer.ByValue value) {
    // Wraps FfiCodec.liftAndFree with this converter, and the cast fails if the result is not a
    // DataTrackSchemaId.
    return (DataTrackSchemaId) FfiCodec.liftAndFree(this, value);
  }

  @Override
  public final DataTrackSchemaId read(ByteBuffer buf) {
    // This 4-byte prefix is the name's UTF-8 byte count: a negative value throws
    // NegativeArraySizeException, and too few remaining bytes throw BufferUnderflowException.
    int reason = buf.getInt();
    byte[] tmp = new byte[reason];
    buf.get(tmp);
    Charset forName = Charsets.UTF_8;
    // Malformed UTF-8 becomes replacement characters here rather than an error.
    String result = new String(tmp, forName);
    String name = result;
    AppLog encoding;
    // Encoding tags 1 to 8 map to shared singleton instances; 9 carries a length-prefixed custom
    // name.
    switch (buf.getInt()) {
      case 1:
        encoding = FirstAppLog.INSTANCE;
        break;
      case 2:
        encoding = SecondAppLog.INSTANCE;
        break;
      case 3:
        encoding = ThirdAppLog.INSTANCE;
        break;
      case 4:
        encoding = FourthAppLog.INSTANCE;
        break;
      case 5:
        encoding = FifthAppLog.INSTANCE;
        break;
      case 6:
        encoding = SixthAppLog.INSTANCE;
        break;
      case 7:
        encoding = DefaultPolicy.INSTANCE;
        break;
      case 8:
        encoding = NoOpRule.INSTANCE;
        break;
      case 9: {
        // The custom name uses the same layout as the schema name, a 4-byte length then the bytes.
        byte[] tmp2 = new byte[buf.getInt()];
        buf.get(tmp2);
        String result2 = new String(tmp2, forName);
        encoding = new MessageAppLog(result2);
        break;
      }
      // Any other tag: fail and return null.
      default:
        throw new IllegalStateException("invalid enum value, something is very wrong!!");
    }
    // Both fields are read before the object is built, so a failed read leaves no half-filled
    // instance.
    DataTrackSchemaId src = new DataTrackSchemaId();
    src.name = name;
    src.encoding = encoding;
    return src;
  }
}
