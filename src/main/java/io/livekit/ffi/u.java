package io.livekit.ffi;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import kotlin.ULong;
import kotlin.text.Charsets;

import unnamed.AppLog;
import unnamed.CustomAppLog;
import unnamed.DataTrackSchemaId;
import unnamed.EighthAppLog;
import unnamed.FifthAppLog;
import unnamed.FirstAppLog;
import unnamed.FourthAppLog;
import unnamed.InternalErrors;
import unnamed.SecondAppLog;
import unnamed.SeventhAppLog;
import unnamed.SixthAppLog;
import unnamed.StringEncoder;
import unnamed.ThirdAppLog;

/**
 * Converter for DataTrackSchemaId.
 */
public final class u implements m {

  public static final u a = new u();

  /**
   * Name as a string (3 bytes per char plus a 4-byte length) plus what
   * uniffi.livekit_datatrack.h.c gives for the encoding.
   */
  @Override
  public final long a(Object o) {
    DataTrackSchemaId value = (DataTrackSchemaId) o;
    long _name = ULong.constructor_impl(StringEncoder.multiplyAddUnsigned(value.name.length(), 3L, 4L));
    return ULong.constructor_impl(uniffi.livekit_datatrack.h.c(value.encoding) + _name);
  }

  /**
   * Name first, then encoding; read and the schema handling in t depend on this order.
   */
  @Override
  public final void b(Object o, ByteBuffer buf) {
    DataTrackSchemaId value = (DataTrackSchemaId) o;
    String r = value.name;
    ByteBuffer buffer = StringEncoder.encode(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, r);
    StringEncoder.putLengthPrefixed(buffer, buf, buffer);
    uniffi.livekit_datatrack.h.d(value.encoding, buf);
  }

  @Override
  public final Object c(RustBuffer.ByValue value) {
    return (DataTrackSchemaId) l.b(this, value);
  }

  @Override
  public final DataTrackSchemaId read(ByteBuffer buf) {
    int reason = buf.getInt();
    byte[] tmp = new byte[reason];
    buf.get(tmp);
    Charset forName = Charsets.UTF_8;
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
        encoding = SeventhAppLog.INSTANCE;
        break;
      case 8:
        encoding = EighthAppLog.INSTANCE;
        break;
      case 9: {
        byte[] tmp2 = new byte[buf.getInt()];
        buf.get(tmp2);
        String result2 = new String(tmp2, forName);
        encoding = new CustomAppLog(result2);
        break;
      }
      // Any other tag: fail and return null.
      default:
        InternalErrors.fail("invalid enum value, something is very wrong!!");
        return null;
    }
    DataTrackSchemaId src = new DataTrackSchemaId();
    src.name = name;
    src.encoding = encoding;
    return src;
  }
}
