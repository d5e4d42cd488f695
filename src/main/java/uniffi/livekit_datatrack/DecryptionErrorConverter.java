package uniffi.livekit_datatrack;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import kotlin.text.Charsets;

import unnamed.DecryptionException;
import unnamed.InternalErrors;
import unnamed.StringEncoder;

/**
 * Encodes DecryptionException as its only variant, tag 1, followed by a length-prefixed UTF-8
 * message.
 */
public final class DecryptionErrorConverter implements FfiConverterBase {
    public static final DecryptionErrorConverter instance = new DecryptionErrorConverter();

    @Override
    public final long allocationSize(Object obj) {
        DecryptionException decryptionException = (DecryptionException) obj;
        decryptionException.getClass();
        String str = decryptionException.message;
        str.getClass();
        // The bound is a 4-byte tag, a 4-byte length and up to 3 bytes per char; a 10-char message
        // reserves 38.
        return StringEncoder.add(StringEncoder.multiplyAdd(str.length(), 3L, 4L), 4L);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        DecryptionException decryptionException = (DecryptionException) obj;
        decryptionException.getClass();
        byteBuffer.putInt(1);
        String str = decryptionException.message;
        str.getClass();
        // REPORT makes a malformed message throw rather than change on the way out.
        ByteBuffer byteBufferEncode = StringEncoder.encode(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, str);
        StringEncoder.putWithLength(byteBufferEncode, byteBuffer, byteBufferEncode);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        byteBuffer.getClass();
        // Any tag other than 1 is rejected, since this error type has one variant.
        if (byteBuffer.getInt() == 1) {
            int i = byteBuffer.getInt();
            byte[] bArr = new byte[i];
            byteBuffer.get(bArr);
            Charset charset = Charsets.UTF_8;
            return new DecryptionException(new String(bArr, charset));
        }
        InternalErrors.fail("invalid error enum value, something is very wrong!!");
        return null;
    }
}
