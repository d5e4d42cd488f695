package io.livekit.ffi;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import kotlin.ULong;
import kotlin.text.Charsets;

import unnamed.AccessibilityActions;
import unnamed.CustomFrameEncoding;
import unnamed.DataTrackInfo;
import unnamed.DataTrackSchemaId;
import unnamed.EighthFrameEncoding;
import unnamed.FifthFrameEncoding;
import unnamed.FirstFrameEncoding;
import unnamed.FourthFrameEncoding;
import unnamed.FrameEncoding;
import unnamed.InternalErrors;
import unnamed.SecondFrameEncoding;
import unnamed.SeventhFrameEncoding;
import unnamed.SixthFrameEncoding;
import unnamed.StringEncoder;
import unnamed.ThirdFrameEncoding;

/**
 * Converter for DataTrackInfo.
 */
public final class t implements m {

  public static final t a = new t();

  /**
   * Sum of the sid and name as strings (3 bytes per char plus a 4-byte length each) and 1 byte for
   * usesE2ee. Then 1 presence byte for the schema, plus its name and encoding size when present.
   * Then 1 presence byte for the frame encoding, plus its size. A 4-char sid and 2-char name with
   * neither option set give 16 + 10 + 1 + 1 + 1 = 29.
   */
  @Override
  public final long a(Object o) {
    DataTrackInfo value = (DataTrackInfo) o;
    long _sid = ULong.constructor_impl(StringEncoder.multiplyAddUnsigned(value.sid.length(), 3L, 4L));
    long _value2 = ULong.constructor_impl(ULong.constructor_impl(StringEncoder.multiplyAddUnsigned(value.name.length(), 3L, 4L))
        + _sid);
    long _frameEncoding = 1L;
    // The added 1 is the usesE2ee byte.
    long _value3 = ULong.constructor_impl(_value2 + 1L);
    DataTrackSchemaId schema = value.schema;
    long _schema;
    if (schema == null) {
      _schema = 1L;
    } else {
      long _schemaName = ULong.constructor_impl(StringEncoder.multiplyAddUnsigned(schema.name.length(), 3L, 4L));
      _schema = ULong.constructor_impl(ULong.constructor_impl(uniffi.livekit_datatrack.h.c(schema.encoding) + _schemaName)
          + 1L);
    }
    long _value4 = ULong.constructor_impl(_value3 + _schema);
    FrameEncoding frameEncoding = value.frameEncoding;
    if (frameEncoding != null) {
      // Fixed variants are only their 4-byte tag; only the custom variant adds a string.
      long _variant = 4L;
      if (!(frameEncoding instanceof FirstFrameEncoding) && !(frameEncoding instanceof SecondFrameEncoding)
          && !(frameEncoding instanceof ThirdFrameEncoding) && !(frameEncoding instanceof FourthFrameEncoding)
          && !(frameEncoding instanceof FifthFrameEncoding) && !(frameEncoding instanceof SixthFrameEncoding)
          && !(frameEncoding instanceof SeventhFrameEncoding) && !(frameEncoding instanceof EighthFrameEncoding)) {
        if (frameEncoding instanceof CustomFrameEncoding) {
          _variant = StringEncoder.addUnsigned(
              StringEncoder.multiplyAddUnsigned(((CustomFrameEncoding) frameEncoding).name.length(), 3L, 4L), 4L);
        } else {
          AccessibilityActions.throwNoWhenBranch();
          _variant = 0L;
        }
      }
      _frameEncoding = ULong.constructor_impl(_variant + 1L);
    }
    return ULong.constructor_impl(_value4 + _frameEncoding);
  }

  /**
   * Field order must match read and a: sid, name, usesE2ee, schema, frame encoding. An optional
   * field is a single 0 byte when null, or a 1 byte followed by the value.
   */
  @Override
  public final void b(Object o, ByteBuffer buf) {
    DataTrackInfo value = (DataTrackInfo) o;
    String r = value.sid;
    q.a.g(r, buf);
    String r1 = value.name;
    q.a.g(r1, buf);
    buf.put((byte) (value.usesE2ee ? 1 : 0));
    DataTrackSchemaId c = value.schema;
    if (c == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      String r2 = c.name;
      ByteBuffer buffer2 = StringEncoder.encode(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, r2);
      StringEncoder.putLengthPrefixed(buffer2, buf, buffer2);
      uniffi.livekit_datatrack.h.d(c.encoding, buf);
    }
    FrameEncoding d = value.frameEncoding;
    if (d == null) {
      buf.put((byte) 0);
      return;
    }
    // Tags 1 to 8 are the fixed encodings and 9 is the custom one carrying a name; read maps them
    // back the same way.
    buf.put((byte) 1);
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
        AccessibilityActions.throwNoWhenBranch();
        return;
      }
      buf.putInt(9);
      String r3 = ((CustomFrameEncoding) d).name;
      ByteBuffer buffer3 = StringEncoder.encode(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, r3);
      StringEncoder.putLengthPrefixed(buffer3, buf, buffer3);
    }
  }

  @Override
  public final Object c(RustBuffer.ByValue value) {
    return (DataTrackInfo) l.b(this, value);
  }

  /**
   * Presence and boolean bytes count as set for any non-zero value, not only 1.
   */
  @Override
  public final Object read(ByteBuffer buf) {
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
    boolean usesE2ee = buf.get() != 0;
    // The schema's name and encoding are decoded by u, the DataTrackSchemaId converter.
    DataTrackSchemaId schema = (buf.get() == 0) ? null : u.a.read(buf);
    FrameEncoding frameEncoding = null;
    if (buf.get() != 0) {
      switch (buf.getInt()) {
        case 1:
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
          // Unknown tag: fail and return null without building a DataTrackInfo.
          InternalErrors.fail("invalid enum value, something is very wrong!!");
          return null;
      }
    }
    // Every field is read before the object is built, so a failed read leaves no half-filled
    // instance.
    DataTrackInfo src = new DataTrackInfo();
    src.sid = sid;
    src.name = name;
    src.usesE2ee = usesE2ee;
    src.schema = schema;
    src.frameEncoding = frameEncoding;
    return src;
  }
}
