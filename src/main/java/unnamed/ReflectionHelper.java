/*
 * Collects small adapters whose behavior depends on mode, plus static helpers that return platform
 * classes or throw formatted exceptions. As a listener event, mode 23 sends onPlayerError with a
 * release-timeout error, and any other mode sends onRenderedFirstFrame. As a predicate, mode 0
 * passes a Message to DeliveryReceiptManager and any other mode passes a Presence to
 * EntityCapsManager. apply ignores mode and always wraps a PlayerClock in a new
 * PlayerAnalyticsListener. Every fail helper throws; several rethrow checked exceptions through
 * sneakyThrow.
 */
package unnamed;

import android.media.metrics.LogSessionId;
import android.view.WindowManager;
import android.view.inputmethod.DeleteGesture;
import android.view.inputmethod.DeleteRangeGesture;
import android.view.inputmethod.SelectGesture;
import android.view.inputmethod.SelectRangeGesture;

import androidx.media3.common.Player;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.security.InvalidParameterException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.Predicate;
import org.jivesoftware.smackx.caps.EntityCapsManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

public final class ReflectionHelper implements Predicate, PeriodHandle, ListOwner, ListenerEvent {
    public final int mode;

    public ReflectionHelper(int mode) {
        this.mode = mode;
    }

    @Override
    public void release() {
    }

    @Override
    public void invoke(Object target) {
        switch (this.mode) {
            case 23 -> {
                // The timeout error is wrapped in FrameRenderException with the arguments 2 and
                // 1003 before the listener sees it.
                BaseException exception = new BaseException("Player release timed out.");
                ((Player.Listener) target).onPlayerError(new FrameRenderException(2, exception, 1003));
            }
            default -> ((Player.Listener) target).onRenderedFirstFrame();
        }
    }

    @Override
    public boolean test(Object value) {
        // A value of the wrong type throws ClassCastException: mode 0 needs a Message and every
        // other mode a Presence.
        boolean result;
        switch (this.mode) {
            case 0:
                result = DeliveryReceiptManager.a((Message) value);
                break;
            default:
                result = EntityCapsManager.b((Presence) value);
                break;
        }

        return result;
    }

    @Override
    public Object apply(Object value) {
        return new PlayerAnalyticsListener((PlayerClock) value);
    }

    public static LogSessionId noLogSessionId() {
        return LogSessionId.LOG_SESSION_ID_NONE;
    }

    public static Class selectGestureClass() {
        return SelectGesture.class;
    }

    public static Class selectRangeGestureClass() {
        return SelectRangeGesture.class;
    }

    public static Class deleteGestureClass() {
        return DeleteGesture.class;
    }

    public static Class deleteRangeGestureClass() {
        return DeleteRangeGesture.class;
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams params, int layoutInDisplayCutoutMode) {
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    public static Path asPath(Object value) {
        return (Path) value;
    }

    public static void failKeyGenerationWith(Object value, String message) throws KeyGenerationException {
        // The value is appended right after the message with no separator; a message of "bad size:
        // " and a value of 5 give "bad size: 5".
        throw new KeyGenerationException(new StringBuilder(message).append(value).toString());
    }

    public static void failKeyGeneration(String message) {
        try {
            // The exception is thrown and caught at once so that sneakyThrow can pass it on,
            // although this method declares no throws clause.
            throw new KeyGenerationException(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void failInvalidParameter(String message) {
        throw new InvalidParameterException(message);
    }

    public static void failFileNotFound(Object value, String message) {
        try {
            // Same pattern as above: the message followed by the value reaches the caller as an
            // undeclared checked exception.
            throw new FileNotFoundException(new StringBuilder(message).append(value).toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void failIo(Object value, String message) {
        try {
            String text = new StringBuilder(message).append(value).toString();
            throw new IOException(text);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void failIllegalArgument(String message, Object first, Object second) {
        // first and second are appended in order with no separators; "x" with 1 and 2 gives "x12".
        throw new IllegalArgumentException(new StringBuilder(message).append(first).append(second).toString());
    }

    public static void failState(Object value, String message) {
        throw new IllegalStateException(new StringBuilder(message).append(value).toString().toString());
    }

    public static void failStateWithValues(String message, Object first, Object second) {
        throw new IllegalStateException(new StringBuilder(message).append(first).append(second).toString().toString());
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable leaves unchanged whatever its type; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
