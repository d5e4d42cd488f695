/*
 * Encodes EncryptionType constants as a 4-byte value, ordinal plus one, and decodes them back.
 * Reordering the enum's constants therefore changes what is sent.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;


/**
 * Converter for EncryptionType.
 */
public final class EncryptionTypeConverter implements FfiConverter {

  public static final EncryptionTypeConverter INSTANCE = new EncryptionTypeConverter();

  @Override
  public final long sizeOf(Object o) {
    return 4L;
  }

  @Override
  public final void write(Object o, ByteBuffer buf) {
    EncryptionType value = (EncryptionType) o;
    buf.putInt(value.ordinal() + 1);
  }

  @Override
  public final Object lift(RustBuffer.ByValue value) {
    return (EncryptionType) FfiCodec.liftAndFree(this, value);
  }

  @Override
  public final Object read(ByteBuffer buf) {
    try {
      // A value of 0 or above the constant count gives an index out of range, reported as a
      // RuntimeException.
      return EncryptionType.values()[buf.getInt() - 1];
    } catch (IndexOutOfBoundsException e) {
      throw new RuntimeException("invalid enum value, something is very wrong!!", e);
    }
  }
}
