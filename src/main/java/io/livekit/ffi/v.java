package io.livekit.ffi;

import java.nio.ByteBuffer;

import unnamed.DebugLog;
import unnamed.EncryptionType;

/**
 * Converter for EncryptionType.
 */
public final class v implements m {

  public static final v a = new v();

  /**
   * Always the 4-byte ordinal value.
   */
  @Override
  public final long a(Object o) {
    return 4L;
  }

  @Override
  public final void b(Object o, ByteBuffer buf) {
    EncryptionType value = (EncryptionType) o;
    // Written as ordinal + 1. read subtracts 1, and a 0 or out-of-range value is logged and yields
    // null.
    buf.putInt((int) value.ordinal() + 1);
  }

  @Override
  public final Object c(RustBuffer.ByValue value) {
    return (EncryptionType) l.b(this, value);
  }

  @Override
  public final Object read(ByteBuffer buf) {
    try {
      return EncryptionType.values()[buf.getInt() - 1];
    } catch (IndexOutOfBoundsException e) {
      DebugLog.error("invalid enum value, something is very wrong!!", e);
      return null;
    }
  }
}
