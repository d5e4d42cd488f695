/*
 * Sizes and writes AppLog values as a 4-byte tag, 1 to 9 in the order of the instanceof checks.
 * Only MessageAppLog carries data after its tag: a length-prefixed UTF-8 message. Any other AppLog
 * subtype makes both methods throw NoWhenBranchMatchedException. size and write must list the
 * variants alike, since FfiCodec.lower allocates what size reports before write fills it.
 */
package uniffi.livekit_datatrack;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;

import kotlin.text.Charsets;


public abstract class EnumTypeConverter implements FfiConverter {
    public static long size(AppLog appLog) {
        appLog.getClass();
        if (appLog instanceof FirstAppLog) {
            // The eight data-free variants need only the 4-byte tag.
            return 4L;
        }
        if (appLog instanceof SecondAppLog) {
            return 4L;
        }
        if (appLog instanceof ThirdAppLog) {
            return 4L;
        }
        if (appLog instanceof FourthAppLog) {
            return 4L;
        }
        if (appLog instanceof FifthAppLog) {
            return 4L;
        }
        if (appLog instanceof SixthAppLog) {
            return 4L;
        }
        if (appLog instanceof DefaultPolicy) {
            return 4L;
        }
        if (appLog instanceof NoOpRule) {
            return 4L;
        }
        if (!(appLog instanceof MessageAppLog)) {
            throw new kotlin.NoWhenBranchMatchedException();
        }
        String str = ((MessageAppLog) appLog).message;
        int length = str.length();
        // Worst case of 3 UTF-8 bytes per char, plus the length and the tag. For example, "hi"
        // reserves 2*3+4+4 = 14 bytes.
        return (((long) length * 3L + 4L) + 4L);
    }

    public static void write(AppLog appLog, ByteBuffer byteBuffer) {
        appLog.getClass();
        if (appLog instanceof FirstAppLog) {
            byteBuffer.putInt(1);
            return;
        }
        if (appLog instanceof SecondAppLog) {
            byteBuffer.putInt(2);
            return;
        }
        if (appLog instanceof ThirdAppLog) {
            byteBuffer.putInt(3);
            return;
        }
        if (appLog instanceof FourthAppLog) {
            byteBuffer.putInt(4);
            return;
        }
        if (appLog instanceof FifthAppLog) {
            byteBuffer.putInt(5);
            return;
        }
        if (appLog instanceof SixthAppLog) {
            byteBuffer.putInt(6);
            return;
        }
        if (appLog instanceof DefaultPolicy) {
            byteBuffer.putInt(7);
            return;
        }
        if (appLog instanceof NoOpRule) {
            byteBuffer.putInt(8);
            return;
        }
        if (!(appLog instanceof MessageAppLog)) {
            throw new kotlin.NoWhenBranchMatchedException();
        }
        // Tag 9 is the only variant followed by a message.
        byteBuffer.putInt(9);
        MessageAppLog messageAppLog = (MessageAppLog) appLog;
        String str = messageAppLog.message;
        FfiConverterString.write(str, byteBuffer);
    }
}
