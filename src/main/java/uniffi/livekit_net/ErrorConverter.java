/*
 * Encodes the WsClientException subtypes as a 4-byte tag followed by any payload: 1 for
 * EmptyMessageException2, 2 for MessageErrorException with a string, 3 for UnsignedStatusException
 * with a 2-byte status, 4 for EmptyMessageException, and 5 for VersionMismatchException with a
 * string. allocationSize gives the byte budget for write, and read rebuilds the matching subtype
 * from the tag. The three methods must agree on tags and payload order, so a new subtype needs a
 * branch in each.
 */
package uniffi.livekit_net;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;

import kotlin.ULong;
import kotlin.UShort;
import kotlin.Unit;
import kotlin.text.Charsets;


public final class ErrorConverter implements FfiConverter {
    public static final ErrorConverter INSTANCE = new ErrorConverter();

    @Override // uniffi.livekit_net.FfiConverter
    public final long allocationSize(Object obj) {
        WsClientException ioDispatcher = (WsClientException) obj;
        ioDispatcher.getClass();
        if (!(ioDispatcher instanceof EmptyMessageException2)) {
            if (ioDispatcher instanceof MessageErrorException) {
                String str = ((MessageErrorException) ioDispatcher).message;
                str.getClass();
                // Strings are sized at three bytes per UTF-16 char plus a 4-byte length, plus the
                // 4-byte tag, so a 5-char message reserves 15 + 4 + 4 = 23 bytes.
                return (((long) str.length() * 3L + 4L) + 4L);
            } else if (ioDispatcher instanceof UnsignedStatusException) {
                // The 4-byte tag plus the 2-byte status.
                return (6L);
            } else {
                if (ioDispatcher instanceof EmptyMessageException) {
                    return 4L;
                }
                if (ioDispatcher instanceof VersionMismatchException) {
                    String str2 = ((VersionMismatchException) ioDispatcher).message;
                    str2.getClass();
                    return (((long) str2.length() * 3L + 4L) + 4L);
                }
                // Any other subtype has no encoding, so sizing it fails.
                throw new kotlin.NoWhenBranchMatchedException();
            }
        }
        // EmptyMessageException2 carries only its tag.
        return 4L;
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final void write(Object obj, ByteBuffer byteBuffer) {
        WsClientException ioDispatcher = (WsClientException) obj;
        ioDispatcher.getClass();
        if (ioDispatcher instanceof EmptyMessageException2) {
            byteBuffer.putInt(1);
        } else if (!(ioDispatcher instanceof MessageErrorException)) {
            if (ioDispatcher instanceof UnsignedStatusException) {
                byteBuffer.putInt(3);
                byteBuffer.putShort(((UnsignedStatusException) ioDispatcher).status);
            } else if (ioDispatcher instanceof EmptyMessageException) {
                byteBuffer.putInt(4);
            } else if (!(ioDispatcher instanceof VersionMismatchException)) {
                throw new kotlin.NoWhenBranchMatchedException();
            } else {
                byteBuffer.putInt(5);
                String str = ((VersionMismatchException) ioDispatcher).message;
                str.getClass();
                // read expects this payload as a 4-byte length followed by UTF-8 bytes, so this
                // write must produce that layout.
                FfiConverterString.write(str, byteBuffer);
            }
        } else {
            byteBuffer.putInt(2);
            String str2 = ((MessageErrorException) ioDispatcher).message;
            str2.getClass();
            FfiConverterString.write(str2, byteBuffer);
        }
        Unit unit = Unit.INSTANCE;
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object lift(RustBuffer.ByValue byValue) {
        return (WsClientException) liftFromRustBuffer(byValue);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object read(ByteBuffer byteBuffer) {
        WsClientException error;
        byteBuffer.getClass();
        int i = byteBuffer.getInt();
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            // Tags outside 1 to 5 mean the buffer does not match this layout, so
                            // decoding stops with an exception.
                            throw new IllegalStateException("invalid error enum value, something is very wrong!!");
                        }
                        // String payloads are read as a 4-byte length and then that many UTF-8
                        // bytes.
                        byte[] bArr = new byte[byteBuffer.getInt()];
                        byteBuffer.get(bArr);
                        return new VersionMismatchException(new String(bArr, Charsets.UTF_8));
                    }
                    error = new EmptyMessageException();
                } else {
                    // The status is read back as a signed short, the same 2 bytes that write
                    // emitted.
                    error = new UnsignedStatusException((byteBuffer.getShort()));
                }
            } else {
                byte[] bArr2 = new byte[byteBuffer.getInt()];
                byteBuffer.get(bArr2);
                return new MessageErrorException(new String(bArr2, Charsets.UTF_8));
            }
        } else {
            error = new EmptyMessageException2();
        }
        return error;
    }
}
