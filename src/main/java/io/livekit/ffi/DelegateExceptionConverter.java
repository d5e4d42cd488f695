/*
 * Converts DelegateException to and from the byte layout used across the native boundary: a
 * four-byte variant tag of 1, then the message as a length-prefixed UTF-8 string. read and write
 * mirror each other, lift decodes a buffer handed over by native code through liftAndFree, and
 * sizeOf gives an upper bound for allocating the buffer.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import kotlin.Unit;
import kotlin.text.Charsets;


public final class DelegateExceptionConverter implements FfiConverter {
    public static final DelegateExceptionConverter INSTANCE = new DelegateExceptionConverter();

    @Override
    public final Object lift(RustBuffer.ByValue rbuf) {
        return (DelegateException) FfiCodec.liftAndFree(this, rbuf);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        // The only known variant is tagged with 1.
        if (byteBuffer.getInt() == 1) {
            // The length prefix counts bytes, not characters.
            byte[] bytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(bytes);
            Charset charset = Charsets.UTF_8;
            String message = new String(bytes, charset);
            return new DelegateException(message);
        }
        throw new IllegalStateException("invalid error enum value, something is very wrong!!");
    }

    @Override
    public final void write(Object value, ByteBuffer buf) {
        DelegateException record = (DelegateException) value;
        buf.putInt(1);
        String message = record.message;
        FfiConverterString.write(message, buf);
        Unit unit = Unit.INSTANCE;
    }

    @Override
    public final long sizeOf(Object value) {
        DelegateException record = (DelegateException) value;
        String message = record.message;
        // Upper bound: three UTF-8 bytes per UTF-16 char plus the four-byte length, plus the
        // four-byte tag; the message "hi" gives 2*3 + 4 + 4 = 14.
        return (((long) message.length() * 3L + 4L) + 4L);
    }
}
