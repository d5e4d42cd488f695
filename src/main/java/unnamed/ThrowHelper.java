/*
 * Static helpers that build and throw exceptions with composed messages, plus a few accessors that
 * return Android enum constants or a configuration field, so each call site stays one line. The
 * void throw helpers never return normally; return statements that callers put after them only
 * satisfy the compiler. The instance side implements three single-method interfaces: a no-op
 * action, a mapper to a value's type name, and a getMillis that delegates to AutoCloser.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.media.AudioDeviceInfo;

import androidx.room.support.AutoCloser;

import java.io.EOFException;
import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.util.ConcurrentModificationException;

public final class ThrowHelper implements AutoCloser.Watch, ValueMapper, ListOwner {
    /**
     * Wraps decoding failures in ChannelException; in the format case the message keeps both the
     * array length and the requested length.
     */
    public static Bitmap decodeBitmapOrThrow(int length, byte[] data) throws ChannelException {
        try {
            return Assertions.decodeBitmap(data, length, null);
        } catch (DataFormatException dataFormatException) {
            throw new ChannelException("Could not decode image data with BitmapFactory. (data.length = " + data.length + ", input length = " + length + ")", dataFormatException);
        } catch (IOException ioException) {
            throw new ChannelException(ioException);
        }
    }

    public static int fontWeightAdjustment(Configuration configuration) {
        return configuration.fontWeightAdjustment;
    }

    public static Bitmap.Config hardwareConfig() {
        return Bitmap.Config.HARDWARE;
    }

    public static Shader.TileMode decalTileMode() {
        return Shader.TileMode.DECAL;
    }

    public static AudioDeviceInfo asAudioDeviceInfo(Object value) {
        return (AudioDeviceInfo) value;
    }

    public static void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

    /**
     * The message is the prefix, then the three objects, then value as a char. Example: prefix
     * "Bad ", "a", 1, ':' and 65 give "Bad a1:A".
     */
    public static void throwIllegalArgumentWithChar(int value, Object first, Object second, Object third, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).append((char) value)
                .toString());
    }

    public static void throwAssertion(Object constraints) {
        throw new AssertionError(constraints);
    }

    /**
     * Joins value and columnName with no separator; a null shows as "null".
     */
    public static void throwIllegalArgumentPair(Object value, Object columnName) {
        throw new IllegalArgumentException("" + value + columnName);
    }

    /**
     * The prefix comes first in the message even though it is the second parameter.
     */
    public static void throwIllegalStateWithPrefix(Object message, String typeAndId) {
        throw new IllegalStateException(new StringBuilder(typeAndId).append(message).toString());
    }

    public static void throwInvalidAlgorithmParameter(String parameters) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException(parameters);
    }

    /**
     * Builds the message from text, then the number, then the cause's string form, with nothing in
     * between.
     */
    public static void throwIllegalStateWithIndex(String text, int input, Object cause) {
        throw new IllegalStateException(new StringBuilder(text).append(input).append(cause).toString());
    }

    public static void throwIllegalArgumentWithLong(String text, long input, Object cause) {
        throw new IllegalArgumentException(new StringBuilder(text).append(input).append(cause).toString());
    }

    /**
     * Appends value to the caller's builder, changing it, before throwing.
     */
    public static void throwIllegalArgumentFromBuilder(StringBuilder stringBuilder, int value) {
        stringBuilder.append(value);
        throw new IllegalArgumentException(stringBuilder.toString());
    }

    public static void throwUnsupportedParameter(AlgorithmParameters algorithmParameters) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("can't handle parameter " + algorithmParameters.toString());
    }

    public static Bitmap.Config rgbaF16Config() {
        return Bitmap.Config.RGBA_F16;
    }

    /**
     * Throws a checked EOFException without declaring it. A caller can catch it as IOException
     * only if its own try block lets the compiler accept that catch.
     */
    public static void throwEofException() {
        try {
            throw new EOFException();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Uses the argument's toString, so a null argument fails with NullPointerException instead.
     */
    public static void throwIllegalArgumentFromValue(Object requireMsg) {
        throw new IllegalArgumentException(requireMsg.toString());
    }

    public static void throwIllegalArgumentWithPrefix(Object input, String cause) {
        throw new IllegalArgumentException(new StringBuilder(cause).append(input).toString());
    }

    public static void throwIllegalArgumentMessage(String requireMsg) {
        throw new IllegalArgumentException(requireMsg);
    }

    public static void throwIllegalStateMessage(String checkMsg) {
        throw new IllegalStateException(checkMsg);
    }

    @Override
    public void onAction(EventAction action) {}

    @Override
    public Object apply(Object namesAndValues) {
        // Expects a StateWrapper and returns the simple class name of its current value; a null
        // value makes it throw NullPointerException.
        return ((StateWrapper) namesAndValues).getValue().getClass().getSimpleName();
    }

    @Override
    public long getMillis() {
        return AutoCloser.a();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
