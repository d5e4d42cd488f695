package uniffi.livekit_datatrack;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import kotlin.text.Charsets;

import unnamed.InternalErrors;
import unnamed.ProviderException;
import unnamed.StringEncoder;

/**
 * Encodes ProviderException as its only variant, tag 1, followed by a length-prefixed UTF-8
 * message.
 */
public final class ProviderErrorConverter implements FfiConverterBase {
    public static final ProviderErrorConverter instance = new ProviderErrorConverter();

    @Override
    public final long allocationSize(Object obj) {
        ProviderException providerException = (ProviderException) obj;
        providerException.getClass();
        String str = providerException.message;
        str.getClass();
        // The bound is a 4-byte tag, a 4-byte length and up to 3 bytes per char; "abc" reserves
        // 17.
        return StringEncoder.add(StringEncoder.multiplyAdd(str.length(), 3L, 4L), 4L);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        ProviderException providerException = (ProviderException) obj;
        providerException.getClass();
        byteBuffer.putInt(1);
        String str = providerException.message;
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
            return new ProviderException(new String(bArr, charset));
        }
        InternalErrors.fail("invalid error enum value, something is very wrong!!");
        return null;
    }
}
