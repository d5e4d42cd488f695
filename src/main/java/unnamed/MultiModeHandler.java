/*
 * Groups unrelated helpers in one class: static throw helpers that build a message by appending
 * values, a few platform accessors, and instance callbacks whose behaviour depends on kind. score
 * ranks codecs by name, getDecoders delegates to CodecLookup, accept and invoke forward to fixed
 * targets, and onEvent picks one of three session actions. Checked exceptions in
 * throwParseException and throwIOException leave through sneakyThrow, so those methods need no
 * throws clause.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.os.LocaleList;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.media3.common.Player;

import biz.selvitia.app.MainActivity;

import j$.util.Objects;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.KotlinNothingValueException;

public final class MultiModeHandler implements ListenerInvoker, CodecSelector, CodecScorer, ListenerEvent, EventCallback {
    public final int kind;

    /**
     * This constructor ignores i and always sets kind 26, the first of the session actions handled
     * by onEvent.
     */
    public MultiModeHandler(int i, ConstructorTag constructorTag) {
        this.kind = 26;
    }

    public MultiModeHandler(int i) {
        this.kind = i;
    }

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint castPerformancePoint(Object obj) {
        return (MediaCodecInfo.VideoCapabilities.PerformancePoint) obj;
    }

    public static FileVisitOption followLinksOption() {
        return FileVisitOption.FOLLOW_LINKS;
    }

    public static void throwNothingValue() {
        throw new KotlinNothingValueException();
    }

    public static void throwStateWithChar(int i, int charCode, String message) {
        // The text is message, then i in decimal, then charCode as one char; for message "bad ", i
        // 3 and charCode 65 the text is "bad 3A".
        String text = new StringBuilder(message).append(i).append((char) charCode).toString();
        throw new IllegalStateException(text.toString());
    }

    public static void throwArgumentWithInt(int i, String message) {
        String text = new StringBuilder(message).append(i).toString();
        throw new IllegalArgumentException(text);
    }

    public static void setHintLocales(EditorInfo info, LocaleList hintLocales) {
        info.hintLocales = hintLocales;
    }

    public static void throwParseException(Object obj, String message) {
        try {
            String text = new StringBuilder(message).append(obj).toString();
            // The enclosing catch takes the ParseException at once and rethrows it unchecked, so
            // it escapes with error offset 0 and no throws clause.
            throw new ParseException(text, 0);
        } catch (Throwable e) {
            // Writing throw sneakyThrow(e) tells the compiler the method ends here; sneakyThrow
            // itself never returns.
            throw sneakyThrow(e);
        }
    }

    public static void throwArithmetic(String message) {
        throw new ArithmeticException(message);
    }

    public static void throwIOException(String message, Object first, Object second, Object third) {
        try {
            throw new IOException(new StringBuilder(message).append(first).append(second).append(third).toString());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static void throwRuntimeWithCause(String message, Object obj, Throwable cause) {
        throw new RuntimeException(new StringBuilder(message).append(obj).toString(), cause);
    }

    public static void throwArgumentFromBuilder(StringBuilder builder, Object obj) {
        builder.append(obj);
        String text = builder.toString();
        throw new IllegalArgumentException(text);
    }

    public static void throwArgumentFromCause(Throwable cause) {
        throw new IllegalArgumentException(cause);
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwInvalidKeySpec(Object obj, String message) throws InvalidKeySpecException {
        throw new InvalidKeySpecException(new StringBuilder(message).append(obj).append(".").toString());
    }

    public static void throwIllegalState() {
        throw new IllegalStateException();
    }

    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void accept(Object obj) {
        MainActivity.handleBooleanResult((Boolean) obj);
    }

    @Override
    public final List getDecoders(String str, boolean z, boolean z2) throws CodecQueryException {
        return CodecLookup.findDecoders(str, z, z2);
    }

    @Override
    public final int score(Object obj) {
        // Kind 23 gives names starting "OMX.google" or "c2.android" a score of 1 and, below SDK
        // 26, gives "OMX.MTK.AUDIO.DECODER.RAW" a score of -1. Every other kind gives 1 only to
        // names starting "OMX.google". All remaining names score 0.
        int i = this.kind;
        CodecInfo codecInfo = (CodecInfo) obj;
        switch (i) {
            case 23:
                String str = codecInfo.name;
                if (str.startsWith("OMX.google") || str.startsWith("c2.android")) {
                    return 1;
                }
                return (PlatformUtil.sdkInt < 26 && str.equals("OMX.MTK.AUDIO.DECODER.RAW")) ? -1 : 0;
            default:
                return codecInfo.name.startsWith("OMX.google") ? 1 : 0;
        }
    }

    /**
     * Passes state 1, which is Player.STATE_IDLE in Media3, to the listener's
     * onPlaybackStateChanged.
     */
    @Override
    public final void invoke(Object obj) {
        ((Player.Listener) obj).onPlaybackStateChanged(1);
    }

    @Override
    public final void onEvent(RemoteSessionImpl remoteSessionImpl) {
        switch (this.kind) {
            case 26:
                SessionHost host = remoteSessionImpl.host;
                // Kind 26 acts only while the session is active: it requires the calling thread's
                // looper to be the host handler's looper, and null-checks the host and its
                // callback through getClass().
                if (remoteSessionImpl.isActive()) {
                    host.getClass();
                    Checks.checkState(Looper.myLooper() == host.handler.getLooper());
                    host.callback.getClass();
                }
                return;
            case 27:
                // Kind 27 sends event 26 to the session's listeners, paired with a
                // ReflectionHelper of kind 26.
                remoteSessionImpl.listeners.sendEvent(26, new ReflectionHelper(26));
                return;
            case 28:
                SessionHost host2 = remoteSessionImpl.host;
                Objects.requireNonNull(host2);
                // Kind 28 posts a task built from the host onto that host; any kind other than
                // 26–28 throws ClassCastException.
                host2.post(new TaskRunnable2(host2, 24));
                return;
            default:
                throw new ClassCastException();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged
        // whatever its type.
        throw (T) thrown;
    }
}
