package io.livekit.ffi;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import kotlin.Unit;
import kotlin.text.Charsets;

import unnamed.ArgumentErrors;
import unnamed.HashUtils;
import unnamed.StringRecord;

public final class a0 implements m {
    public static final a0 a = new a0();

    @Override
    public final Object c(RustBuffer.ByValue rbuf) {
        return (StringRecord) l.b(this, rbuf);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        // The only known variant is tagged with 1.
        if (byteBuffer.getInt() == 1) {
            // The layout is an int tag, then an int byte length, then the UTF-8 bytes.
            byte[] bytes = new byte[byteBuffer.getInt()];
            byteBuffer.get(bytes);
            Charset charset = Charsets.UTF_8;
            String message = new String(bytes, charset);
            return new StringRecord(message);
        }
        // Any other tag reports the error; null comes back only if ArgumentErrors.error returns.
        ArgumentErrors.error("invalid error enum value, something is very wrong!!");
        return null;
    }

    @Override
    public final void b(Object value, ByteBuffer buf) {
        StringRecord record = (StringRecord) value;
        // The tag must be the same 1 that read() accepts.
        buf.putInt(1);
        String message = record.message;
        ByteBuffer encoded = HashUtils.encode(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, message);
        HashUtils.writeEncoded(encoded, buf, encoded);
        Unit unit = Unit.INSTANCE;
    }

    @Override
    public final long a(Object value) {
        StringRecord record = (StringRecord) value;
        String message = record.message;
        // Upper bound of a 4-byte tag, a 4-byte length and up to 3 UTF-8 bytes per char; "hello"
        // gives 5*3+4+4 = 23.
        return HashUtils.add(HashUtils.multiplyAdd(message.length(), 3L, 4L), 4L);
    }
}
