/*
 * Bundles many unrelated deferred actions into one Runnable. The constructor stores a target and a
 * kind number, and run() casts the target to the type that kind expects and performs one action on
 * it. The actions include EGL context teardown, delivering a player message on another thread,
 * loading emoji font metadata, starting and stopping an audio device switcher, countdown and
 * pending-count bookkeeping, releasing media and video resources, and forwarding to helpers on
 * XMPP, Compose and media session classes. Because the target is stored as Object, a kind and
 * target that don't match fail only at run(), with a ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.util.Log;

import androidx.compose.ui.contentcapture.AndroidContentCaptureManager;
import androidx.compose.ui.platform.AndroidComposeView;
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat;
import androidx.compose.ui.viewinterop.AndroidViewHolder;
import androidx.media3.session.MediaSessionService;
import androidx.media3.ui.PlayerView;

import java.nio.MappedByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import livekit.org.webrtc.VideoFrame;

import org.jivesoftware.smackx.commands.AdHocCommandManager;
import org.jivesoftware.smackx.ping.PingManager;

public final class LambdaTask implements Runnable {
    // Selects which task run() performs.
    public final int kind;
    /**
     * Cast in run() to the type the current kind needs; only kind 7 checks it for null before use.
     */
    public final Object target;

    /**
     * Nothing here checks that kind and target belong together; the caller must pair them
     * correctly.
     */
    public LambdaTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Unbinds the current EGL10 context while holding EglLock, then destroys the context and
     * terminates with the connection's stored handles outside the lock, and finally resets f to
     * EGL_NO_SURFACE.
     */
    private final void destroyEglContext() {
        livekit.org.webrtc.h connection = (livekit.org.webrtc.h) this.target;
        synchronized (EglLock.lock) {
            connection.a.eglMakeCurrent(connection.c, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        }
        connection.a.eglDestroyContext(connection.c, connection.b);
        connection.a.eglTerminate(connection.c);
        connection.f = EGL10.EGL_NO_SURFACE;
    }

    /**
     * Same teardown on the EGL14 path, except that here the context is also destroyed inside the
     * lock. eglReleaseThread then drops this thread's EGL state before the display is terminated.
     */
    private final void releaseEgl14Context() {
        Egl14Connection connection = (Egl14Connection) this.target;
        synchronized (EglLock.lock) {
            EGL14.eglMakeCurrent((EGLDisplay) connection.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext((EGLDisplay) connection.display, (EGLContext) connection.context);
        }
        EGL14.eglReleaseThread();
        EGL14.eglTerminate((EGLDisplay) connection.display);
        connection.surface = EGL14.EGL_NO_SURFACE;
    }

    /**
     * Delivers a PendingMessage to its target's handleMessage on whichever thread runs this task,
     * and marks it processed whether the handler returns or throws. A FrameRenderException is
     * logged and reported instead of propagating; any other Throwable still marks the message
     * processed and then escapes run().
     */
    private final void deliverExternalMessage() {
        PendingMessage message = (PendingMessage) this.target;
        try {
            // Entering the message's monitor makes its earlier writes visible to this thread.
            synchronized (message) {
            }
            try {
                message.target.handleMessage(message.type, message.payload);
                message.markProcessed(true);
            } catch (Throwable th) {
                message.markProcessed(true);
                throw th;
            }
        } catch (FrameRenderException e) {
            AppLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
            InternalErrors.report(e);
        }
    }

    /**
     * Fetches an emoji font, builds a Typeface and metadata repo from it, and hands the repo to
     * the loader's callback, or passes any error to the callback's onFailed. If no callback is set
     * at the start, nothing is fetched and cleanUp is not called; otherwise cleanUp runs on both
     * the success and the failure path.
     */
    private final void loadEmojiFonts() {
        FontMetadataLoader loader = (FontMetadataLoader) this.target;
        synchronized (loader.lock) {
            if (loader.callback == null) {
                return;
            }
        }
        try {
            FontInfo font = loader.fetchFont();
            int resultCode = font.resultCode;
            // Code 2 only takes and releases the lock in an empty block, then reaches the non-zero
            // check below and fails like any other non-OK code.
            if (resultCode == 2) {
                synchronized (loader.lock) {
                }
            }
            // Any non-zero code, such as 1, becomes a RuntimeException that the outer catch passes
            // to onFailed with the code in its message.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            EmojiMetadataRepo repo;
            try {
                int traceLevel = TraceHelper.level;
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Typeface typeface = TypefaceFactory.instance.createFromFontInfo(loader.context, new FontInfo[]{font}, 0);
                MappedByteBuffer buffer = ModifierInsetHelper.mapFontFile(loader.context, font.uri);
                // A missing buffer or typeface becomes an exception, so it reaches onFailed
                // instead of producing a repo.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                // Two trace sections are open here. Each catch closes its own section before
                // rethrowing, so a failure in metadata creation closes both on the way out. On
                // success the inner section ends right after creation and the outer one after this
                // try.
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    repo = new EmojiMetadataRepo(typeface, AtomicUpdaterStrategy.readMetadata(buffer));
                } catch (Throwable createError) {
                    int innerTraceLevel = TraceHelper.level;
                    Trace.endSection();
                    throw createError;
                }
                Trace.endSection();
            } catch (Throwable buildError) {
                int outerTraceLevel = TraceHelper.level;
                Trace.endSection();
                throw buildError;
            }
            Trace.endSection();
            // The callback is read again under the lock and checked for null again; only a
            // callback that is still set receives the repo.
            synchronized (loader.lock) {
                AbstractTaskAdapter callback = loader.callback;
                if (callback != null) {
                    callback.onLoaded(repo);
                }
            }
            loader.cleanUp();
        } catch (Throwable error) {
            synchronized (loader.lock) {
                AbstractTaskAdapter callback = loader.callback;
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
            loader.cleanUp();
        }
    }

    /**
     * The aborted flag makes this fire at most once per watchdog. It builds an ExportError with
     * code 7002 whose cause quotes the configured timeout, halts the owning session's player, and
     * posts the error to the player's handler as message 4 with arg1 2.
     */
    private final void abortMuxer() {
        MuxerWatchdog watchdog = (MuxerWatchdog) this.target;
        if (!watchdog.aborted) {
            watchdog.aborted = true;
            MuxerListener listener = watchdog.listener;
            long timeoutMs = watchdog.timeoutMs;
            LinkedHashMap events = DebugTraceLog.events;
            synchronized (DebugTraceLog.class) {
            }
            Locale locale = Locale.US;
            // For example, timeoutMs 10000 gives "Abort: no output sample written in the last
            // 10000 milliseconds." followed by the fixed trace note.
            String message = "Abort: no output sample written in the last " + timeoutMs
                    + " milliseconds. DebugTrace: \"Tracing disabled\"";
            IllegalStateException cause = new IllegalStateException(message);
            ExportError error = new ExportError("Muxer error", cause, 7002, 0);
            TransformerSession session = (TransformerSession) listener.owner;
            PlayerImpl player = session.player;
            player.halt();
            player.handler.obtainMessage(4, 2, 0, error).sendToTarget();
        }
    }

    /**
     * Dispatches on kind. Each branch casts target to the type it needs and returns; 29 and every
     * kind not listed fall to the default, which treats the target as a PlayerView.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AdHocCommandManager.a((AdHocCommandManager) this.target);
                return;
            case 1:
                AndroidComposeView.b((AndroidComposeView) this.target);
                return;
            case 2:
                AndroidComposeViewAccessibilityDelegateCompat.c((AndroidComposeViewAccessibilityDelegateCompat) this.target);
                return;
            case 3:
                AndroidContentCaptureManager.a((AndroidContentCaptureManager) this.target);
                return;
            case 4:
                AndroidViewHolder.a((Function0) this.target);
                return;
            case 5: {
                // Counts down under task.lock unless the task is cancelled. Reaching exactly 0
                // completes the task, and dropping below 0 fails it with IllegalStateException.
                // For example, remaining 1 becomes 0 and completes, and a further run while still
                // not cancelled takes it to -1 and fails.
                CountdownTask task = (CountdownTask) this.target;
                synchronized (task.lock) {
                    if (!task.cancelled) {
                        long remaining = task.remaining - 1;
                        task.remaining = remaining;
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                task.fail(new IllegalStateException());
                            } else {
                                task.complete();
                            }
                        }
                    }
                }
                return;
            }
            case 6: {
                // Builds an audio switcher that depends on the SDK level, copies the launcher's
                // audio settings onto its focus requester, stores it on the launcher, then starts
                // it and refreshes devices. On API 31 and up, ModernAudioSwitch gets an
                // AudioDeviceCallbackMonitor. On 23 to 30, LegacyAudioSwitch gets an
                // AudioDeviceMonitor that takes no DeviceCodecHelper. Below 23,
                // AudioBluetoothController receives only the context, focus listener and preferred
                // devices.
                AudioSwitchLauncher launcher = (AudioSwitchLauncher) this.target;
                Lazy devicesLazy = AudioSwitchLauncher.preferredDevices;
                AudioSwitchBase audioSwitch;
                if (Build.VERSION.SDK_INT >= 31) {
                    Context context = launcher.context;
                    AudioManager.OnAudioFocusChangeListener focusListener = (AudioManager.OnAudioFocusChangeListener) launcher.focusListener.getValue();
                    List preferredDevices = (List) AudioSwitchLauncher.preferredDevices.getValue();
                    DeviceCodecHelper deviceCodecHelper = new DeviceCodecHelper(14);
                    Object systemService = context.getSystemService("audio");
                    AudioManager audioManager = (AudioManager) systemService;
                    AudioFocusRequester audioFocusRequester = new AudioFocusRequester(context, deviceCodecHelper, audioManager, focusListener);
                    Looper mainLooper = Looper.getMainLooper();
                    // The monitors post to a Handler on the main looper, whatever thread runs this
                    // task.
                    Handler handler = new Handler(mainLooper);
                    AudioDeviceCallbackMonitor deviceMonitor = new AudioDeviceCallbackMonitor(audioManager, handler, deviceCodecHelper);
                    audioSwitch = new ModernAudioSwitch(context, focusListener, deviceMonitor, deviceCodecHelper, preferredDevices, audioFocusRequester);
                } else if (Build.VERSION.SDK_INT >= 23) {
                    Context context = launcher.context;
                    AudioManager.OnAudioFocusChangeListener focusListener = (AudioManager.OnAudioFocusChangeListener) launcher.focusListener.getValue();
                    List preferredDevices = (List) AudioSwitchLauncher.preferredDevices.getValue();
                    DeviceCodecHelper deviceCodecHelper = new DeviceCodecHelper(14);
                    Object systemService = context.getSystemService("audio");
                    AudioManager audioManager = (AudioManager) systemService;
                    AudioFocusRequester audioFocusRequester = new AudioFocusRequester(context, deviceCodecHelper, audioManager, focusListener);
                    Looper mainLooper = Looper.getMainLooper();
                    Handler handler = new Handler(mainLooper);
                    AudioDeviceMonitor audioDeviceMonitor = new AudioDeviceMonitor(audioManager, handler);
                    audioSwitch = new LegacyAudioSwitch(context, focusListener, audioDeviceMonitor, deviceCodecHelper, preferredDevices, audioFocusRequester);
                } else {
                    Context context = launcher.context;
                    AudioManager.OnAudioFocusChangeListener focusListener = (AudioManager.OnAudioFocusChangeListener) launcher.focusListener.getValue();
                    List preferredDevices = (List) AudioSwitchLauncher.preferredDevices.getValue();
                    audioSwitch = new AudioBluetoothController(context, focusListener, preferredDevices);
                }
                // These assignments apply to whichever switcher was built, and they happen before
                // start, so the scanner starts with the launcher's settings already in place.
                audioSwitch.deviceListener = launcher.deviceListener;
                int audioMode = launcher.audioMode;
                AudioFocusRequester requester = audioSwitch.focusRequester;
                requester.audioMode = audioMode;
                requester.focusMode = launcher.focusMode;
                requester.streamType = launcher.streamType;
                requester.attributeUsage = launcher.attributeUsage;
                launcher.audioSwitch = audioSwitch;
                AudioDeviceChoice selected = (AudioDeviceChoice) launcher.selectedDevice.getValue();
                audioSwitch.selectedDevice = selected;
                // Only a STOPPED switcher starts its scanner and moves to STARTED. Any other state
                // logs a redundant start and keeps its state, but refreshDevices runs in every
                // case.
                switch (audioSwitch.state) {
                    case STOPPED:
                        audioSwitch.deviceScanner.start(audioSwitch);
                        audioSwitch.state = AudioSwitchState.STARTED;
                        break;
                    default:
                        Log.d("AS/AudioSwitch", "Redundant start() invocation while already in the started or activated state");
                        break;
                }
                audioSwitch.refreshDevices();
                return;
            }
            case 7: {
                // Stops a switcher whatever its state; a null target does nothing. Ordinal 0 stops
                // the scanner, clears the selection and sets STOPPED. Ordinal 1 first deactivates
                // the device and abandons focus, then does the same. Ordinal 2 only logs that the
                // switcher is already stopped.
                AudioSwitchBase audioSwitch = (AudioSwitchBase) this.target;
                if (audioSwitch != null) {
                    AudioDeviceScanner scanner = audioSwitch.deviceScanner;
                    int ordinal = audioSwitch.state.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal == 2) {
                                Log.d("AS/AudioSwitch", "Redundant stop() invocation while already in the stopped state");
                            }
                        } else {
                            if (audioSwitch.state.ordinal() == 1) {
                                audioSwitch.deactivateDevice();
                                audioSwitch.focusRequester.abandonFocus();
                                audioSwitch.state = AudioSwitchState.STARTED;
                            }
                            scanner.stop();
                            audioSwitch.selectedDevice = null;
                            audioSwitch.state = AudioSwitchState.STOPPED;
                        }
                    } else {
                        scanner.stop();
                        audioSwitch.selectedDevice = null;
                        audioSwitch.state = AudioSwitchState.STOPPED;
                    }
                }
                return;
            }
            case 8: {
                // Runs the held runnable at most once. The field is cleared only after run()
                // returns, so if the runnable throws it stays in place.
                PendingRunnableHolder holder = (PendingRunnableHolder) this.target;
                Runnable pending = holder.pending;
                if (pending != null) {
                    pending.run();
                    holder.pending = null;
                }
                return;
            }
            case 9:
                DeferredAction.runPending((DeferredAction) this.target);
                return;
            case 10: {
                // Decrements the pending count. Above zero it returns and waits for more; exactly
                // zero calls onDrained; a negative count goes to
                // ThrowHelper.throwIllegalStateMessage with the count as text. For example, 2
                // becomes 1 and returns, 1 becomes 0 and drains, and 0 becomes -1 and is reported.
                VideoSink2 videoSink2 = (VideoSink2) this.target;
                int pendingCount = videoSink2.pendingCount - 1;
                videoSink2.pendingCount = pendingCount;
                if (pendingCount > 0) {
                    return;
                }
                if (pendingCount >= 0) {
                    videoSink2.callback.onDrained();
                } else {
                    ThrowHelper.throwIllegalStateMessage(String.valueOf(pendingCount));
                }
                return;
            }
            case 11: {
                // Sends event 1028 at the current playback time before releasing the listener set,
                // so listeners still receive that event.
                PlayerAnalyticsListener playerAnalyticsListener = (PlayerAnalyticsListener) this.target;
                playerAnalyticsListener.sendEvent(playerAnalyticsListener.currentPlaybackEventTime(), 1028, new AnalyticsEventCall(7));
                playerAnalyticsListener.listeners.release();
                return;
            }
            case 12: {
                // Once elapsedMs reaches 300000, which is five minutes, the host's RendererState
                // is flagged for reset and the counter restarts at 0; below that, nothing changes.
                AudioOutput audioOutput = (AudioOutput) this.target;
                if (audioOutput.elapsedMs >= 300000) {
                    ((RendererState) audioOutput.host.owner).needsReset = true;
                    audioOutput.elapsedMs = 0;
                }
                return;
            }
            case 13: {
                // The released flag makes repeat runs do nothing. The period is released only if
                // present, the entry is removed from the owner's pendingReleases, and released is
                // set last.
                PendingRelease release = (PendingRelease) this.target;
                if (!release.released) {
                    MediaPeriod2 mediaPeriod2 = release.period;
                    if (mediaPeriod2 != null) {
                        mediaPeriod2.release(release.handle);
                    }
                    release.owner.pendingReleases.remove(release);
                    release.released = true;
                }
                return;
            }
            case 14:
                ((LoadTask) this.target).finish(null);
                return;
            case 15:
                ((PlaybackController) this.target).update(false);
                return;
            case 16:
                destroyEglContext();
                return;
            case 17:
                releaseEgl14Context();
                return;
            case 18:
                deliverExternalMessage();
                return;
            case 19: {
                // Hands a kind-2 DispatcherTask for this dispatcher to the dispatcher's executor
                // rather than doing the work on the current thread.
                TaskDispatcher dispatcher = (TaskDispatcher) this.target;
                dispatcher.executor.execute(new DispatcherTask(dispatcher, 2));
                return;
            }
            case 20:
                loadEmojiFonts();
                return;
            case 21: {
                // Only the first listener is examined: a non-empty registry reaches
                // UnsupportedCalls.fail(), and an empty one returns quietly.
                Iterator iterator = ((ListenerRegistry) this.target).listeners.iterator();
                if (iterator.hasNext()) {
                    iterator.next();
                    UnsupportedCalls.fail();
                }
                return;
            }
            case 22:
                ((VideoFrame.I420Buffer) this.target).release();
                return;
            case 23:
                ((RemoteSessionImpl) this.target).session.callbacks.clear();
                return;
            case 24:
                ((ReleasableResource) this.target).release();
                return;
            case 25:
                MediaSessionService.a((MediaSessionService) this.target);
                return;
            case 26:
                abortMuxer();
                return;
            case 27:
                ((PingManager) this.target).pingServerIfNecessary();
                return;
            case 28:
                ((PlayerConnection) this.target).onDisconnected();
                return;
            default:
                ((PlayerView) this.target).invalidate();
                return;
        }
    }

    /**
     * Fixes kind 18, so run() goes to deliverExternalMessage with this message as the target.
     */
    public LambdaTask(Connection connection, PendingMessage message) {
        this.kind = 18;
        this.target = message;
    }
}
