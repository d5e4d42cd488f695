package uniffi.livekit_net;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;

import kotlin.ULong;
import kotlin.UShort;
import kotlin.Unit;
import kotlin.text.Charsets;

import unnamed.AccessibilityActions;
import unnamed.EmptyMessageException;
import unnamed.EmptyMessageException2;
import unnamed.InternalErrors;
import unnamed.IoDispatcher;
import unnamed.MessageErrorException;
import unnamed.StringEncoder;
import unnamed.UnsignedStatusException;
import unnamed.VersionMismatchException;

/**
 * Writes a four-byte tag per variant: 1 EmptyMessageException2, 2 MessageErrorException, 3
 * UnsignedStatusException, 4 EmptyMessageException, 5 VersionMismatchException. read() uses the
 * same numbers.
 */
public final class ErrorConverter implements FfiConverter {
    public static final ErrorConverter INSTANCE = new ErrorConverter();

    @Override // uniffi.livekit_net.FfiConverter
    public final long allocationSize(Object obj) {
        IoDispatcher ioDispatcher = (IoDispatcher) obj;
        ioDispatcher.getClass();
        if (!(ioDispatcher instanceof EmptyMessageException2)) {
            if (ioDispatcher instanceof MessageErrorException) {
                String str = ((MessageErrorException) ioDispatcher).message;
                str.getClass();
                return StringEncoder.addSizes(StringEncoder.maxEncodedSize(str.length(), 3L, 4L), 4L);
            } else if (ioDispatcher instanceof UnsignedStatusException) {
                return ULong.constructor_impl(6L);
            } else {
                if (ioDispatcher instanceof EmptyMessageException) {
                    return 4L;
                }
                if (ioDispatcher instanceof VersionMismatchException) {
                    String str2 = ((VersionMismatchException) ioDispatcher).message;
                    str2.getClass();
                    return StringEncoder.addSizes(StringEncoder.maxEncodedSize(str2.length(), 3L, 4L), 4L);
                }
                // Reached only for a subtype none of the branches above lists.
                AccessibilityActions.throwNoWhenBranch();
                return 0L;
            }
        }
        return 4L;
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final void write(Object obj, ByteBuffer byteBuffer) {
        IoDispatcher ioDispatcher = (IoDispatcher) obj;
        ioDispatcher.getClass();
        if (ioDispatcher instanceof EmptyMessageException2) {
            byteBuffer.putInt(1);
        } else if (!(ioDispatcher instanceof MessageErrorException)) {
            if (ioDispatcher instanceof UnsignedStatusException) {
                byteBuffer.putInt(3);
                // Status is written as two bytes, matching the 6-byte size computed above.
                byteBuffer.putShort(((UnsignedStatusException) ioDispatcher).status);
            } else if (ioDispatcher instanceof EmptyMessageException) {
                byteBuffer.putInt(4);
            } else if (!(ioDispatcher instanceof VersionMismatchException)) {
                AccessibilityActions.throwNoWhenBranch();
                return;
            } else {
                byteBuffer.putInt(5);
                String str = ((VersionMismatchException) ioDispatcher).message;
                str.getClass();
                ByteBuffer t = StringEncoder.encode(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, str);
                StringEncoder.writeEncoded(t, byteBuffer, t);
            }
        } else {
            byteBuffer.putInt(2);
            String str2 = ((MessageErrorException) ioDispatcher).message;
            str2.getClass();
            ByteBuffer t2 = StringEncoder.encode(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, str2);
            StringEncoder.writeEncoded(t2, byteBuffer, t2);
        }
        Unit unit = Unit.INSTANCE;
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object lift(RustBuffer.ByValue byValue) {
        return (IoDispatcher) ConverterHelper.liftFromRustBuffer(this, byValue);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object read(ByteBuffer byteBuffer) {
        IoDispatcher error;
        byteBuffer.getClass();
        // Tags must stay in step with write(); any value outside 1 to 5 goes to
        // InternalErrors.fail.
        int i = byteBuffer.getInt();
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            InternalErrors.fail("invalid error enum value, something is very wrong!!");
                            return null;
                        }
                        byte[] bArr = new byte[byteBuffer.getInt()];
                        byteBuffer.get(bArr);
                        return new VersionMismatchException(new String(bArr, Charsets.UTF_8));
                    }
                    error = new EmptyMessageException();
                } else {
                    error = new UnsignedStatusException(UShort.constructor_impl(byteBuffer.getShort()));
                }
            } else {
                // Message variants carry a four-byte length followed by UTF-8 bytes.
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
