/*
 * Static helpers that build a message and throw, each declared void yet never returning normally,
 * plus small adapters: a cast, CharSequence code-point and char streams converted to the j$
 * IntStream type, and two interface methods that forward to library calls.
 */
package unnamed;

import android.media.AudioRecordingConfiguration;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

import j$.util.stream.IntStream;

import java.io.IOException;
import java.nio.Buffer;

import org.bouncycastle.crypto.DataLengthException;
import org.jivesoftware.smack.tcp.XmppTcpTransportModule;
import org.jivesoftware.smack.util.CollectionUtil;

public final class Preconditions2 implements VisualTransformation, CollectionUtil.Predicate {
    /**
     * A null object fails at toString with NullPointerException before the RuntimeException is
     * built; throwIllegalState behaves the same way.
     */
    public static void throwRuntime(Object object) {
        throw new RuntimeException(object.toString());
    }

    public static void throwNullPointer(String string) {
        throw new NullPointerException(string);
    }

    /**
     * Appends to the caller's builder, which stays changed: a builder holding "count 3" with
     * object 5 yields "count 3 is less than minimum 5."
     */
    public static void throwLessThanMinimum(StringBuilder stringBuilder, Object object) {
        stringBuilder.append(" is less than minimum ");
        stringBuilder.append(object);
        stringBuilder.append('.');
        String string = stringBuilder.toString();
        throw new IllegalArgumentException(string);
    }

    /**
     * IOException is checked; throwing it and catching it locally lets sneakyThrow rethrow it
     * unchanged without a throws clause. The message is string then object: "size: " and 7 give
     * "size: 7".
     */
    public static void throwIo(Object object, String string) {
        try {
            throw new IOException(new StringBuilder(string).append(object).toString());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static void throwIllegalState(Object object) {
        throw new IllegalStateException(object.toString());
    }

    /**
     * A null object appears in the message as the text null.
     */
    public static void throwIllegalArgumentWith(Object object, String string) {
        String string2 = new StringBuilder(string).append(object).toString();
        throw new IllegalArgumentException(string2.toString());
    }

    /**
     * Joins string and the three objects in order, the same layout as
     * throwIllegalArgumentFormatted.
     */
    public static void throwIllegalArgumentMessage(String string, Object object, Object object2, Object object3) {
        String string2 = new StringBuilder(string).append(object).append(object2).append(object3).toString();
        throw new IllegalArgumentException(string2);
    }

    /**
     * n is appended last, after both objects, although it is the first parameter.
     */
    public static void throwIllegalArgumentIndexed(int n, Object object, Object object2, String string) {
        String string2 = new StringBuilder(string).append(object).append(object2).append(n).toString();
        throw new IllegalArgumentException(string2.toString());
    }

    public static void throwIllegalArgumentFormatted(String string, Object object, Object object2, Object object3) {
        throw new IllegalArgumentException(new StringBuilder(string).append(object).append(object2).append(object3).toString());
    }

    /**
     * Keeps throwable as the cause; per the JDK constructor, the message is the cause's toString.
     */
    public static void throwIllegalStateCause(Throwable throwable) {
        throw new IllegalStateException(throwable);
    }

    public static void throwIllegalStateMessage(String string, Object object, Object object2, Object object3) {
        String string2 = new StringBuilder(string).append(object).append(object2).append(object3).toString();
        throw new IllegalStateException(string2);
    }

    /**
     * Same checked-exception route as throwIo, with string and the three objects joined in order.
     */
    public static void throwIoMessage(String string, Object object, Object object2, Object object3) {
        try {
            String string2 = new StringBuilder(string).append(object).append(object2).append(object3).toString();
            throw new IOException(string2);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * DataLengthException is an unchecked Bouncy Castle exception, so no throws clause is needed.
     */
    public static void throwDataLength(String string) {
        throw new DataLengthException(string);
    }

    public static void throwAssertionError() {
        throw new AssertionError();
    }

    /**
     * Throws ClassCastException for any other type; null passes through.
     */
    public static AudioRecordingConfiguration castRecordingConfiguration(Object object) {
        return (AudioRecordingConfiguration)object;
    }

    /**
     * CharSequence.codePoints gives a java.util.stream.IntStream; VivifiedWrapper converts it to
     * the j$ type this method returns, and chars does the same.
     */
    public static IntStream codePoints(CharSequence charSequence) {
        return IntStream.VivifiedWrapper.convert(charSequence.codePoints());
    }

    public static IntStream chars(CharSequence charSequence) {
        return IntStream.VivifiedWrapper.convert(charSequence.chars());
    }

    @Override
    public TransformedText filter(AnnotatedString string) {
        return VisualTransformation.Companion.a(string);
    }

    /**
     * Anything that is not a java.nio.Buffer throws ClassCastException before the call is
     * forwarded.
     */
    @Override
    public boolean test(Object o) {
        return XmppTcpTransportModule.a((Buffer) o);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
