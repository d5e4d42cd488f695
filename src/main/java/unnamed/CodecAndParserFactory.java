/*
 * Bundles several unrelated media, layout and key-checking helpers behind one class that acts as
 * clock source, format handler, stream opener, renderer factory and more. Most interface methods
 * return fixed answers or do nothing. The methods that do real work share no instance state:
 * opening and starting a MediaCodec, keeping one insets cache per View for Compose, mapping track
 * enums to protocol values by ordinal, and checking that one PGP key's signature binds it to
 * another.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.os.Trace;
import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import java.util.logging.Level;

import kotlin.jvm.functions.Function1;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;

public class CodecAndParserFactory implements ClockSource, FormatHandler, StreamOpener, RendererFactory, LifecycleCallbacks, PipelineComponent, SinkStatus {
    public static CodecAndParserFactory instance;

    public static final WindowInsetsEntry createTrackEntry(int i, String str) {
        WeakHashMap weakHashMap = InsetsCache.instancesByView;
        return new WindowInsetsEntry(i, str);
    }

    /**
     * Builds a ValueInsetsEntry with all four inset values 0, labelled with the given string.
     */
    public static final ValueInsetsEntry createZeroInsetsEntry(int i, String str) {
        WeakHashMap weakHashMap = InsetsCache.instancesByView;
        return new ValueInsetsEntry(new InsetsValues(0, 0, 0, 0), str);
    }

    /**
     * Creates the codec by the exact name in the configuration's codec info, inside a trace
     * section labelled with that name.
     */
    public static MediaCodec createMediaCodec(CodecConfiguration configuration) throws IOException {
        String str = configuration.codecInfo.name;
        Trace.beginSection("createCodec:" + str);
        MediaCodec createByCodecName = MediaCodec.createByCodecName(str);
        Trace.endSection();
        return createByCodecName;
    }

    /**
     * Returns the one InsetsCache kept for the current composition's View, creating and storing it
     * on first use. The static WeakHashMap is shared by every caller, so lookup and insert happen
     * under its lock. The remembered callback is rebuilt on first composition or when the cache or
     * View instance changes, and DisposableEffect keyed on the cache runs it.
     */
    public static InsetsCache rememberWindowInsetsHolder(Composer composer) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1366542614, 6, -1, "androidx.compose.foundation.layout.WindowInsetsHolder.Companion.current (WindowInsets.android.kt:626)");
        }
        View view = composer.consume(AndroidCompositionLocals_androidKt.getLocalView());
        WeakHashMap weakHashMap = InsetsCache.instancesByView;
        InsetsCache insetsCache;
        synchronized (weakHashMap) {
            Object obj = weakHashMap.get(view);
            if (obj == null) {
                obj = new InsetsCache(view);
                weakHashMap.put(view, obj);
            }
            insetsCache = (InsetsCache) obj;
        }
        // The non-short-circuit | makes both changedInstance calls run, so the composer records
        // both the cache and the View on every pass.
        boolean changedInstance = composer.changedInstance(insetsCache) | composer.changedInstance(view);
        Object rememberedValue = composer.rememberedValue();
        if (changedInstance || rememberedValue == Composer.Companion_2.getEmpty()) {
            rememberedValue = new ComposeActionLambda(4, insetsCache, view);
            composer.updateRememberedValue(rememberedValue);
        }
        EffectsKt.DisposableEffect(insetsCache, (Function1) rememberedValue, composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return insetsCache;
    }

    /**
     * Maps by ordinal, so reordering TrackKind constants changes the results. Ordinal 0 gives
     * AUDIO, 1 gives VIDEO, and 2 and 3 give UNRECOGNIZED. Any other ordinal goes to
     * throwNoWhenBranch, and the null return is reached only if that call returns.
     */
    public static ProtoTrackKind toMediaKind(TrackKind trackKind) {
        int ordinal = trackKind.ordinal();
        if (ordinal == 0) {
            return ProtoTrackKind.AUDIO;
        }
        if (ordinal == 1) {
            return ProtoTrackKind.VIDEO;
        }
        if (ordinal == 2 || ordinal == 3) {
            return ProtoTrackKind.UNRECOGNIZED;
        }
        AccessibilityActions.throwNoWhenBranch();
        return null;
    }

    /**
     * Ordinals 1 to 4 map to camera, microphone, screen share and screen share audio. Ordinals 0
     * and 5 both fall through to UNKNOWN, and any other ordinal goes to throwNoWhenBranch.
     */
    public static ProtoTrackSource toSourceType(TrackSourceKind trackSourceKind) {
        int ordinal = trackSourceKind.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                return ProtoTrackSource.CAMERA;
            }
            if (ordinal == 2) {
                return ProtoTrackSource.MICROPHONE;
            }
            if (ordinal == 3) {
                return ProtoTrackSource.SCREEN_SHARE;
            }
            if (ordinal == 4) {
                return ProtoTrackSource.SCREEN_SHARE_AUDIO;
            }
            if (ordinal != 5) {
                AccessibilityActions.throwNoWhenBranch();
                return null;
            }
        }
        return ProtoTrackSource.UNKNOWN;
    }

    public static void updateSourceState(TrackStreamState trackStreamState) {
        int ordinal = trackStreamState.ordinal();
        // Known states only read the shared factory; anything else is an unhandled branch
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    CodecAndParserFactory factory = DefaultFactories.factory;
                    return;
                } else {
                    AccessibilityActions.throwNoWhenBranch();
                    return;
                }
            }
            CodecAndParserFactory factory = DefaultFactories.factory;
            return;
        }
        CodecAndParserFactory factory = DefaultFactories.factory;
    }

    @Override
    public int getFormatSupport(MediaRequest mediaRequest) {
        return 1;
    }

    /**
     * Creates the codec, configures it with the configuration's format, surface and crypto and no
     * flags, starts it, and wraps it in a synchronous adapter. If configure or start fails, the
     * codec created so far is released before the exception is rethrown, so a failed open leaves
     * no running codec behind. If creation itself fails, there is nothing to release.
     */
    @Override
    public CodecAdapter open(CodecConfiguration configuration) throws IOException {
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = createMediaCodec(configuration);
            Trace.beginSection("configureCodec");
            mediaCodec.configure(configuration.mediaFormat, configuration.surface, configuration.crypto, 0);
            Trace.endSection();
            Trace.beginSection("startCodec");
            mediaCodec.start();
            Trace.endSection();
            return new SyncCodecAdapter(mediaCodec);
        } catch (IOException | RuntimeException e) {
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            throw e;
        }
    }

    /**
     * Returns -1 for every context.
     */
    @Override
    public long nextTime(ClockContext clockContext) {
        return -1L;
    }

    @Override
    public PendingTimer getPendingTimer() {
        return new ConstantTimer(-9223372036854775807L);
    }

    @Override
    public void setTime(long newTime) {
    }

    /**
     * Passes every argument unchanged to a new PreviewRenderPipeline, one per call.
     */
    @Override
    public RenderPipeline createRenderer(Context context, OutputColorInfo colorInfo, AccessibilityActions accessibilityActions, AttributeHolder attributeHolder, HorizontalArrangement2 horizontalArrangement2, List list, long j) {
        return new PreviewRenderPipeline(context, colorInfo, accessibilityActions, attributeHolder, horizontalArrangement2, list, j);
    }

    @Override
    public void release() {
    }

    /**
     * Takes two PGP public keys as Objects. Equal fingerprints count as a valid binding at once.
     * Otherwise it scans the second key's signatures issued under the first key's ID and skips any
     * whose type is not 24. The first type-24 signature decides the result: it is initialised with
     * the first key and checked by verifyCertification over the pair. If no such signature exists
     * the result is false. A PGPException is logged as a warning with both key IDs in hex and also
     * yields false.
     */
    public boolean isSubkeyBindingValid(Object obj, Object obj2) {
        PGPPublicKey pGPPublicKey = (PGPPublicKey) obj;
        PGPPublicKey pGPPublicKey2 = (PGPPublicKey) obj2;
        if (Arrays.equals(pGPPublicKey.getFingerprint(), pGPPublicKey2.getFingerprint())) {
            return true;
        }
        Iterator<PGPSignature> signaturesForKeyID = pGPPublicKey2.getSignaturesForKeyID(pGPPublicKey.getKeyID());
        while (true) {
            if (!signaturesForKeyID.hasNext()) {
                return false;
            }
            PGPSignature next = signaturesForKeyID.next();
            if (next.getSignatureType() == 24) {
                try {
                    next.init(new BcPGPContentVerifierBuilderProvider(), pGPPublicKey);
                    return next.verifyCertification(pGPPublicKey, pGPPublicKey2);
                } catch (PGPException unused) {
                    LoggerHolder.logger.log(Level.WARNING, "Could not verify subkey signature of key " + Long.toHexString(pGPPublicKey.getKeyID()) + " on key " + Long.toHexString(pGPPublicKey2.getKeyID()));
                    return false;
                }
            }
        }
    }

    /**
     * Declines every request.
     */
    @Override
    public boolean canDecode(MediaRequest mediaRequest) {
        return false;
    }

    @Override
    public void flush() {
    }

    @Override
    public void setCallback(VideoRenderException videoRenderException) {
    }

    public boolean isValidSequence(CharSequence charSequence) {
        return false;
    }

    /**
     * Throws IllegalStateException for every request, matching canDecode, which returns false for
     * all of them.
     */
    @Override
    public CueParser createParser(MediaRequest mediaRequest) {
        throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
    }
}
